/*
 * Prepares the pay-order request for one organisation and parses the reply into an IShowOrderPay.
 * setParams builds the form from orgId and the member id, then hands it to the parent with
 * setParam. getAddress names the endpoint.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowOrderPay;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderPayProtocol extends AbstractProtocol<IShowOrderPay> {

    @Override
    public String getAddress() {
        return Constants.ORDER_PAY_URL;
    }

    /**
     * orgId is sent together with currentAccount's member id. currentAccount must be set.
     */
    public void setParams(String orgId) {
        // A new map is built on each call, so a second setParams call replaces both values rather
        // than adding to them.
        Map<String, String> map = new HashMap<>();
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        // orgId is put in as given. A null orgId is not rejected here.
        map.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        setParam(map);
    }

    @Override
    public IShowOrderPay paresJson(String result) {
        IShowOrderPay iShowOrderPay = null;
        try {
            // A JsonSyntaxException is printed and leaves the result null. Callers must check for
            // null before reading fields.
            iShowOrderPay = new Gson().fromJson(result, IShowOrderPay.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return iShowOrderPay;
    }
}
