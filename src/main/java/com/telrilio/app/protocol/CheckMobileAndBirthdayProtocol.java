package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.MemberLoginInfoList;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

/**
 * 检查用户的手机号和生日
 */
public class CheckMobileAndBirthdayProtocol extends AbstractProtocol<MemberLoginInfoList> {
    @Override
    public String getAddress() {
        return Constants.CHECK_MOBILE_AND_BIRTHDAY_URL;
    }


    @Override
    public MemberLoginInfoList paresJson(String json) {
        MemberLoginInfoList memberLoginInfoList = null;
        try {
            Gson gson = new Gson();
            memberLoginInfoList = gson.fromJson(json, MemberLoginInfoList.class);
        } catch (Exception e) {
            LogUtils.e("CheckMobileAndBirthdayProtocol",e.getMessage());
        }
        return memberLoginInfoList;
    }

}
