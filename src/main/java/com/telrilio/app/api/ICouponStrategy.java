/*
 * Price rule that CouponHandler calls with the gathered selection inputs.
 */
package com.telrilio.app.api;

public interface ICouponStrategy {

    public double calcPrice(double totalMoney, double memberCardDiscount, double noDeduct, double vouchers, double coupon, double maxCoupon);
}
