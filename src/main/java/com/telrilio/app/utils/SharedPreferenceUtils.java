/*
 * Typed get and put wrappers over one private preferences file. Each put opens its own editor and
 * writes a single key.
 */
package com.telrilio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置, 全部保存在 "HUIYUAN" 文件中
 */
public class SharedPreferenceUtils {
	private static final String NAME = "HUIYUAN";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// commit writes synchronously on the calling thread, and its success result is discarded.
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}
}
