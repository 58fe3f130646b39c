/*
 * Callbacks a payment outcome is dispatched to, one implementation per payment kind.
 */
package com.telrilio.app.pay;

public interface IPayResultState {
	
	String RECHARGE = "recharge";// 充值
	String ADDMEMBER = "addMember";// 入会
	
	void onPaySuccess(String tradeNo);
	
	void onPayFailure();
	
	void canclePay();

}
