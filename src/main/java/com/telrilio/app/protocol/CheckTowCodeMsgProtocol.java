package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查二维码信息
 */
public class CheckTowCodeMsgProtocol extends AbstractProtocol<SimpleDataBean> {
    @Override
    public String getAddress() {
        return Constants.CHECK_TOW_CODE_MSG_URL;
    }

    public void setParams(String orgId, String storeId) {
        Map<String, String> params = new HashMap<>();
        params.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        params.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        params.put(UIUtils.getString(R.string.StoreIdParams), storeId);
        setParam(params);
    }

    @Override
    public SimpleDataBean paresJson(String json) {
        SimpleDataBean simpleDataBean = null;
        try {
            Gson gson = new Gson();
            simpleDataBean = gson.fromJson(json, SimpleDataBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return simpleDataBean;
    }
}
