/*
 * Holds a list of order-pay coupons, set through the constructor or setCouponList. rule checks the
 * list for null before looking at it and returns 0.0 for any input.
 */
package com.telrilio.app.api;

import com.telrilio.app.bean.IShowOrderPay;

import java.util.List;

/**
 * 优惠券规则
 */
public abstract class AbstactCouponStrategy {

	private final int STATE = 1;
	/**
	 * May be null; rule tolerates that and so do the accessors.
	 */
	private List<IShowOrderPay.CouponList> couponList;

	public AbstactCouponStrategy(List<IShowOrderPay.CouponList> couponList){
		this.couponList = couponList;
	}

	public double rule(double money, double ratio, double noDeduct) {
		if (couponList != null) {
			for (IShowOrderPay.CouponList coupon : couponList) {
			}
		}
		return 0.0;
	}

	public void setCouponList(List<IShowOrderPay.CouponList> couponList) {
		this.couponList = couponList;
	}

	public List<IShowOrderPay.CouponList> getCouponList() {
		return couponList;
	}
}
