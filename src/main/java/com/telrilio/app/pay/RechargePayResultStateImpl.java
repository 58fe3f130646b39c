/*
 * Handles a balance recharge outcome, posting an AppRecordHandler record with the static orgId and
 * storeId for each result. Success opens DetailActivity on the payment result fragment with the
 * recharge-success parameter and finishes the current screen.
 */
package com.telrilio.app.pay;

import android.content.Context;
import android.os.Bundle;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

public class RechargePayResultStateImpl implements IPayResultState {
	public static String orgId;
	public static String storeId;
	private Context context;

	public RechargePayResultStateImpl(Context context) {
		this.context = context;
	}
	@Override
	public void onPaySuccess(String tradeNo) {
		AppRecordHandler.getInstance().post(context, orgId, storeId, AppRecordHandler.AppRecordType.SUCCESS_RECHARGE_606);
		Bundle bundle = new Bundle();
		bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.PayResult));
		bundle.putString(UIUtils.getString(R.string.PayResult), UIUtils.getString(R.string.RechargeSuccessParams));
		CommonUtil.intent2Element(context, DetailActivity.class, bundle);
		((BaseActivity) context).finish();
	}


	@Override
	public void onPayFailure() {
		AppRecordHandler.getInstance().post(context, orgId, storeId, AppRecordHandler.AppRecordType.FAILUE_RECHARGE_608);
		// Unlike success, failure neither launches nor finishes anything: the bundle becomes the
		// arguments of the fragment returned by DetailActivity.payResult(), so context must be a
		// DetailActivity.
		Bundle bundle = new Bundle();
		bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.PayResult));
		bundle.putString(UIUtils.getString(R.string.PayResult), UIUtils.getString(R.string.RechargeFuilureParams));
		((DetailActivity) context).payResult().setArguments(bundle);
	}

	@Override
	public void canclePay() {
		// Cancel is handled exactly as failure.
		onPayFailure();
	}

}
