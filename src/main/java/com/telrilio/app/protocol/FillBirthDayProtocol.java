/*
 * Sends a birthday update to its endpoint and reads the reply as a MemberLoginInfo, the same bean
 * type the login reply uses. No parameters are set in this class.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.MemberLoginInfo;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

public class FillBirthDayProtocol extends AbstractProtocol<MemberLoginInfo> {


    @Override
    public String getAddress() {
        return Constants.SET_BIRTHDAY_URL;
    }

    @Override
    public MemberLoginInfo paresJson(String result) {
        MemberLoginInfo baseBean = null;
        // Any exception while parsing is logged by its message and turns into a null result.
        try {
            Gson gson = new Gson();
            baseBean = gson.fromJson(result, MemberLoginInfo.class);
        } catch (Exception e) {
            LogUtils.e(FillBirthDayProtocol.class.getSimpleName(),e.getMessage());
        }
        return baseBean;
    }
}
