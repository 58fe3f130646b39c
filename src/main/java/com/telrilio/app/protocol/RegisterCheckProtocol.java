/*
 * Calls the register-check address and parses the reply into a SimpleDataBean; it sets no
 * parameters itself.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

public class RegisterCheckProtocol extends AbstractProtocol<SimpleDataBean> {

    @Override
    public String getAddress() {
        return Constants.REGISTER_CHECK;
    }

    @Override
    public SimpleDataBean paresJson(String result) {
        SimpleDataBean simpleDataBean = null;
        try {
            Gson gson = new Gson();
            simpleDataBean = gson.fromJson(result, SimpleDataBean.class);
        } catch (Exception e) {
            LogUtils.e("RegisterCheckProtocol", e.getMessage());
        }
        return simpleDataBean;
    }
}
