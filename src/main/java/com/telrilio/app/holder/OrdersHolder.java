/*
 * Shows the user's orders in two tabbed lists inside a FrameLayout: every order, and only the
 * orders awaiting payment. refreshView binds the full list at once. It then filters the wait-pay
 * subset on a pool thread and binds that subset back on the main thread, storing it in
 * orderItemsWitPay. The RadioGroup listener swaps which child of the frame is visible, and falls
 * back to an empty view when the chosen list has nothing. Pulling down the all-orders list
 * refetches orders and passes a non-empty result to setData. initView must run before refreshView,
 * since it looks up the views both use.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.telrilio.app.R;
import com.telrilio.app.adaptor.OrdersAdapter;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.OrderListProtocol;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;
import com.telrilio.app.widget.WaterDropListView;

import java.util.ArrayList;
import java.util.List;

public class OrdersHolder extends BaseHolder<IShowOrders> implements RadioGroup.OnCheckedChangeListener {

    /**
     * Status value that marks an order as awaiting payment; each OrderItem.status is compared
     * against it.
     */
    public static final String waitPayStatus = "0";
    private SuperListView lvOrderItemAll;
    private SuperListView lvOrderItemWaitPay;
    /**
     * Wait-pay subset. It stays null until the background filter posts its result, and the tab
     * handler treats null like an empty list.
     */
    private List<IShowOrders.OrderItem> orderItemsWitPay;

    public OrdersHolder(Context context) {
        super(context);
    }

    private FrameLayout frameLayout;
    private RadioGroup container;
    /**
     * Placeholder whose root view is added to frameLayout as an extra child when a list has no
     * orders.
     */
    private EmptyHolder emptyHolder = new EmptyHolder();


    @Override
    public void refreshView() {

        IShowOrders data = getData();
        // With no orders, only the empty view is added and neither list gets an adapter.
        if (data.data != null && data.data.size()>0) {

            final List<IShowOrders.OrderItem> orderItemsAll = data.data;

            final Context context = getContext();
            lvOrderItemAll.setAdapter(new OrdersAdapter(orderItemsAll, lvOrderItemAll, context));

            // filter the orders waiting for payment off the main thread
            ThreadManager.getPoolProxy().execute(new Runnable() {
                @Override
                public void run() {

                    final List<IShowOrders.OrderItem> witPay = new ArrayList<IShowOrders.OrderItem>();
                    if (orderItemsAll != null) {
                        for (IShowOrders.OrderItem item : orderItemsAll) {
                            // The constant is on the left, so an item with a null status simply
                            // does not match instead of throwing.
                            if (waitPayStatus.equals(item.status))
                                witPay.add(item);
                        }
                        // The field assignment and the adapter binding touch views, so they are
                        // posted back to the main thread.
                        UIUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {

                                orderItemsWitPay = witPay;
                                lvOrderItemWaitPay.setAdapter(new OrdersAdapter(orderItemsWitPay,lvOrderItemWaitPay,context));
                            }
                        });
                    }
                }
            });
        }else{
            frameLayout.addView(emptyHolder.getRootView());
        }
    }
    @Override
    public View initView() {
        View v = View.inflate(UIUtils.getContext(), R.layout.order_item_list, null);
        assignViews(v);

        initEvent();
        return v;
    }

    private void initEvent() {
        container.setOnCheckedChangeListener(this);
        lvOrderItemAll.setWaterDropListViewListener(new WaterDropListView.IWaterDropListViewListener() {
            @Override
            public void onRefresh() {
                new OrderListProtocol().getDataFromNet(new BaseProtocol.HttpListener<IShowOrders>() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failure and success both end the pull-to-refresh animation; on failure
                        // the current lists stay as they are.
                        lvOrderItemAll.stopRefresh();
                    }

                    @Override
                    public void onSuccess(IShowOrders data) {
                        lvOrderItemAll.stopRefresh();
                        if (data != null && data.data != null && data.data.size() > 0) {// 空列表时已显示空页面
                            setData(data);
                        }
                    }

                    @Override
                    public void onLoadingCache(IShowOrders data) {

                    }
                });
            }

            @Override
            public void onLoadMore() {

            }
        });

    }

    private void assignViews(View view) {
        frameLayout = (FrameLayout) view.findViewById(R.id.fl_detail_container);
        container = (RadioGroup) view.findViewById(R.id.bg_main_activity_container);
        lvOrderItemAll = (SuperListView) view.findViewById(R.id.lv_order_item_all);
        lvOrderItemWaitPay = (SuperListView) view.findViewById(R.id.lv_order_item_wait_pay);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Children are counted before anything is added, so childCount tells whether the empty
        // view exists yet.
        int childCount = frameLayout.getChildCount();
        for(int x=0;x<childCount;x++){
            frameLayout.getChildAt(x).setVisibility(View.GONE);
        }
        switch (checkedId){
            case R.id.btn_order_item_all:
                    List<IShowOrders.OrderItem> data = getData().data;
                if (data == null || data.size() == 0) {
                    // Two children means only the two lists are present, so the empty view is
                    // appended and becomes child 2; with three children, that child is just
                    // unhidden. Example: the first pick of an empty tab sees a count of 2 and
                    // appends; the next pick sees 3 and sets child 2 visible.
                    if(childCount==2) {
                        frameLayout.addView(emptyHolder.getRootView());
                    }else{
                        frameLayout.getChildAt(2).setVisibility(View.VISIBLE);
                    }
                }else{
                    lvOrderItemAll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_order_item_wait_pay:
                // A null subset (filter not finished yet) and an empty one both show the empty
                // view.
                if(orderItemsWitPay==null||(orderItemsWitPay!=null&&orderItemsWitPay.size()==0)){
                    if(childCount==2) {
                        frameLayout.addView(emptyHolder.getRootView());
                    }else{
                        frameLayout.getChildAt(2).setVisibility(View.VISIBLE);
                    }
                }else{
                    lvOrderItemWaitPay.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
