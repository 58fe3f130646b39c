/*
 * Holds a parsed coupon-list reply in which coupons come grouped by date, each group holding its
 * CouponItem entries.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 优惠券列表Bean
 */
public class CouponList {

	public String code;
	public String message;
	public List<Coupon> data;
	/**
	 * One group: the date string and the coupons listed under it.
	 */
	public class Coupon{
		public String date;
		public List<CouponItem> couponList;
	}
	public class CouponItem{
		public String couponId;
		public String orgId;
		public String orgLogo;
		public String orgName;
		public String couponName;
		public String endtime;
		public String denomination;
		public int couponType;
		public int status; // 0:未使用,1:已使用,2:已失效
		public int readStatus; // 0:未读,1:已读
		public boolean isExpired;
		public String memberCouponId;
	}
}
