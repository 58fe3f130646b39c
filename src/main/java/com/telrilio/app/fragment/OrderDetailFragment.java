/*
 * Shows one order's details by passing the fragment's order item to an OrderDetailHolder and
 * adding the holder's root view.
 */
package com.telrilio.app.fragment;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.holder.OrderDetailHolder;
import com.telrilio.app.utils.UIUtils;

/**
 * 订单详情
 * <p/>
 *
 */
public class OrderDetailFragment extends TabFragment<IShowOrders.OrderItem> {

    OrderDetailHolder holder;

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.order_detail));
        holder = new OrderDetailHolder();
        // getData() supplies the order item this fragment was opened with, and the holder renders
        // it.
        holder.setData(getData());
        addView(holder.getRootView());
    }
}
