/*
 * Reuses MemberHolder's card display but hides the coupon container after each refresh.
 */
package com.telrilio.app.holder;

public class SelectCardHolder extends MemberHolder {
    @Override
    public void refreshView() {
        super.refreshView();
        setCouponContainerVisible(false);
    }

}
