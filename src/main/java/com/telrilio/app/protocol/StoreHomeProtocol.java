/*
 * Loads a store's home data for the signed-in member and parses it into StoreHomeBean. setParams
 * puts the member, store and org ids into a new map and hands it to the base class. This must
 * happen before the inherited request.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取店铺首页数据
 */
public class StoreHomeProtocol extends AbstractProtocol<StoreHomeBean> {
    @Override
    public String getAddress() {
        return Constants.QUERY_STORE_INFO;
    }

    public void setParams(String storeId, String orgId) {
        Map<String, String> map = new HashMap<>();
        // Unlike storeId and orgId, the member id is not a parameter; it is taken from
        // currentAccount when this runs.
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        map.put(UIUtils.getString(R.string.StoreIdParams), storeId);
        map.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        setParam(map);
    }

    @Override
    public StoreHomeBean paresJson(String result) {
        StoreHomeBean storeHomeBean = null;
        try {
            storeHomeBean = new Gson().fromJson(result, StoreHomeBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return storeHomeBean;
    }
}
