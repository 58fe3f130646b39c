/*
 * Holds the reply to order creation; its data carries only a flag string.
 */
package com.telrilio.app.bean;

/**
 * 创建订单返回bean
 */
public class CreateOrderBean {
	public String code;
	public String message;
	public CreateOrder data;

	public class CreateOrder{
		public String flag;
	}
}
