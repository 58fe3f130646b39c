/*
 * Sends a phone number update to the update-phone address and parses the reply into a
 * RelievePhoneBean. The typed superclass means callers need no cast.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**
 * 更新手机号
 */
public class UpdatePhoneProtocol extends AbstractProtocol<RelievePhoneBean> {
    @Override
    public String getAddress() {
        return Constants.UPDATE_PHONE_URL;
    }

    @Override
    public RelievePhoneBean paresJson(String result) {
        RelievePhoneBean updatePhoneBean = null;
        try {
            Gson gson = new Gson();
            updatePhoneBean = gson.fromJson(result, RelievePhoneBean.class);
        } catch (Exception e) {
            LogUtils.e("UpdatePhoneProtocol", e.getMessage());
        }
        return updatePhoneBean;
    }
}
