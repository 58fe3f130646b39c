/*
 * Picks an IPayResultState from the PayEnum at construction and forwards each payment outcome to
 * it.
 */
package com.telrilio.app.pay;

import android.content.Context;

public class PayController {
	private IPayResultState state;
	public PayController(Context context, PayEnum payEnum) {
		switch (payEnum) {
		case ADDMEMBER:
			createAddMemberResult(context);
			break;
		case RECHARGE:
			createRechargePayResult(context);
			break;
		// ORDER has no case of its own and reaches this default.
		default:
			createOrderPayResult(context);
			break;
		}
	}
	private void createAddMemberResult(Context context) {
		state = new AddMemberResultStateImpl(context);
	}
	private void createOrderPayResult(Context context) {
		state = new OrderPayResultStateImpl(context);
	}
	
	private void createRechargePayResult(Context context) {
		state = new RechargePayResultStateImpl(context);
	}
	
	public void paySuccess(String tradeNo) {
		state.onPaySuccess(tradeNo);
	}
	
	public void payFailure() {
		state.onPayFailure();
	}
	
	/**
	 * The waiting status maps to canclePay, not to a separate callback.
	 */
	public void waitForPay() {
		state.canclePay();
	}
	
}
