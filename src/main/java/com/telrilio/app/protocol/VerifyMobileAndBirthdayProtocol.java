/*
 * Sends the mobile and birthday check to the verify-pay-password address and parses the reply into
 * a RelievePhoneBean. No parameters are built here.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**
 * 校验手机号和生日
 */
public class VerifyMobileAndBirthdayProtocol extends AbstractProtocol<RelievePhoneBean> {
    @Override
    public String getAddress() {
        return Constants.VERIFY_PAY_PASSWORD_URL;
    }

    @Override
    public RelievePhoneBean paresJson(String result) {
        RelievePhoneBean responseForgetPassword = null;
        try {
            Gson gson = new Gson();
            responseForgetPassword = gson.fromJson(result, RelievePhoneBean.class);
        } catch (Exception e) {
            LogUtils.e("VerifyMobileAndBirthdayProtocol", e.getMessage());
        }
        return responseForgetPassword;
    }
}
