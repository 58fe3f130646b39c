/*
 * Turns a push type into navigation: the type is compared with three string resources, and a match
 * opens an activity through CommonUtil with a bundle naming the list to show under the
 * CurrentFragmentParams key.
 */
package com.telrilio.app.utils;

import android.content.Context;
import android.os.Bundle;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.HomeActivity;
import com.telrilio.app.R;

/**
 * 响应推送状态
 */
public class NotifyUtils {

	public static void push(Context context, String type) {
		Bundle bundle = new Bundle();
		if (UIUtils.getString(R.string.SMS_ORDER).equals(type)) {
			bundle.putString(
					UIUtils.getString(R.string.CurrentFragmentParams),
					UIUtils.getString(R.string.OrderItemList));
			CommonUtil.intent2Element(context, DetailActivity.class, bundle);
		} else if (UIUtils.getString(R.string.SMS_COUPON).equals(type)) {
			bundle.putString(
					UIUtils.getString(R.string.CurrentFragmentParams),
					UIUtils.getString(R.string.CouponItemList));
			CommonUtil.intent2Element(context, DetailActivity.class, bundle);
		} else if (UIUtils.getString(R.string.SMS_MSG).equals(type)) {
			bundle.putString(
					UIUtils.getString(R.string.CurrentFragmentParams),
					UIUtils.getString(R.string.MessageList));
			// Message pushes go to HomeActivity rather than DetailActivity; a null or unknown type
			// matches no branch, so nothing opens.
			CommonUtil.intent2Element(context, HomeActivity.class, bundle);
		}
	}
}
