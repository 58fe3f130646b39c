/*
 * Holds a member's totals: card, coupon, money and score counts, all kept as strings.
 */
package com.telrilio.app.bean;

/**
 * 会员Bean
 */
public class IShowMember {

	public String code;
	public String message;
	public MemberInfo data;
	public class MemberInfo{
		public String cardsNum;
		public String couponNum;
		public String moneyTotal;
		public String scoreTotal;
	}
}
