/*
 * Fills the shared empty layout with the tags image and the empty-coupon text when there are no
 * coupons.
 */
package com.telrilio.app.holder;

import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

/**
 * 优惠券为空样式
 * 
 *
 */
public class EmptyCouponHolder extends EmptyHolder {
	@Override
	public void refreshView() {
		ivEmpty.setImageResource(R.mipmap.tags);
		tvEmptyContent.setText(UIUtils.getString(R.string.empty_coupon));
	}

}
