/*
 * Loads the current member's index information and parses the reply into a NewsMsgCoupon. The
 * request carries only the member id, which getParams builds from currentAccount.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.NewsMsgCoupon;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券
 */
public class MsgCouponProtocol extends AbstractProtocol<NewsMsgCoupon> {


    @Override
    public String getAddress() {
        return Constants.INDEX_INFO_URL;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        return map;
    }

    @Override
    public NewsMsgCoupon paresJson(String result) {
        NewsMsgCoupon newsMsgCoupon = null;
        try {
            // Only a JsonSyntaxException is caught. The method then prints the stack trace and
            // returns null.
            newsMsgCoupon = new Gson().fromJson(result, NewsMsgCoupon.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return newsMsgCoupon;
    }
}
