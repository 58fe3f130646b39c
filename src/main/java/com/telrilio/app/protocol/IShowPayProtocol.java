/*
 * Parses a payment reply into an OrderPayResult. Everything else, including the address, comes
 * from AbstactPayProtocol.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.bean.OrderPayResult;

public class IShowPayProtocol extends AbstactPayProtocol<OrderPayResult> {

    @Override
    public OrderPayResult paresJson(String result) {
        OrderPayResult orderPayResult = null;
        // On a JSON syntax error the stack trace is printed and null is returned.
        try {
            orderPayResult = new Gson().fromJson(result, OrderPayResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return orderPayResult;
    }
}
