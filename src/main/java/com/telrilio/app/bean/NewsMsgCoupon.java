/*
 * Holds the home page's message and coupon counts, parsed as ints.
 */
package com.telrilio.app.bean;

/**
 * 首页消息和优惠券Bean
 */
public class NewsMsgCoupon {

	public String code;
	public MsgCoupon data;
	public String message;

	public class MsgCoupon{
		public int messageCount;
		public int couponCount;
	}
}
