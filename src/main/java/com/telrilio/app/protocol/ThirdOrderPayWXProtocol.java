/*
 * Parses a WeChat pay reply for a third-party order into a PayBean. The class defines only
 * parsing; the address and parameters are not set here.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.bean.PayBean;

/**
 * 第三方订单微信支付
 */

public class ThirdOrderPayWXProtocol extends AbstactPayProtocol<PayBean> {
    @Override
    public PayBean paresJson(String result) {
        PayBean payBean = null;
        try {
            payBean = new Gson().fromJson(result, PayBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return payBean;
    }

}
