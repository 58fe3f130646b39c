/*
 * Holds the consumption-record list; each OrderItem is one order with its organisation, money
 * breakdown, identify code, status and times as strings. OrderPayResult reuses OrderItem for one
 * paid order.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 消费记录Bean
 */
public class IShowOrders {

	public String code;
	public String message;
	public List<OrderItem> data; 
	public class OrderItem{
		public String orgId;
		public String orgName;
		public String orgLogo;
		public String orderMoney;
		public String noDeduct;
		public String memberCardDiscount;
		public String realPayMoney;
		public String identifyCode;
		public String payTime;
		public String status;
		public String couponMsg;
		public String createTime;
	}
}
