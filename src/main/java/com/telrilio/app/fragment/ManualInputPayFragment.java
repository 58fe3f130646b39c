/*
 * Manual payment page for a store. It checks the define-money option and fills an InputPayHolder
 * with the store data from getData(). When that holder reports a created order, it opens
 * DetailActivity on the OrderPay screen for that store's orgId and finishes this page.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.InputPayHandler;
import com.telrilio.app.base.SuperManualPayFragment;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.holder.InputPayHolder;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

/**
 * 手动支付
 */
public class ManualInputPayFragment extends SuperManualPayFragment<StoreHomeBean.StoreHome>{
	@Override
	public void initData() {
		// The base class's initData runs first, before the radio is checked and the holder view is
		// added.
		super.initData();
		setDefineMoneyRadioChecked();
		setBarTitle(UIUtils.getString(R.string.manual_pay_define_money));
		// Declared final so the anonymous handler can read data.orgId when the order succeeds
		// later.
		final StoreHomeBean.StoreHome data = getData();
		InputPayHolder holder = new InputPayHolder(mContext);

		// The handler is set before setData, so it is in place before the holder receives any
		// data.
		holder.setInputHandler(new InputPayHandler() {
			@Override
			protected void successCreateOrder() {
				Bundle bundle = new Bundle();
				bundle.putString(UIUtils.getString(R.string.OrgIdParams), data.orgId);
				bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrderPay));
				CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
				finish();
			}
		});

		holder.setData(data);
		addManualPayView(holder.getRootView());
	}

}
