/*
 * Holds a payment reply: trade number, subject, total_fee as a double, notify_url and result.
 */
package com.telrilio.app.bean;

/**
 * 支付Bean
 */
public class PayBean {

	public String code;
	public String message;
	public PayRet data;
	public class PayRet{
		public String notify_url;
		public double total_fee;
		public String result;
		public String out_trade_no;
		public String subject;
	}
}
