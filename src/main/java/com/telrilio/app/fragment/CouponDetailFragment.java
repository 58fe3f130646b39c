/*
 * Fetches the details of one coupon, identified by the organisation and member-coupon ids of the
 * list item passed in as fragment data. It renders the first returned detail through
 * CouponDetailHolder, and shows an empty or error view otherwise.
 */
package com.telrilio.app.fragment;

import android.view.View;

import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.CouponDetail;
import com.telrilio.app.bean.CouponList;
import com.telrilio.app.holder.CouponDetailHolder;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.CouponDetailProtocol;

import java.util.List;

/**
 * 优惠券详情页
 */
public class CouponDetailFragment extends TabFragment implements
		BaseProtocol.HttpListener<CouponDetail> {

	CouponDetailHolder holder;

	@Override
	public void initData() {
		setBarTitle("优惠券详情");
		// getData() must hold a CouponList.CouponItem; a null item throws when its ids are read
		// below.
		CouponList.CouponItem data = (CouponList.CouponItem) getData();
		CouponDetailProtocol protocol = new CouponDetailProtocol();
		protocol.setParams(data.orgId, data.memberCouponId);
		protocol.getDataFromNet(this);
	}

	@Override
	public void onLoadingCache(CouponDetail result) {

	}

	@Override
	public void onFailure(Exception e) {
		// Network failure shows the error view; no retry is made here.
		showErrorView();
	}

	@Override
	public void onSuccess(CouponDetail result) {
		if (result != null) {
			List<CouponDetail.Detail> detailData = result.data;
			// Only the first detail entry is shown. A null or empty list shows the empty view.
			if (detailData != null && detailData.size() > 0) {
				holder = new CouponDetailHolder(mContext);
				holder.setData(detailData.get(0));
				View rootView = holder.getRootView();
				addView(rootView);
			} else {
				showEmptyView();
			}
		} else {
			// A null result is treated the same as an empty detail list.
			showEmptyView();
		}
	}

}
