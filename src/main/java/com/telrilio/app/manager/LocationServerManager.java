/*
 * Builds a Baidu LocationClient with the listener registered and options set, but leaves starting
 * it to the caller.
 */
package com.telrilio.app.manager;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 创建配置好的定位客户端, 由调用者启动
 */
public class LocationServerManager {

	public static LocationClient createLocation(Context context, BDLocationListener listener) {
		LocationClient client = new LocationClient(context);
		client.registerLocationListener(listener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A scan span of 0 requests a single location fix instead of periodic updates.
		option.setScanSpan(0);
		client.setLocOption(option);
		return client;
	}
}
