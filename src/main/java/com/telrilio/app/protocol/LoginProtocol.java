/*
 * Sends the login request to its endpoint and parses the reply into a MemberLoginInfo. No
 * parameters are set in this class.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.bean.MemberLoginInfo;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

public class LoginProtocol extends AbstractProtocol<MemberLoginInfo> {
    @Override
    public String getAddress() {
        return Constants.LOGIN_URL;
    }

    @Override
    public MemberLoginInfo paresJson(String result) {
        MemberLoginInfo loginBean= null;
        // A JSON syntax error is logged at info level with its message, and the method then
        // returns null.
        try {
            Gson gson = new Gson();
            loginBean = gson.fromJson(result, MemberLoginInfo.class);
        } catch (JsonSyntaxException e) {
            LogUtils.i("LoginProtocol", "解析出错："+e.getMessage());
        }
        return loginBean;
    }
}
