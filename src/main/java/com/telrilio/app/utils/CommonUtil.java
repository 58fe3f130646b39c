/*
 * Static helpers used across the app: starting screens with intent2Element, MD5 hex digests,
 * mobile-number checks, keyboard control, date formatting and parsing, version lookup, network
 * state and logout. Most of them read resources or the application context through UIUtils, so
 * BaseApplication must already be created. exitLogin ties several together: it clears the stored
 * account and login flag, finishes every tracked activity, then starts the login screen through
 * intent2Element.
 */
package com.telrilio.app.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;

import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.widget.IShowToast;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 公共工具
 */
public class CommonUtil {

	/** 11位, 以1开头的手机号 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static void showToast(String text) {
		IShowToast.getInstance().showToast(text);
	}

	public static void intent2Element(Context context, Class<?> cls) {
		// Delegates with a null bundle, so no extra is added.
		intent2Element(context, cls, null);
	}

	/**
	 * 启动页面, bundle 放在 R.string.BundleParams 下. 调用者也会传入应用上下文, 所以总是新开任务栈标志.
	 */
	public static void intent2Element(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtra(UIUtils.getString(R.string.BundleParams), bundle);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 密码的32位小写MD5
	 */
	public static String string2MD5(String text) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			// Each of the 16 digest bytes becomes two hex digits. Masking gives 0-255 (byte -1
			// becomes 255, printed ff), and %02x pads small values, so 10 prints as 0a.
			byte[] bytes = md5.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, a null text included, returns the empty string instead of throwing.
			LogUtils.e("CommonUtil", "MD5 failed: " + e.getMessage());
			return "";
		}
	}

	public static boolean checkMobile(String mobile) {
		// Null returns false before reaching the matcher. For example, 13800000000 passes,
		// 12800000000 fails on its second digit, and a 12-digit number fails on length.
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	public static void closeKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// The window token comes from the focused view, so nothing happens when no view has focus.
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// This toggles the keyboard, so it hides the keyboard if it is already showing.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	public static void hintSoftInput(Context context) {
		// Contexts that are not activities are ignored.
		if (context instanceof Activity) {
			closeKeyboard((Activity) context);
		}
	}

	/**
	 * 选择日期, 以 yyyyMMdd 写入输入框 (与注册时提交的生日格式一致)
	 */
	public static void showDatePickerDialog(Context context, final EditText editText) {
		Calendar calendar = Calendar.getInstance();
		// The dialog opens on 1 January 1990.
		calendar.set(1990, Calendar.JANUARY, 1);
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				// The picker's month is 0-based, so year 1990, month 0, day 5 gives 19900105.
				editText.setText(String.format(Locale.US, "%04d%02d%02d", year, month + 1, dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		// Gives the empty string, or 0 in getVersion, when the package lookup fails.
		return info == null ? "" : info.versionName;
	}

	public static int getVersion() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo() {
		Context context = UIUtils.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 毫秒时间 转 yyyy-MM-dd HH:mm:ss
	 */
	public static String getDateFormat(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
	}

	/**
	 * 后台返回的时间 (毫秒数或 yyyy-MM-dd...) 转 yyyy-MM-dd
	 */
	public static String getDateFormat(String time) {
		if (time == null) {
			return "";
		}
		// Eleven or more digits are taken as epoch milliseconds, e.g. 1493600000000. Any other
		// text, including shorter digit strings, is cut to its first 10 characters.
		if (time.matches("\\d{11,}")) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(time)));
		}
		return getDateBySplit(time, 10);
	}

	/**
	 * 取前 len 个字符, 如 "2017-05-01 10:00:00" 取 10 得 "2017-05-01"
	 */
	public static String getDateBySplit(String date, int len) {
		if (date == null) {
			return "";
		}
		// Strings no longer than len come back unchanged.
		return date.length() > len ? date.substring(0, len) : date;
	}

	/**
	 * yyyy-MM-dd 转 yyyy.MM.dd
	 */
	public static String getShortDate(String date) {
		return date.replace('-', '.');
	}

	/**
	 * 距离给定日期还有多少天, 日期无法解析时返回 Long.MAX_VALUE
	 */
	public static long getDaysByDateTime(String date, String pattern) {
		try {
			Date end = new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
			// Integer division truncates toward zero: 36 hours ahead gives 1, 12 hours ahead or
			// behind gives 0, and 36 hours behind gives -1.
			return (end.getTime() - System.currentTimeMillis()) / (24L * 60 * 60 * 1000);
		} catch (ParseException | NullPointerException e) {
			// Also reached for a null date or pattern, through the caught NullPointerException.
			return Long.MAX_VALUE;
		}
	}

	public static String twoDecimal(double value) {
		// Rounds HALF_UP to two places: 3.14159 gives 3.14 and 2.5 gives 2.50. toPlainString
		// avoids exponent notation.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}


	public static boolean isNetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, info is null and the result is false.
		return info != null && info.isConnected();
	}

	public static boolean checkWifiConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A connected network of any non-Wi-Fi type, such as mobile data, gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 退出登录: 删除账户, 关闭所有页面, 回到登录页
	 */
	public static void exitLogin() {
		// The account and login flag are cleared first, the tracked activities are finished next,
		// and the login screen is started last, with the Login fragment named in its bundle.
		AccountFactory.getAccountDao().deleteAccount();
		SharedPreferenceUtils.putBoolean(UIUtils.getContext(),
				UIUtils.getString(R.string.IsLoginParams), false);
		// This loops over a copy, so an activity that removes itself from the tracked list while
		// finishing doesn't disturb the loop.
		for (BaseActivity activity : UIUtils.getContext().getAllActivitys()) {
			activity.finish();
		}
		Bundle bundle = new Bundle();
		bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),
				UIUtils.getString(R.string.Login));
		// Started from the application context, which works because intent2Element always adds
		// FLAG_ACTIVITY_NEW_TASK.
		intent2Element(UIUtils.getContext(), LoginActivity.class, bundle);
	}

	/**
	 * 推送内容为 Base64 编码的 UTF-8 文本
	 */
	public static String decode(String text) {
		try {
			// Invalid Base64 input is logged and gives null.
			return new String(Base64.decode(text, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			LogUtils.e("CommonUtil", "decode failed: " + e.getMessage());
			return null;
		}
	}
}
