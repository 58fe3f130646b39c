package com.telrilio.app.utils;

import android.util.Log;

/**
 * 日志记录
 */
public class LogUtils {

	private static boolean debug = true;
	/**
	 * A lower value prints more. At 1, d, i, e and w print. v prints only when the level is below
	 * 0, and debug false silences everything.
	 */
	private static int LOG_LEVER = 1; // 日志输出等级，调试五种模式。

	public static void i(String tag, String msg) {
		if (debug) {
			if (LOG_LEVER <= 2) {
				Log.i(tag, msg);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (debug) {
			if (LOG_LEVER <= 1) {
				Log.d(tag, msg);
			}
		}
	}

	public static void v(String tag, String msg) {
		if (debug) {
			if (LOG_LEVER < 0) {
				Log.v(tag, msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if (debug) {
			if (LOG_LEVER <= 3) {
				Log.e(tag, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (debug) {
			if (LOG_LEVER <= 4) {
				Log.w(tag, msg);
			}
		}
	}

	public static boolean isDebug() {
		return debug;
	}
}
