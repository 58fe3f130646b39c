/*
 * Two static helpers that start system screens: a yes/no dialog that opens the dialer with the
 * number filled in, and a hand-off of an APK file to the package installer.
 */
package com.telrilio.app.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

import java.io.File;

/**
 * 应用级操作: 拨打电话、安装新版本
 */
public class AppManager {

	/**
	 * 询问后打开拨号界面
	 */
	public static void showCallPhoneDialog(final Context context, final String phone) {
		DialogManager.showDialogYesNo(context, UIUtils.getString(R.string.call_phone), phone,
				new DialogManager.OnYesNoClickListener() {
					@Override
					public void onYesClick(View view) {
						// ACTION_DIAL only fills in the dialer; the user still places the call.
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
						// FLAG_ACTIVITY_NEW_TASK lets the context be a non-activity context such
						// as the application.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});
	}

	/**
	 * 交给系统安装器安装下载的安装包
	 */
	public static void installHuiYuan(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
