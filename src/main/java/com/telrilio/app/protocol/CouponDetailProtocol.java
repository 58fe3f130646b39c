package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.telrilio.app.R;
import com.telrilio.app.bean.CouponDetail;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券详情协议
 */
public class CouponDetailProtocol extends AbstractProtocol<CouponDetail> {
    @Override
    public String getAddress() {
        return Constants.QUERY_COUPON_DETAIL_URL;
    }

    public void setParams(String orgId, String memberCouponId) {
        Map<String ,String > params=new HashMap<>();
        params.put(UIUtils.getString(R.string.MemberIdParams),currentAccount.getMemberId());
        params.put(UIUtils.getString(R.string.OrgIdParams),orgId);
        params.put(UIUtils.getString(R.string.MemberCouponIdParams),memberCouponId);
        setParam(params);
    }

    @Override
    public CouponDetail paresJson(String json) {
        CouponDetail couponDetail=null;
        try{
            Gson gson=new Gson();
            couponDetail=gson.fromJson(json, CouponDetail.class);
        }catch (Exception e){
            LogUtils.e("CouponDetailProtocol","数据转换异常！");
        }
        return couponDetail;
    }
}
