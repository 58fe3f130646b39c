/*
 * Row contract for CouponHandler: a checked state and its coupon.
 */
package com.telrilio.app.api;

import com.telrilio.app.bean.IShowOrderPay.CouponList;

public interface CouponObserver {

    boolean isCheck();
    void setChecked(boolean isChecked);
    CouponList getCoupon();
}
