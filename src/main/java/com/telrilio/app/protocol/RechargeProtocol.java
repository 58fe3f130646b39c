/*
 * Queries the recharge address for one org on behalf of the current member and maps the reply to
 * IShowRechargeProtocol. setParams must run before the inherited request so both ids are in the
 * parameter map.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowRechargeProtocol;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class RechargeProtocol extends AbstractProtocol<IShowRechargeProtocol> {
    @Override
    public String getAddress() {
        return Constants.IS_AGREE_RECHARGE;
    }

    @Override
    public IShowRechargeProtocol paresJson(String result) {
        IShowRechargeProtocol iShowRechargeProtocol = null;
        try {
            iShowRechargeProtocol = new Gson().fromJson(result, IShowRechargeProtocol.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return iShowRechargeProtocol;
    }

    public void setParams(String orgId) {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        // The member id comes from currentAccount rather than from the caller, so it reflects
        // whoever is signed in when setParams runs.
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        setParam(map);

    }
}
