/*
 * Stores a few boolean flags through SharedPreferenceUtils and clears preference entries by key
 * substring. The protocol flag is scoped to one account by appending the member id from
 * AccountFactory to the org id, while the first-boot flag uses one fixed key from resources.
 */
package com.telrilio.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.telrilio.app.R;
import com.telrilio.app.factory.AccountFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 缓存设置
 */
public class CacheUtil {

	public static boolean getProtocolValue(String orgId) {
		// Defaults to false, so an org/member pair never put returns false; with org id "12" and
		// member id "7" the key is "127".
		return SharedPreferenceUtils.getBoolean(UIUtils.getContext(),
				orgId + AccountFactory.getIShowAccount().getMemberId(), false);
	}

	public static void putProtocolValue(String orgId) {
		SharedPreferenceUtils.putBoolean(UIUtils.getContext(),
				orgId + AccountFactory.getIShowAccount().getMemberId(), true);
	}

	public static boolean getFirstBoot() {
		return SharedPreferenceUtils.getBoolean(UIUtils.getContext(),
				UIUtils.getString(R.string.isFirstOpen), true);
	}

	public static void putFirstBoot() {
		SharedPreferenceUtils.putBoolean(UIUtils.getContext(),
				UIUtils.getString(R.string.isFirstOpen), false);
	}
	
	/**
	 * 删除键名包含指定字符串的缓存
	 * @param str 键名中要匹配的字符串
	 */
	public static void clearByKey(String str) {
		SharedPreferences sp = UIUtils.getContext().getSharedPreferences(
				"HUIYUAN", Context.MODE_PRIVATE);
		Map<String, ?> keys = sp.getAll();
		Set<?> set = keys.entrySet();
		Iterator<?> i = set.iterator();
		while (i.hasNext()) {
			@SuppressWarnings("unchecked")
			Map.Entry<String, ?> entry = (Map.Entry<String, ?>) i.next();
			String key = entry.getKey();
			// Plain substring match: each matching key is removed and committed as its own edit.
			if (key.contains(str)) {
				Editor editor = sp.edit();
				editor.remove(key);
				LogUtils.d(FileUtils.class.getName(), key);
				editor.commit();
			}
		}
	}
}
