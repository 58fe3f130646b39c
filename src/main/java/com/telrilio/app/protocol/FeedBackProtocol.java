/*
 * Sends the member's feedback text and a link, together with the member id and mobile from
 * currentAccount, and parses the reply into a SimpleDataBean. setParams must be called before the
 * request is sent, and currentAccount must be set when it is.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class FeedBackProtocol extends AbstractProtocol<SimpleDataBean> {

    @Override
    public String getAddress() {
        return Constants.ADDMEMBER_IDEA_URL;
    }

    /**
     * content and link go into the form as given, and no length or empty check is made here.
     */
    public void setParams(String content,String link) {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        map.put(UIUtils.getString(R.string.MobileParams), currentAccount.getMobile());
        map.put(UIUtils.getString(R.string.ContentParams), content);
        map.put(UIUtils.getString(R.string.LinkParams), link);
        setParam(map);
    }

    @Override
    public SimpleDataBean paresJson(String result) {
        SimpleDataBean simpleDataBean = null;
        try {
            // Only JsonSyntaxException is caught. In that case the stack trace is printed and null
            // is returned.
            simpleDataBean = new Gson().fromJson(result, SimpleDataBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return simpleDataBean;
    }
}
