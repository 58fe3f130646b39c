/*
 * Asks whether the current member belongs to a given organisation. The request sends
 * currentAccount's member id with the orgId, and the reply is parsed into an IsMembemBean.
 * setParams must be called first, with an account set.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.IsMembemBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class IsMembemProtocol extends AbstractProtocol<IsMembemBean> {

    @Override
    public String getAddress() {
        return Constants.IS_MEMBEM_URL;
    }

    /**
     * The member id always comes from currentAccount, so only the organisation changes from one
     * call to the next.
     */
    public void setParams(String orgId) {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        map.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        setParam(map);
    }

    @Override
    public IsMembemBean paresJson(String result) {
        IsMembemBean isMembemBean = null;
        // A malformed reply yields null after the stack trace is printed, so callers must handle
        // null.
        try {
            isMembemBean = new Gson().fromJson(result, IsMembemBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return isMembemBean;
    }
}
