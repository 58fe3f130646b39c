/*
 * Static shortcuts to the state BaseApplication records in onCreate: its instance, the main-thread
 * Handler, and through them the app's resources. Every method depends on that onCreate having run.
 */
package com.telrilio.app.utils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Handler;

import com.telrilio.app.base.BaseApplication;

/**
 * 界面工具: 全局上下文、主线程Handler和资源读取
 */
public class UIUtils {

	/**
	 * The application itself, so callers may cast it to BaseApplication.
	 */
	public static BaseApplication getContext() {
		return BaseApplication.getApplication();
	}

	public static Handler getHandler() {
		return BaseApplication.getHandler();
	}

	public static Resources getResources() {
		return getContext().getResources();
	}

	public static String getString(int id) {
		return getResources().getString(id);
	}

	public static String[] getStringArray(int id) {
		return getResources().getStringArray(id);
	}

	public static boolean getBoolean(int id) {
		return getResources().getBoolean(id);
	}

	public static ColorStateList getColorStateList(int id) {
		return getResources().getColorStateList(id);
	}

	/**
	 * dip转px
	 */
	public static int dip2px(int dip) {
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dip * density + 0.5f);
	}

	/**
	 * 在主线程执行: 已在主线程时立即执行, 否则交给主线程Handler
	 */
	public static void runOnMainThread(Runnable r) {
		// Compares the calling thread's id with the one recorded in BaseApplication.onCreate. Off
		// the main thread, the runnable runs later, after this method returns.
		if (android.os.Process.myTid() == BaseApplication.getMainThreadId()) {
			r.run();
		} else {
			getHandler().post(r);
		}
	}
}
