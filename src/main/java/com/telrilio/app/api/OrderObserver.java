package com.telrilio.app.api;

import com.telrilio.app.bean.IShowOrderPay.CouponList;

import java.util.List;

public interface OrderObserver {
    /**
     * Receives the voucher sum, the discount rate and the chosen coupons.
     */
    public void onSelCoupon(double voucherMoney, double coupon, List<CouponList> mSelCouponList);

}
