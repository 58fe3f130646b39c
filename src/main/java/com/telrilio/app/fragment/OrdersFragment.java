/*
 * Fetches the order list and shows it through an OrdersHolder. A failure shows the error view, and
 * a null response shows the empty view.
 */
package com.telrilio.app.fragment;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.holder.OrdersHolder;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.OrderListProtocol;
import com.telrilio.app.utils.UIUtils;

/**
 * 订单
 * <p/>
 *
 */
public class OrdersFragment extends TabFragment {


    OrdersHolder ordersHolder;

    private OrderItemHttpCallback callback = new OrderItemHttpCallback();

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.order));
        // The holder is created before the request starts, so the success callback can fill it and
        // add its root view.
        ordersHolder = new OrdersHolder(mContext);

        //获取订单列表
        OrderListProtocol orderItemListProtocol = new OrderListProtocol();
        orderItemListProtocol.getDataFromNet(callback);

    }


    class OrderItemHttpCallback implements BaseProtocol.HttpListener<IShowOrders> {

        @Override
        public void onFailure(Exception e) {
            showErrorView();
        }

        @Override
        public void onSuccess(IShowOrders data) {
            // Only null is treated as empty. A non-null response is passed to the holder whatever
            // its contents.
            if (data != null) {
                ordersHolder.setData(data);
                addView(ordersHolder.getRootView());
            } else {
                showEmptyView();
            }
        }

        @Override
        public void onLoadingCache(IShowOrders data) {

        }
    }

}
