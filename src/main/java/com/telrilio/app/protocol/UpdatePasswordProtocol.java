/*
 * Calls the update-password address and parses the reply into a RelievePhoneBean, returned as
 * Object through the raw superclass.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**
 * 更改密码
 */
public class UpdatePasswordProtocol extends AbstractProtocol {
    @Override
    public String getAddress() {
        return Constants.UPDATE_PASSWORD_URL;
    }

    @Override
    public Object paresJson(String result) {
        RelievePhoneBean updatePasswordBean = null;
        try {
            Gson gson = new Gson();
            updatePasswordBean = gson.fromJson(result, RelievePhoneBean.class);
        } catch (Exception e) {
            LogUtils.e("UpdatePasswordProtocol", e.getMessage());
        }
        return updatePasswordBean;
    }
}
