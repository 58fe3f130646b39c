/*
 * Turns one decoded push payload into app-side effects. The constructor stores the JSON text, and
 * onReceive, run on the main thread by PushMessage, parses it with Gson into a PushMessageBean. It
 * flags new coupons on any open HomeActivity. When the message carries a URL and the system-tips
 * preference is on (default true), it also posts a status-bar notification. Tapping that
 * notification fires a broadcast carrying the url, type and org id extras, which PushReceiver
 * handles.
 */
package com.telrilio.app.msmpash;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.telrilio.app.HomeActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.base.BaseApplication;
import com.telrilio.app.bean.PushMessageBean;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public class PushMessageHandler {

	public static final String PUSH_MESSAGE = "push_message";
	public static final String PUSH_MESSAGE_RECEIVER = "com.telrilio.push.message";
	private String message;
	private Context context;
	/**
	 * Shared notification counter. It is incremented before its first use, so the first
	 * notification gets id 2.
	 */
	public static int count = 1; 

	public PushMessageHandler(String message, Context context) {
		this.message = message;
		this.context = context;
	}

	public void onReceive() {
		LogUtils.d(getClass().getSimpleName(), "有消息了::" + message);
		PushMessageBean bean = protocolMessage(message);
		if (bean != null) {
			BaseApplication baseApplication = UIUtils.getContext();

			List<BaseActivity> allActivitys = baseApplication.getAllActivitys();
			// Messages of the add-new-message type are ignored entirely; every other type
			// continues.
			if (!(UIUtils.getString(R.string.SmsMsgAdd).equals(bean.type))) {// 只要不是新消息添加就更新
				if (UIUtils.getString(R.string.SMS_COUPON).equals(
						bean.type)) {// 优惠卷消息
					for (BaseActivity baseActivity : allActivitys) {
						if (baseActivity instanceof HomeActivity) {
							HomeActivity homeActivity = (HomeActivity) baseActivity;
							homeActivity.setHasNewCoupon(true);
						}
					}
				}

				if (!TextUtils.isEmpty(bean.url)) {
					boolean sysMessage = SharedPreferenceUtils.getBoolean(
							baseApplication, UIUtils
									.getString(R.string.spiMainSystemTix), true);
					if (sysMessage) {
						// Java evaluates ++count before count, so id and requestCode get the same
						// new value, e.g. 2, then 3 next time. Distinct request codes keep each
						// notification's PendingIntent separate.
						promptTask(baseApplication, bean.title1, bean.title2,
								bean.describe, bean.url, bean.type,
								bean.org_id, ++count, count);
					}

				}
			}
		}

	}

	/**
	 * 通过栏通知方式提醒用户有任务
	 * 
	 * @param context
	 *            上下文
	 * @param titlle1
	 *            消息的标题 1
	 * @param titlle2
	 *            消息的标题 2
	 * @param discription
	 *            消息的描述
	 */
	@TargetApi(16)
	public static void promptTask(Context context, String titlle1,
			String titlle2, String discription, String url, String type,
			String orgId, int id, int requestCode) {
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// PendingIntent
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(url)) {
			intent.putExtra(PushReceiver.PUSH_URL, url);
		}
		intent.putExtra(PushReceiver.PUSH_TYPE, type);
		intent.putExtra(PushReceiver.PUSH_ORGID, orgId);
		// This action string equals PushReceiver.PUSH_MESSAGE_RECEIVER, so the tap reaches that
		// receiver.
		intent.setAction(PUSH_MESSAGE_RECEIVER);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
		// the newest extras are delivered.
		PendingIntent pi = PendingIntent.getBroadcast(context, requestCode,
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setContentIntent(pi).setSmallIcon(R.mipmap.logo)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(titlle1).setContentText(discription);
		Notification notification = builder.build();
		notification.defaults = Notification.DEFAULT_ALL; // 添加全部到notify
		nm.notify(id, notification);
	}

	/**
	 * 解析消息
	 */
	private PushMessageBean protocolMessage(String msgJson){
		// Returns null for empty text or malformed JSON, which onReceive treats as nothing to do.
		try {
			if (!TextUtils.isEmpty(msgJson)) {
				return new Gson().fromJson(msgJson, PushMessageBean.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	

}
