/*
 * Calls the update-pay-password address and parses the reply into a RelievePhoneBean returned as
 * Object. Parameters come from the inherited setters.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**修改支付密码*/
public class UpdatePayPasswordProtocol extends AbstractProtocol {
    @Override
    public String getAddress() {
        return Constants.UPDATE_PAY_PASSWORD_URL;
    }

    @Override
    public Object paresJson(String result) {
        RelievePhoneBean responsePayPassword = null;
        try {
            Gson gson = new Gson();
            responsePayPassword = gson.fromJson(result, RelievePhoneBean.class);
        } catch (Exception e) {
            LogUtils.e("UpdatePayPasswordProtocol", "json转换异常！");
        }
        return responsePayPassword;
    }
}
