package com.telrilio.app.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 会员余额查询接口
 */
public class BalanceProtocol extends AbstractProtocol<IShowBalanceInfo> {
    @Override
    public String getAddress() {
        return Constants.QUERY_BALANCE_URL;
    }

    /***
     * 设置参数
     * @param orgId 机构id
     */
    public void setParams(String orgId) {
        Map<String, String> params = new HashMap<>();
        params.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        if (!TextUtils.isEmpty(orgId)) {
            params.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        }
        setParam(params);
    }

    @Override
    public IShowBalanceInfo paresJson(String json) {
        IShowBalanceInfo iShowBalanceInfo = null;
        try {
            Gson gson = new Gson();
            iShowBalanceInfo = gson.fromJson(json, IShowBalanceInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iShowBalanceInfo;
    }


}
