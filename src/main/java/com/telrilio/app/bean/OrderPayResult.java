/*
 * Holds a final pay result whose data is one IShowOrders order record.
 */
package com.telrilio.app.bean;

/**
 * 自动签单最终支付结果
 */
public class OrderPayResult {

	public String code;
	public IShowOrders.OrderItem data;
	public String message;
}
