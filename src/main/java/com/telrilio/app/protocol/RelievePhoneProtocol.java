/*
 * Requests release of the phone binding and parses the reply into a RelievePhoneBean.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**
 * 解除手机号关联
 */
public class RelievePhoneProtocol extends AbstractProtocol {
    @Override
    public String getAddress() {
        return Constants.RELEASE_PHONE_URL;
    }

    /**
     * The raw superclass makes the return type Object, so callers must cast to RelievePhoneBean;
     * null comes back when parsing fails.
     */
    @Override
    public Object paresJson(String result) {
        RelievePhoneBean releasePhoneBean = null;
        try {
            Gson gson = new Gson();
            releasePhoneBean = gson.fromJson(result, RelievePhoneBean.class);
        } catch (Exception e) {
            LogUtils.e("RelievePhoneProtocol", e.getMessage());
        }
        return releasePhoneBean;
    }
}
