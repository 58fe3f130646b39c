/*
 * Queries store information for an org and parses it into IShowOrgInfo, switching between two
 * addresses. setParams chooses the address through the url field and getAddress reads it, so
 * setParams must run before the request, and the later call wins. For example, setParams("o", "s")
 * targets QUERY_STORE_BY_STORE_IDS_URL, while setParams("o", null) falls back to QUERY_STORE_LIST.
 */
package com.telrilio.app.protocol;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class StoreItemProtocol extends AbstractProtocol<IShowOrgInfo> {
    /**
     * Overrides the default address when non-empty. It is set by setParams (cleared when no store
     * is given) or through the public setUrl.
     */
    private String url;

    @Override
    public String getAddress() {
        return TextUtils.isEmpty(url) ? Constants.QUERY_STORE_LIST : url;
    }


    public void setParams(String orgId, String storeId) {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        // 指定了门店时改用按门店查询的地址
        if (!TextUtils.isEmpty(storeId)) {
            map.put(UIUtils.getString(R.string.StoreIdParams), storeId);
            setUrl(Constants.QUERY_STORE_BY_STORE_IDS_URL);
        } else {
            // 未指定门店时回到门店列表地址
            setUrl(null);
        }
        setParam(map);
    }

    /**
     * A value set here is overwritten by the next setParams call, so call it afterwards to keep a
     * custom address.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public IShowOrgInfo paresJson(String result) {
        IShowOrgInfo iShowOrgInfo = null;
        try {
            iShowOrgInfo = new Gson().fromJson(result, IShowOrgInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return iShowOrgInfo;
    }

}
