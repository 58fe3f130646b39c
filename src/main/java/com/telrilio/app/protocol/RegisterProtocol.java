/*
 * Sends registration to the register address and parses the reply into MemberLoginInfo. Parameters
 * are not built here; getParams hands back the inherited map field unchanged.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.MemberLoginInfo;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

import java.io.IOException;
import java.util.Map;

public class RegisterProtocol extends AbstractProtocol<MemberLoginInfo> {


    @Override
    public String getAddress() {
        return Constants.REGISTER_URL;
    }

    @Override
    public Map<String, String> getParams() {
        return map;
    }

    /**
     * Only forwards to the base implementation, so fetching behaves exactly as inherited.
     */
    @Override
    public MemberLoginInfo getData() throws IOException {
        return super.getData();
    }

    @Override
    public MemberLoginInfo paresJson(String result) {
        MemberLoginInfo memberInfo = null;
        try {
            Gson gson = new Gson();
            memberInfo = gson.fromJson(result, MemberLoginInfo.class);
        } catch (Exception e) {
            LogUtils.e("RegisterProtocol", e.getMessage());
        }
        return memberInfo;
    }
}
