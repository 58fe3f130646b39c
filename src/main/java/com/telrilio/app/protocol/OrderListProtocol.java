/*
 * Fetches the member's order list and parses it into IShowOrders. This is the only class here
 * whose getParams tolerates a missing account: it still sends a member id field in every case.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderListProtocol extends AbstractProtocol<IShowOrders> {


    @Override
    public String getAddress() {
        return Constants.ORDERS_URL;
    }

    @Override
    public Map<String,String> getParams() {
        Map<String,String> map = new HashMap< >();
        // If currentAccount is null, memberId stays "" and is sent as an empty string.
        String memberId = "";
        if (currentAccount!=null) {
            memberId=currentAccount.getMemberId();
        }

        // Only a set account with a null member id sends "81". For example, no account sends "",
        // and an account with id "5" sends "5".
        map.put(UIUtils.getString(R.string.MemberIdParams), memberId == null ? "81" : memberId);
        return map;
    }

    @Override
    public IShowOrders paresJson(String result) {
        IShowOrders iShowOrders = null;
        try {
            // If the JSON is malformed, the stack trace is printed and null is returned.
            iShowOrders = new Gson().fromJson(result, IShowOrders.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return iShowOrders;
    }
}
