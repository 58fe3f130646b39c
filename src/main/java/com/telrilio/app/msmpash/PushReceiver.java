/*
 * Handles the broadcast fired when a push notification is tapped, reading the url, type and org id
 * extras that PushMessageHandler.promptTask put on the intent.
 */
package com.telrilio.app.msmpash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrilio.app.R;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.NotifyUtils;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

public class PushReceiver extends BroadcastReceiver {

	/**
	 * Same value as PushMessageHandler.PUSH_MESSAGE_RECEIVER, the action on the notification's
	 * intent.
	 */
	public static final String PUSH_MESSAGE_RECEIVER = "com.telrilio.push.message";

	public static final String PUSH_URL = "url";

	public static final String PUSH_TYPE = "type";

	public static final String PUSH_ORGID = "orgId";

	@Override
	public void onReceive(Context context, Intent intent) {

		String publishUrl = intent.getStringExtra(PUSH_URL);
		String pushType = intent.getStringExtra(PUSH_TYPE);

		String pushOrgId = intent.getStringExtra(PUSH_ORGID);

		LogUtils.d(getClass().getSimpleName(), "有消息了: url = " + publishUrl
				+ " , type = " + pushType);

		// 发通知
		if (pushType != null) {
			// Only the type drives the action: with a type present and the system-tips preference
			// on (default true), NotifyUtils.push receives it, while the url is only logged.
			if (SharedPreferenceUtils.getBoolean(context,
					UIUtils.getString(R.string.spiMainSystemTix), true))
				NotifyUtils.push(context, pushType);
		}

	}

}
