package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.CreateOrderBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询订单
 */
public class CheckOrderProtocol extends AbstractProtocol<CreateOrderBean> {
    @Override
    public String getAddress() {
        return Constants.CHECK_ORDER_URL;
    }

    public void setParams(String orgId) {
        Map<String, String> params = new HashMap<>();
        params.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        params.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        setParam(params);
    }

    @Override
    public CreateOrderBean paresJson(String json) {
        CreateOrderBean orderBean = null;
        try {
            Gson gson = new Gson();
            orderBean = gson.fromJson(json, CreateOrderBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return orderBean;
    }
}
