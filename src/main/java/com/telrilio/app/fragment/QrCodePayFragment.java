/*
 * Shows the third-party payment screen. A status message in the arguments is checked first: the
 * ErrorParams value shows the error view and the EmptyParams value shows the empty view. Any other
 * value renders the order data through a QrCodePayHolder.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.OrderDishBean;
import com.telrilio.app.holder.QrCodePayHolder;
import com.telrilio.app.utils.UIUtils;

/**
 *第三方支付方式
 * <p/>
 *
 */
public class QrCodePayFragment extends TabFragment {

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.accounts));
        Bundle arguments = getArguments();
        String message = arguments.getString(UIUtils.getString(R.string.QrCodePay));
        if (UIUtils.getString(R.string.ErrorParams).equals(message)) {
            //请求失败
            showErrorView();
            return;
        }
        if (UIUtils.getString(R.string.EmptyParams).equals(message)) {
            //数据为空
            showEmptyView();
            return;
        }
        // Reached only when the message is neither error nor empty, and the fragment's data is
        // expected to be an OrderDishBean.OrderData here.
        OrderDishBean.OrderData data = (OrderDishBean.OrderData)getData();
        QrCodePayHolder qrCodePayHolder = new QrCodePayHolder(mContext);
        qrCodePayHolder.setData(data);
        // The org id is read from the same order data and set on the holder separately from
        // setData.
        qrCodePayHolder.setOrgId(data.orgId);
        addView(qrCodePayHolder.getRootView());
    }
}
