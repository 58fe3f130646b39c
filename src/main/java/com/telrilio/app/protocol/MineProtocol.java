/*
 * Fetches the current member's profile and parses it into an IShowMember. Parameters are supplied
 * by overriding BaseProtocol's getParams, which reads the member id from currentAccount each time
 * it is called.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowMember;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class MineProtocol extends BaseProtocol<IShowMember> {


    @Override
    public String getAddress() {
        return Constants.MEMBERIFO_URL;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        return map;
    }


    @Override
    public IShowMember paresJson(String result) {
        IShowMember iShowBaseJson = null;
        // Any exception while parsing is printed, and the result is then null.
        try {
            iShowBaseJson = new Gson().fromJson(result, IShowMember.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iShowBaseJson;
    }
}
