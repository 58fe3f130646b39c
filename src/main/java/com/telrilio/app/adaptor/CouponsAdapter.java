/*
 * Lists coupons and opens the coupon detail screen of the hosting DetailActivity for a usable
 * coupon. Expired entries are drawn with a title holder and the rest with an item holder. getView
 * records the row position in currentPosition before it delegates, and getHolder reads that value
 * to pick the holder, so the two depend on that order.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.CouponList;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.CouponItemHolder;
import com.telrilio.app.holder.CouponItemTitleHolder;
import com.telrilio.app.holder.CouponsHolder;
import com.telrilio.app.utils.LogUtils;

import java.util.List;

public class CouponsAdapter extends SuperBaseAdapter<CouponList.CouponItem> implements AdapterView.OnItemClickListener {

	public Context context;
	private static final String TAG = "CouponsAdapter";

	private int currentPosition;

	public CouponsAdapter(List<CouponList.CouponItem> data, AbsListView absListView, Context context) {
		super(data, absListView);
		absListView.setOnItemClickListener(this);
		this.context = context;
	}

	public BaseHolder getHolder() {

		CouponList.CouponItem couponItem = getData().get(currentPosition);
		BaseHolder holder = null;
		// Expired items get a CouponItemTitleHolder, which receives its item at once; unexpired
		// ones get a plain CouponItemHolder.
		if (couponItem.isExpired) {
			holder = new CouponItemTitleHolder();
			((CouponItemTitleHolder) holder).setData(couponItem);
		} else {
			holder = new CouponItemHolder();
		}
		return holder;
	}

	public List onLoadMore() {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public int getInnerViewType(int position) {

		final CouponList.CouponItem couponItem = getData().get(position);
		// Expired rows report the superclass type plus 2, so a type t becomes t+2;
		// getViewTypeCount reports one type more than the superclass.
		return couponItem.isExpired ? super.getInnerViewType(position) + 2: super.getInnerViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return super.getViewTypeCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPosition = position;
		return super.getView(position, convertView, parent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Click positions run one ahead of the data index, so position 1 reads item 0.
		final CouponList.CouponItem couponItem = getData().get(position - 1);
		if (! couponItem.isExpired) {
			LogUtils.d(TAG, couponItem.toString());
			// Only unexpired coupons whose status equals CouponsHolder.noUse go on, and the
			// context must be a DetailActivity for the cast below.
			boolean couponEnable = couponItem.status == CouponsHolder.noUse;

			if (couponEnable) {
				((DetailActivity) context).couponDetail().setData(couponItem);
			}
		}
	}
}
