/*
 * Loads a coupon list and renders it with CouponsHolder. The list belongs either to the current
 * member or to the organisation passed as fragment data. Failure shows the error view, and a
 * missing or unsuccessful reply shows a coupon-specific empty view.
 */
package com.telrilio.app.fragment;

import android.text.TextUtils;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.CouponList;
import com.telrilio.app.holder.CouponsHolder;
import com.telrilio.app.holder.EmptyCouponHolder;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.CouponListProtocol;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class CouponsFragment extends TabFragment implements
		BaseProtocol.HttpListener<CouponList> {
	CouponsHolder holder;

	@Override
	public void initData() {
		setBarTitle(UIUtils.getString(R.string.coupon));
		// 初始化优惠券
		CouponListProtocol protocol = new CouponListProtocol();
		String orgId = (String) getData();
		// A null or empty org id means "my coupons". The request then asks for the current
		// member's coupons as page 1 with up to 100 rows, so any coupons beyond 100 are not
		// fetched.
		if (TextUtils.isEmpty(orgId)) {
			Map<String, String> acctountParams = new HashMap<>();
			acctountParams
					.put("memberId", protocol.currentAccount.getMemberId());
			acctountParams.put("page", "1");
			acctountParams.put("rows", "100");
			protocol.setParam(acctountParams);
		} else {
			// With an org id, the protocol builds its own parameters from that id alone.
			protocol.setParams(orgId);
		}
		protocol.getDataFromNet(this);
	}

	@Override
	public void onLoadingCache(CouponList result) {

	}

	@Override
	public void onFailure(Exception e) {
		showErrorView();
	}

	@Override
	public void onSuccess(CouponList result) {
		// The list is rendered only when the response code equals SuccessCode; any other code, or
		// a null result, shows the empty view.
		if (result != null
				&& UIUtils.getString(R.string.SuccessCode).equals(result.code)) {
			holder = new CouponsHolder(mContext);
			holder.setData(result);
			View rootView = holder.getRootView();
			addView(rootView);
		} else {
			showEmptyView();
		}

	}

	@Override
	public void showEmptyView() {
		// emptyHolder is replaced before the superclass call, so the base empty view uses the
		// coupon-specific holder instead of the default one.
		emptyHolder = new EmptyCouponHolder();
		super.showEmptyView();
	}

}
