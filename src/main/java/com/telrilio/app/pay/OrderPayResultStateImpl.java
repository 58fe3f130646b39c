/*
 * Handles an order payment outcome. On success it posts an AppRecordHandler record, shows a
 * loading dialog and, after a 2000 ms delay, queries the order status by trade number.
 * PayResultStateCallBack then dismisses the dialog and either opens the payment result screen,
 * shows an OK dialog, or toasts and finishes. Failure and cancel post a record and open the result
 * screen with the failure parameter. The static orgId is shared by all instances and is read here
 * only for the records.
 */
package com.telrilio.app.pay;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.OrderPayResult;
import com.telrilio.app.fragment.PayResultFragment;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.manager.LoadingDialogManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.OrderPayResultProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

public class OrderPayResultStateImpl implements IPayResultState {
	public static String orgId;
	private Context context;
	
	private LoadingDialogManager manager;
	
	public OrderPayResultStateImpl(Context context) {
		this.context = context;
		manager = new LoadingDialogManager(context);
	}
	
	@Override
	public void onPaySuccess(final String tradeNo) {
		AppRecordHandler.getInstance().post(context, orgId, null, AppRecordHandler.AppRecordType.SUCCESS_PAY_604);
		manager.show();
		// The status query starts only after 2000 ms; the dialog stays up until a callback
		// dismisses it.
		UIUtils.getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				OrderPayResultProtocol protocol = new OrderPayResultProtocol();
				protocol.setParams(tradeNo);
				protocol.getDataFromNet(new PayResultStateCallBack());
			}
		}, 2000);
	}

	class PayResultStateCallBack extends AbstactHttpListener<OrderPayResult> {

		@Override
		public void onFailure(Exception e) {
			manager.dismiss();
			CommonUtil.showToast(UIUtils.getString(R.string.pay_busy));
			((BaseActivity) context).finish();
		}

		@Override
		public void onSuccess(OrderPayResult orderPayResult) {
			manager.dismiss();
			if (orderPayResult != null) {
				if (orderPayResult.data != null) {
					// Only status "2" counts as paid: the data is handed to PayResultFragment
					// through its static field before the screen opens. Any other status shows an
					// OK dialog, and the screen finishes only when that dialog is tapped.
					if ("2".equals(orderPayResult.data.status)) {
						Bundle bundle = new Bundle();
						bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.PayResult));
						bundle.putString(UIUtils.getString(R.string.PayResult), UIUtils.getString(R.string.OrderPaySuccessParams));
						PayResultFragment.data = orderPayResult.data;
						CommonUtil.intent2Element(UIUtils.getContext(), DetailActivity.class, bundle);
						finishActivity();
					} else {
						DialogManager.showOkDialog(context, "业务正在处理，请稍后去订单列表查看!", new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								finishActivity();
							}
						});
					}
				} else {
					// A null response or null data falls back to the pay_busy toast and finishes
					// the screen, just as a request failure does.
					CommonUtil.showToast(UIUtils.getString(R.string.pay_busy));
					finishActivity();
				}
			} else {
				CommonUtil.showToast(UIUtils.getString(R.string.pay_busy));
				finishActivity();
			}
		}
		
	}
	
	@Override
	public void onPayFailure() {
		AppRecordHandler.getInstance().post(context, orgId, null, AppRecordHandler.AppRecordType.FAILUE_PAY_607);
		Bundle bundle = new Bundle();
		bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.PayResult));
		bundle.putString(UIUtils.getString(R.string.PayResult), UIUtils.getString(R.string.OrderPayFailureParams));
		CommonUtil.intent2Element(UIUtils.getContext(), DetailActivity.class, bundle);
		finishActivity();
	}
	
	private void finishActivity() {
		((BaseActivity) context).finish();
	}

	@Override
	public void canclePay() {
		onPayFailure();
	}

}
