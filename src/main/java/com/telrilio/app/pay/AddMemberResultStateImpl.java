/*
 * Handles the outcome of a join-store payment: success reopens DetailActivity on the OrgHome
 * fragment for the merchant and store given earlier to setId, then finishes the current screen.
 * Failure and cancel only show the pay_busy toast.
 */
package com.telrilio.app.pay;

import android.content.Context;
import android.os.Bundle;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

public class AddMemberResultStateImpl implements IPayResultState {
	/**
	 * Static, so setId must run before a success arrives, and every instance reads the same
	 * values.
	 */
	private static String orgId;
	private static String storeId;
	private static String storeName;
	private Context context;

	public AddMemberResultStateImpl(Context context) {
		this.context = context;
	}

	@Override
	public void onPaySuccess(String tradeNo) {
		Bundle bundle = new Bundle();
		bundle.putString(UIUtils.getString(R.string.OrgIdParams), orgId); // 商家
		bundle.putString(UIUtils.getString(R.string.StoreIdParams), storeId); // 门店
		bundle.putString(UIUtils.getString(R.string.StoreNameParams), storeName);
		bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrgHome));
		CommonUtil.intent2Element(context, DetailActivity.class, bundle);
		((DetailActivity) context).finish();
	}

	@Override
	public void onPayFailure() {
		CommonUtil.showToast(UIUtils.getString(R.string.pay_busy));
	}

	public static void setId(String orgId, String storeId, String storeName) {
		AddMemberResultStateImpl.orgId = orgId;
		AddMemberResultStateImpl.storeId = storeId;
		AddMemberResultStateImpl.storeName = storeName;
	}

	private void finishActivity() {
		((BaseActivity) context).finish();
	}

	@Override
	public void canclePay() {
		onPayFailure();
	}
	
}
