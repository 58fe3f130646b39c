/*
 * Builds the form for creating an order and turns the server's JSON reply into a CreateOrderBean.
 * Callers fill the fields through setParams, which reads mobile and member id from the inherited
 * currentAccount, so an account must be set before it is called. getAddress supplies the endpoint,
 * and setParam hands the finished map to the parent.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.R;
import com.telrilio.app.bean.CreateOrderBean;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class CreateOrderProtocol extends AbstractProtocol<CreateOrderBean> {

    @Override
    public String getAddress() {
        return Constants.APP_CREATE_ORDER_URL;
    }

    @Override
    public CreateOrderBean paresJson(String result) {
        CreateOrderBean createOrderBean = null;
        // A malformed body is caught and printed, so the method returns null instead of throwing,
        // and callers must check for null.
        try {
            createOrderBean = new Gson().fromJson(result, CreateOrderBean.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return createOrderBean;
    }

    public void setParams(String orgId, String storeId, String money,String noDeduct) {
        Map<String, String> map = new HashMap<>();
        // Every key comes from a string resource, so renaming a resource changes the field name
        // the server receives.
        map.put(UIUtils.getString(R.string.OrgIdParams), orgId);
        map.put(UIUtils.getString(R.string.MemberMobileParams), currentAccount.getMobile());
        map.put(UIUtils.getString(R.string.StoreIdParams), storeId);
        map.put(UIUtils.getString(R.string.NoDeductParams), noDeduct);
        // Table number, third-party order code and remark are always sent as empty strings, so the
        // server gets these keys with blank values.
        map.put(UIUtils.getString(R.string.TableNumParams), "");
        map.put(UIUtils.getString(R.string.OrderMoneyParams), money);
        map.put(UIUtils.getString(R.string.ThirdOrderCodeParams), "");
        map.put(UIUtils.getString(R.string.RemarkParams), "");
        map.put(UIUtils.getString(R.string.MemberIdParams), currentAccount.getMemberId());
        setParam(map);
    }
}
