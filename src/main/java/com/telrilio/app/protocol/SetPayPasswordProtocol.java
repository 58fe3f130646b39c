/*
 * Calls the set-pay-password address and parses the reply into a SimpleDataBean, returned as
 * Object because the superclass is used raw.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**
 * 设置支付密码
 */
public class SetPayPasswordProtocol extends AbstractProtocol {
    @Override
    public String getAddress() {
        return Constants.SET_PAY_PASSWORD_URL;
    }

    @Override
    public Object paresJson(String result) {
        SimpleDataBean simpleDataBean = null;
        try {
            Gson gson = new Gson();
            simpleDataBean = gson.fromJson(result, SimpleDataBean.class);
        } catch (Exception e) {
            LogUtils.e("SetPayPasswordProtocol", "json转换异常！");
        }
        return simpleDataBean;
    }
}
