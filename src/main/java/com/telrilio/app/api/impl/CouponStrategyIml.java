/*
 * Computes the amount to pay after a voucher, a discount coupon and the member-card rate are
 * applied. The total saving is capped at maxCoupon when that cap is positive, and the result is
 * never negative.
 */
package com.telrilio.app.api.impl;

import com.telrilio.app.api.ICouponStrategy;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;

public class CouponStrategyIml implements ICouponStrategy {

    private static final String TAG = "CouponStrategyIml";

    /**
     * 折扣券折扣计算方法：<br/>
     * 公式：（总消费金额 - 不可抵扣金额 - 代金券）* 折扣券 * 会员卡折扣 + 不可抵扣金额，优惠不超过最大可抵扣<br/>
     *
     * @param allConsume      总消费金额
     * @param memberDiscount  会员卡折扣
     * @param nodeduct        不可抵扣金额
     * @param voucherMoney    代金券金额
     * @param couponMoney     折扣券金额
     * @param maxCoupon       最大可抵扣金额
     * @return 实付金额
     */
    @Override
    public double calcPrice(double allConsume, double memberDiscount, double nodeduct, double voucherMoney, double couponMoney, double maxCoupon) {
        // The voucher and the non-deductible part come off first, and a negative remainder is
        // clamped to 0. Example: a 100 total with 10 non-deductible and a 20 voucher leaves 70.
        double payMoney = allConsume - nodeduct - voucherMoney;
        payMoney = payMoney > 0 ? payMoney : 0;
        // Continuing the example: 70 * 0.8 coupon * 0.9 member rate = 50.4, and adding back the 10
        // non-deductible gives 60.4.
        double shouPay = payMoney * couponMoney * memberDiscount + nodeduct;
        // The saving 100 - 60.4 = 39.6 exceeds a cap of 30, so the result becomes 100 - 30 = 70. A
        // cap of 0 or less turns this check off.
        boolean overMaxCoupon = allConsume - shouPay > maxCoupon && maxCoupon > 0;
        if (overMaxCoupon)
            CommonUtil.showToast("选择的优惠券金额已超过最大可抵扣金额!");
        double result = overMaxCoupon ? allConsume - maxCoupon : shouPay;
        LogUtils.d(TAG, "总消费金额：" + allConsume + "-会员卡折扣："
                + memberDiscount + "-不可抵扣金额：" + nodeduct
                + "-代金券：" + voucherMoney + "-折扣券：" + couponMoney
                + "-最大可抵扣：" + maxCoupon);
        LogUtils.d(TAG, "实付金额：（" + allConsume + "-" + nodeduct + "-" + voucherMoney
                + "）*" + couponMoney + "*" + memberDiscount + "-" + maxCoupon
                + "=" + shouPay);
        return result <= 0 ? 0 : result;
    }
}
