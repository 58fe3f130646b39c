/*
 * Creates objects from class names at run time through their public no-argument constructors.
 * getHttpClient uses the name stored in the R.string.HttpClient resource, and getObjectByClassName
 * uses any name it is given. Any failure is printed and logged and yields null, so callers must
 * check the result.
 */
package com.telrilio.app.factory;

import com.telrilio.app.R;
import com.telrilio.app.protocol.IHttpClient;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

public class HttpClientFactory {
	private static final String TAG = "HttpClientFactory";
	private static HttpClientFactory instance;

	private HttpClientFactory() {

	}

	private static synchronized void initHttpClientFactory() {
		if (instance == null) {
			instance = new HttpClientFactory();
		}
	}

	public static HttpClientFactory getInstance() {
		if (instance == null) {
			HttpClientFactory.initHttpClientFactory();
		}
		return instance;
	}
	
	/**
	 * 此处获取Http协议路径(根据资源文件中HttpClient获取)
	 * @return
	 */
	public IHttpClient getHttpClient() {
		IHttpClient clientImpl = null;
		String className = UIUtils.getString(R.string.HttpClient);
		try {
			// 动态加载对象
			Class clientClass = Class.forName(className);
			// Each call makes a fresh instance; nothing is cached between calls.
			clientImpl = (IHttpClient) clientClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i(TAG, "Exception==>" + e.getMessage());
			clientImpl = null;
		}
		return clientImpl;
	}

	/**
	 * 此处根据传入的类名创建对象
	 * 
	 * @return
	 */
	public Object getObjectByClassName(String className) {
		Object clientImpl = null;
		try {
			// 动态加载对象
			Class clientClass = Class.forName(className);
			clientImpl = clientClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.i(TAG, "Exception==>" + e.getMessage());
			clientImpl = null;
		}
		return clientImpl;
	}
}
