/*
 * Calls the reset-pay-password address and parses the reply into a RelievePhoneBean, returned as
 * Object through the raw superclass; no parameters are set here.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**
 * 重置支付密码
 */
public class ResetPayPasswordProtocol extends AbstractProtocol {
    @Override
    public String getAddress() {
        return Constants.RESET_PAY_PASSWORD_URL;
    }

    @Override
    public Object paresJson(String result) {
        RelievePhoneBean response = null;
        try {
            Gson gson = new Gson();
            response = gson.fromJson(result, RelievePhoneBean.class);
        } catch (Exception e) {
            LogUtils.e("UpdatePayPasswordProtocol", "json转换异常！");
        }
        return response;
    }

}
