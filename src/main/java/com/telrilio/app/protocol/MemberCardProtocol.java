/*
 * Fetches the current member's membership cards and parses the reply into an IShowMemberCard.
 * Unlike most classes here, it extends BaseProtocol and returns its parameters from getParams
 * instead of calling setParam, and it needs currentAccount set.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowMemberCard;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class MemberCardProtocol extends BaseProtocol<IShowMemberCard> {

    /**
     * Tag
     */
    private static final String TAG = "MemberCardProtocol";

    @Override
    public String getAddress() {
        return Constants.QUERYMEMBERCARD_URL;
    }

    @Override
    public Map<String,String> getParams() {
        Map<String,String> map=new HashMap<>();
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        return map;
    }


    @Override
    public IShowMemberCard paresJson(String result) {
        IShowMemberCard iShowMemberCard = null;
        try {
            // The raw reply is logged before it is parsed. Any parse exception is printed and
            // leads to a null result.
            LogUtils.d(TAG, result);

            iShowMemberCard = new Gson().fromJson(result, IShowMemberCard.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iShowMemberCard;
    }
}
