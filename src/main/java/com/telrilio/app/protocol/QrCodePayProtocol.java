/*
 * Sends an order lookup for QR-code payment and parses the reply into an OrderDishBean. setParams
 * combines the caller's order, org, store and computer ids with the signed-in account's member id
 * and mobile. The inherited currentAccount must therefore be set before setParams runs.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.OrderDishBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码支付
 */

public class QrCodePayProtocol extends AbstractProtocol<OrderDishBean> {

    @Override
    public String getAddress() {
        return Constants.GET_ORDER_MSG_URL;
    }


    @Override
    public OrderDishBean paresJson(String result) {
        OrderDishBean qrCodePay = null;
        try {
            qrCodePay = new Gson().fromJson(result, OrderDishBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return qrCodePay;
    }

    public void setParams(String orderNo, String orgId, String storeId, String computerId) {
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.OrderNoParams), orderNo);
        map.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        map.put(UIUtils.getString(R.string.StoreIdParams), storeId);
        map.put(UIUtils.getString(R.string.ComputerIdParams), computerId);
        // These two values are read from currentAccount when setParams runs, so a null account
        // makes this line throw NullPointerException.
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        map.put(UIUtils.getString(R.string.MobileParams), currentAccount.getMobile());
        setParam(map);

    }

}
