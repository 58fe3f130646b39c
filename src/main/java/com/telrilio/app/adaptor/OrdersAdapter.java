/*
 * Lists orders. A tap sends an order awaiting payment to the order payment fragment and any other
 * order to the order detail fragment of the hosting DetailActivity, so the context must be a
 * DetailActivity.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.OrderItemHolder;
import com.telrilio.app.holder.OrdersHolder;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public class OrdersAdapter extends SuperBaseAdapter<IShowOrders.OrderItem> implements AdapterView.OnItemClickListener {
	private Context context;
	private String Tag = "OrdersAdapter";
	
	public OrdersAdapter(List<IShowOrders.OrderItem> data, AbsListView absListView, Context context) {
		super(data, absListView);
		absListView.setOnItemClickListener(this);
		this.context = context;
	}

	public BaseHolder getHolder() {
		return new OrderItemHolder();
	}
	
	public List<IShowOrders.OrderItem> onLoadMore() {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both the log and the lookup use position minus one, which is the data index.
		LogUtils.i(Tag, "点击订单列表条目" + (position-1) + "了");
		
		final IShowOrders.OrderItem orderItem = getData().get(position - 1);
		
		// 订单状态未待支付时直接去等待支付
		if (OrdersHolder.waitPayStatus.equals(orderItem.status)) {
			// Only the organization id reaches the payment fragment, as an argument bundle, while
			// the detail fragment receives the whole order through setData.
			Bundle orderPayBundle = new Bundle();
			orderPayBundle .putString(UIUtils.getString(R.string.OrgIdParams), orderItem.orgId);
			((DetailActivity) context).orderPay().setArguments(orderPayBundle );
		} else {
			((DetailActivity) context).orderDatial().setData(orderItem);
		}
	}

}
