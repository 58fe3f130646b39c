package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.CouponList;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券列表协议
 */
public class CouponListProtocol extends AbstractProtocol<CouponList> {
    private String page;
    private String rows;
    private boolean isAllList;

    public CouponListProtocol() {
        this.page = "1";
        this.rows = "10";
        this.isAllList = true;
    }


    @Override
    public String getAddress() {
        return isAllList ? Constants.QUERY_COUPON_LIST_URL : Constants.COUPON_LIST_BY_ORGID_URL;
    }

    public void setParams(String orgId) {
        Map<String, String> params = new HashMap<>();
        params.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        params.put(UIUtils.getString(R.string.PageParams), page);
        params.put(UIUtils.getString(R.string.RowsParams), rows);
        params.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        setParam(params);
        isAllList = false;
    }

    @Override
    public CouponList paresJson(String json) {
        CouponList couponList = null;
        try {
            Gson gson = new Gson();
            couponList = gson.fromJson(json, CouponList.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return couponList;
    }
}
