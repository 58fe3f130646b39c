/*
 * Loads payment information for an organisation and shows it in an OrderPayHolder. The org id
 * comes from the fragment arguments. initData sends the request and posts a prepare-pay app
 * record, and the same org id is used for both. The result arrives in this fragment's listener
 * methods: a failure shows the error view, a non-success response shows the empty view, and a
 * success with order info adds the holder.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;

import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowOrderPay;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.holder.OrderPayHolder;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.OrderPayProtocol;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

/**
 * 订单支付
 * <p/>
 *
 */
public class OrderPayFragment extends TabFragment<IShowOrders.OrderItem> implements BaseProtocol
        .HttpListener<IShowOrderPay> {
    private static final String TAG = "OrderPayFragment";
    OrderPayHolder holder;

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.order_pay));
        OrderPayProtocol payProtocol = new OrderPayProtocol();
        Bundle arguments = getArguments();
        // Arguments must hold the org id under OrgIdParams. It is used both as the request
        // parameter and in the app record posted below.
        String orgId = arguments.getString(UIUtils.getString(R.string.OrgIdParams));
        payProtocol.setParams(orgId);
        payProtocol.getDataFromNet(this);
        //创建订单
        AppRecordHandler.getInstance().post(mContext, orgId, null, AppRecordHandler.AppRecordType.PREPARE_PAY_603);
    }


    @Override
    public void onFailure(Exception e) {
        showErrorView();
    }

    @Override
    public void onSuccess(IShowOrderPay data) {
        // A response counts as successful only when it is non-null and its code equals the
        // SuccessCode string. Anything else shows the empty view.
        if (data != null && UIUtils.getString(R.string.SuccessCode).equals(data.code)) {
            final IShowOrderPay.OrderInfo orderInfo = data.data;
            // When the code is successful but data is null, nothing is added and no empty view is
            // shown.
            if (orderInfo != null) {
                holder = new OrderPayHolder(mContext);
                LogUtils.d(TAG, orderInfo.toString());
                holder.setData(orderInfo);
                addView(holder.getRootView());
            }
        } else {
            showEmptyView();
        }
    }

    @Override
    public void onLoadingCache(IShowOrderPay data) {

    }
}
