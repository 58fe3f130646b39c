/*
 * Turns the reply of the delete-message endpoint into a SimpleDataBean. No request parameters are
 * set in this class.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**
 * 删除消息
 */
public class DeleteMessageProtocol extends AbstractProtocol<SimpleDataBean> {
    @Override
    public String getAddress() {
        return Constants.DELETE_MESSAGE_URL;
    }

    @Override
    public SimpleDataBean paresJson(String result) {
        SimpleDataBean simpleDataBean = null;
        // Any exception is caught, not only JSON syntax errors, and its message is logged, so the
        // result is null.
        try {
            simpleDataBean = new Gson().fromJson(result, SimpleDataBean.class);
        } catch (Exception e) {
            LogUtils.e(DeleteMessageProtocol.class.getSimpleName(), e.getMessage());
        }
        return simpleDataBean;
    }
}
