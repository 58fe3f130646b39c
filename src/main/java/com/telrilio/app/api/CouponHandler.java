/*
 * Tracks which coupon rows in a list of CouponObserver are checked and turns that selection into a
 * payable amount. Rows are added with register in list order, and onClick gets the clicked row's
 * index in that same order. Each click toggles that row and enforces per-coupon counts in selMap.
 * It then unchecks rows that cannot be combined and sums the remaining checked rows into a voucher
 * amount, a coupon factor and a member discount. These are passed to the ICouponStrategy, and the
 * results stay in fields that the getters read after each click.
 */
package com.telrilio.app.api;

import com.telrilio.app.api.impl.CouponStrategyIml;
import com.telrilio.app.bean.IShowOrderPay.CouponList;
import com.telrilio.app.holder.OrderPayHolder;
import com.telrilio.app.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponHandler {

    /**
     * Prices come from CouponStrategyIml; this class only gathers the inputs.
     */
    private ICouponStrategy strategy = new CouponStrategyIml();
    private List<CouponObserver> couponObservers = new ArrayList<>();

    /**
     * All three markers are 0: coupon_type 0 is a voucher that adds its denomination and any other
     * type is a discount coupon. with_card 0 drops the member discount to 1. with_other_coupon 0
     * means the coupon cannot be combined with others.
     */
    private final int COUPON_TYPE = 0;
    private final int WITH_CARD = 0;
    private final int WITH_OTHER_COUPON = 0;
    private double vouchers;
    private double realPayMoney = 0;
    private List<CouponList> selectCoupon = new ArrayList<>();
    /**
     * Number of checked rows per coupon_id, since several rows may share one id; only combinable
     * coupons are counted when checked.
     */
    private Map<String, Integer> selMap = new HashMap<>();
    /**
     * Starts at 1, meaning no member discount, until the first click sets it.
     */
    private double memberDiscount = 1;


    public void register(CouponObserver couponObserver) {
        couponObservers.add(couponObserver);
    }

    /**
     * position must be a valid index into the registered observers, or get throws; discount is
     * kept unless a checked coupon has with_card 0.
     */
    public void onClick(double totalMoney, double nodeduct, double discount, int position) {
        // With no row checked, calcPrice gets voucher 0 and factor 1.
        double voucherMoney = 0;
        double couponMoney = 1;

        memberDiscount = discount;
        // Read from shared static state on each click, so the value current at click time is used.
        double maxCoupon = OrderPayHolder.maxCoupon;

        CouponObserver currentObserver = couponObservers.get(position);
        // Toggle first; every check below reads the new state and may undo it.
        currentObserver.setChecked(!currentObserver.isCheck());
        CouponList curentCoupon = currentObserver.getCoupon();
        // Rebuilt from scratch by the loop below.
        selectCoupon.clear();
        final String currentCouponId = curentCoupon.coupon_id;
        Integer count = selMap.get(currentCouponId);
        // An id not yet in selMap counts as 0.
        count = count == null ? 0 : count;

        if (currentObserver.isCheck()) {
            // Non-combinable coupons are never counted here; instead they uncheck the other rows
            // in the loop below.
            if (curentCoupon.with_other_coupon != 0) {
                selMap.put(currentCouponId, ++count);
            }
        } else {
            // Only an id already counted is decremented, so unchecking an uncounted coupon adds no
            // entry.
            if (selMap.containsKey(currentCouponId)) {
                selMap.put(currentCouponId, --count);
            }
        }

        Integer countForUnitCap = selMap.get(currentCouponId);
        if (curentCoupon.coupon_type == COUPON_TYPE) {
            // The spend-based cap is (int)((total - denomination) / unit_consume_money) + 1. For
            // example, total 100, denomination 10 and unit 30 give unitCount = 3, so at most 4
            // vouchers.
            int unitCount = (int) ((totalMoney - curentCoupon.denomination) / curentCoupon.unit_consume_money);
            // Over the spend cap: undo the toggle and the count just added.
            if (countForUnitCap != null && ((unitCount + 1) < countForUnitCap)) {
                currentObserver.setChecked(false);
                selMap.put(currentCouponId, --countForUnitCap);
                CommonUtil.showToast("该种类型的代金券最多只能使用" + (unitCount + 1) + "张!");
            }
        }

        // Re-read because the spend cap may have lowered it; e.g. most_num 2 and a third checked
        // row with the same id give count 3 > 2, so the row is unchecked and the count returns to
        // 2.
        Integer countForMostNum = selMap.get(currentCouponId);
        if (countForMostNum != null) {
            if (curentCoupon.most_num < countForMostNum) {
                if (curentCoupon.coupon_type == COUPON_TYPE) {

                    currentObserver.setChecked(false);
                    selMap.put(currentCouponId, --countForMostNum);
                    CommonUtil.showToast("该种类型的代金券最多只能使用" + curentCoupon.most_num + "张!");
                }
            }
        }

        // Combinable discount coupons that share one coupon_id are limited to one checked row.
        if (curentCoupon.coupon_type != COUPON_TYPE) {
            if (curentCoupon.with_other_coupon != WITH_OTHER_COUPON) {
                if (selMap.containsKey(currentCouponId)) {
                    Integer discountCount = selMap.get(currentCouponId);
                    if (discountCount > 1) {
                        currentObserver.setChecked(false);
                        selMap.put(currentCouponId, --discountCount);
                        CommonUtil.showToast("折扣券最多只能使用一张!");
                    }

                }
            }
        }


        for (int x = 0; x < couponObservers.size(); x++) {
            CouponObserver couponObserver = couponObservers.get(x);
            CouponList coupon = couponObserver.getCoupon();
            boolean couponIsCheck = couponObserver.isCheck();
            // A non-combinable coupon that was just checked unchecks every other row and empties
            // the counts.
            if (curentCoupon.with_other_coupon == WITH_OTHER_COUPON && currentObserver.isCheck()) {
                if (x != position) {
                    couponObserver.setChecked(false);
                    selMap.clear();
                }
            }
            // couponIsCheck was read before the block above, so a non-combinable row that was
            // already checked is unchecked whenever any other row is clicked.
            if (coupon.with_other_coupon == WITH_OTHER_COUPON && couponIsCheck) {
                if (x != position) {
                    couponObserver.setChecked(false);
                }
            }
            // Only rows still checked after these passes are priced.
            if (couponObserver.isCheck()) {
                selectCoupon.add(coupon);
                if (coupon.coupon_type == COUPON_TYPE) {
                    // with_card 0 sets the member discount to 1, otherwise the passed discount
                    // applies; the last checked row in list order decides.
                    if (coupon.with_card == WITH_CARD) {

                        memberDiscount = 1;
                        // A non-combinable voucher replaces the running sum, while combinable ones
                        // add to it; e.g. two checked 10-unit vouchers give 20.
                        if (coupon.with_other_coupon == WITH_OTHER_COUPON) {
                            voucherMoney = coupon.denomination;

                        } else {
                            voucherMoney = voucherMoney + coupon.denomination;
                        }

                    } else {
                        memberDiscount = discount;
                        if (coupon.with_other_coupon == WITH_OTHER_COUPON) {
                            voucherMoney = coupon.denomination;
                        } else {
                            voucherMoney = voucherMoney + coupon.denomination;
                        }
                    }

                } else {
                    // The factor is discount / 10; if several discount coupons are checked, the
                    // last one wins.
                    couponMoney = coupon.discount / 10;
                    if (coupon.with_card == WITH_CARD) {
                        memberDiscount = 1;
                    } else {
                        memberDiscount = discount;
                    }

                }
            }
        }
        // Stored for getRealPayMoney; memberDiscount keeps the value used here.
        realPayMoney = strategy.calcPrice(totalMoney, memberDiscount, nodeduct, voucherMoney, couponMoney, maxCoupon);
    }


    public double getRealPayMoney() {
        return realPayMoney;
    }

    public double getMemberDiscount() {
        return memberDiscount;
    }

    /**
     * Returns the internal list itself, which each onClick clears and refills.
     */
    public List<CouponList> getSelectCoupon() {
        return selectCoupon;
    }
}
