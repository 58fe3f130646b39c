/*
 * Sends a login password change to the reset-password address and parses the reply into a
 * SimpleDataBean. Parameters must be supplied through the inherited setters.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

import java.io.IOException;

/**
 * 修改登录密码
 */
public class UpdateLoginPasswordProtocol extends AbstractProtocol<SimpleDataBean> {

    @Override
    public String getAddress() {
        return Constants.RESET_PASSWORD_URL;
    }

    /**
     * Just delegates to the base class, so requests behave as inherited.
     */
    @Override
    public SimpleDataBean getData() throws IOException {
        return super.getData();
    }

    @Override
    public SimpleDataBean paresJson(String result) {
        SimpleDataBean simpleDataBean = null;
        try {
            Gson gson = new Gson();
            simpleDataBean = gson.fromJson(result, SimpleDataBean.class);
        } catch (Exception e) {
            LogUtils.e("UpdateLoginPasswordProtocol", e.getMessage());
        }
        return simpleDataBean;
    }
}
