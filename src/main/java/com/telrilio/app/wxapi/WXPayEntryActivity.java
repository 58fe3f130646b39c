/*
 * Activity the WeChat SDK opens to deliver payment results. initView creates the API object and
 * passes it the launching intent, and onNewIntent does the same when the running instance is
 * reused. onResp maps error code 0 to success and -1 or -2 to failure through a PayController
 * built from the static WXPay context and payEnum and the static tradeNo, which must be set before
 * payment starts, then finishes the activity.
 */
package com.telrilio.app.wxapi;

import android.content.Intent;

import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.pay.PayController;
import com.telrilio.app.pay.WXPay;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付回调界面
 * 
 */
public class WXPayEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {
	private final int success = 0;
	private final int error = -1;
	private final int cancleOrder = -2;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private IWXAPI api;
	public static String tradeNo;

	@Override
	public void initView() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent makes later getIntent calls return it rather than the first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		CommonUtil.showToast("正在调起微信支付!");
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtils.i(TAG, "微信支付回调成功!" + resp.errCode);
		PayController payController = new PayController(WXPay.context,
				WXPay.payEnum);
		switch (resp.errCode) {
		case cancleOrder:// 取消支付
			payController.payFailure();
			break;
		case error:// 支付失败
			payController.payFailure();
			break;
		case success:// 支付成功
			payController.paySuccess(tradeNo);
			break;
		// Any other code triggers no pay callback, but the activity still finishes.
		default:
			break;
		}
		finish();
	}
}
