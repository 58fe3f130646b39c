/*
 * Loads one page of the current member's messages and parses the reply into an IShowMassager. The
 * page number is passed to setParams, which must be called, with currentAccount set, before the
 * request.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.bean.IShowMassager;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class MessageListProtocol extends AbstractProtocol<IShowMassager> {


    @Override
    public String getAddress() {
        return Constants.QUERY_MESSAGE_URL;
    }

    public void setParams(int currentPage) {
        Map<String, String> paramMap = new HashMap<>();
        // These keys are literal strings rather than string resources, unlike the other classes
        // here.
        paramMap.put("memberId", currentAccount.getMemberId());
        paramMap.put("page", currentPage + "");
        // The page size is fixed at 150 rows, so page 2 asks for rows 151 to 300.
        paramMap.put("rows", 150 + "");
        setParam(paramMap);
    }

    @Override
    public IShowMassager paresJson(String result) {
        IShowMassager iShowBaseJson = null;
        try {
            iShowBaseJson = new Gson().fromJson(result, IShowMassager.class);
        } catch (Exception e) {
            // Any exception is logged by its message, and null is returned.
            LogUtils.e(MessageListProtocol.class.getSimpleName(), e.getMessage());
        }
        return iShowBaseJson;
    }
}
