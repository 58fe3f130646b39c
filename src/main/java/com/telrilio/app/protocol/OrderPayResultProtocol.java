/*
 * Builds the payment-result query for one trade number and turns the JSON reply into an
 * OrderPayResult. Callers set the trade number through setParams before the inherited request
 * runs, then receive the parsed bean or null.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.OrderPayResult;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderPayResultProtocol extends AbstractProtocol<OrderPayResult> {
    @Override
    public String getAddress() {
        return Constants.ORDER_PAY_OK_URL;
    }

    public void setParams(String tradeNo) {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.TradeNoParams), tradeNo);
        setParam(map);
    }

    @Override
    public OrderPayResult paresJson(String result) {
        OrderPayResult orderPayResult = null;
        try {
            // Malformed JSON is caught and leaves null, and Gson also returns null for empty
            // input, so callers must null-check.
            orderPayResult = new Gson().fromJson(result, OrderPayResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return orderPayResult;
    }


}
