/*
 * Collects device details: last GPS position, CPU name and total memory parsed from /proc files,
 * IMEI, Wi-Fi MAC, screen size, OS and brand. Each method is static and independent; those taking
 * a Context fetch a system service from it, and every result is returned as a string.
 */
package com.telrilio.app.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 获取用户手机相关信息
 */
public class MobileInfoUtils {

	// 获取用户地址
	public static String getLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String location = "";
		try {
			// Uses only the cached GPS fix without requesting an update, so it returns "" when no
			// fix exists; any exception, such as a SecurityException when location permission is
			// missing, is logged and also yields "".
			Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastLocation != null) {
				location = lastLocation.getLatitude()
						+ "," + lastLocation.getLongitude();
			}
		} catch (Exception e) {
			LogUtils.i("MobileInfoUtils", "\u7528\u6237\u6ce8\u518c\uff0c\u53d6GPS\u4fe1\u606f\u5931\u8d25!");
		}
		return location;
	}

	// 获取用户手机cpu配置
	public static String getCpuInfo() {
		String path = "/proc/cpuinfo";
		String firstLine = "";
		String[] cpuInfo = { "", "" };
		String[] words;
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			firstLine = reader.readLine();
			words = firstLine.split("\\s+");
			// The first line is split on whitespace and tokens from the third on are joined with a
			// trailing space, so "Processor : ARMv7 rev 1" gives "ARMv7 rev 1 "; an IOException
			// leaves "".
			for (int i = 2; i < words.length; i++) {
				cpuInfo[0] = cpuInfo[0] + words[i] + " ";
			}
			reader.close();
		} catch (IOException e) {
		}
		Log.i("MobileInfoUtils", "cpuinfo:" + cpuInfo[0]);
		return cpuInfo[0];
	}

	/**
	 * 获取系统总内存
	 * 
	 * @param context
	 *            可传入应用程序上下文。
	 * @return 格式化后的总内存大小。
	 */
	public static String getTotalMemory(Context context) {
		String meminfo[] = { "", "" };
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(outInfo);
		long availMem = outInfo.availMem;
		long totalMemory = 0L;
		String path = "/proc/meminfo";
		String firstLine = "";// 读取meminfo第一行，系统总内存大小
		try {
			FileReader fr = new FileReader(path);
			BufferedReader reader = new BufferedReader(fr, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
			String[] words = firstLine.split("\\s+");
			// The first meminfo line looks like "MemTotal: 4000000 kB"; the second token is
			// kilobytes, and multiplying by 1024L makes the product long, so 4000000 kB becomes
			// 4096000000 bytes without int overflow.
			totalMemory = Integer.valueOf(words[1]).intValue() * 1024L;
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		meminfo[0] = Formatter.formatFileSize(context, totalMemory);// Byte转位KB或MB
		// Available memory is formatted only for the log line; the method returns the total.
		meminfo[1] = Formatter.formatFileSize(context, availMem);
		Log.i("MobileInfoUtils", "meminfo total:" + meminfo[0] + " used:" + meminfo[1]);
		return meminfo[0];
	}

	// 获取手机imei信息
	public static String getIMEIInfo(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the TelephonyManager device id as is, including null, straight to the caller.
		return tm.getDeviceId();
	}

	// 获取手机型号信息
	public static String getModel() {
		return Build.MODEL;
	}

	// 获取手机mac地址信息
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAdd = wifiInfo.getMacAddress();
		Log.i("MobileInfoUtils", "macAdd:" + macAdd);
		return macAdd;
	}

	// 获取手机屏幕高度
	public static String getHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Pixel size of the default display, converted to a decimal string.
		return String.valueOf(wm.getDefaultDisplay().getHeight());
	}

	// 获取手机屏幕宽度
	public static String getWeith(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return String.valueOf(wm.getDefaultDisplay().getWidth());
	}

	// 获取手机操作系统
	public static String getOS() {
		return "Android";
	}

	// 获取手机操作系统版本信息
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	// 获取手机品牌信息
	public static String getMobileBrand() {
		return Build.BRAND;
	}
}
