/*
 * Holds process-wide state set once in onCreate: the application instance, a Handler created on
 * the main thread, and that thread's id. The static getters expose these to UIUtils. onCreate also
 * initializes the image loader with its default configuration. Live BaseActivity instances are
 * tracked through addActivity and removeActivity, and getAllActivitys hands out a copy of that
 * list.
 */
package com.telrilio.app.base;

import android.app.Application;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口: 保存全局上下文、主线程Handler，并记录打开的Activity
 */
public class BaseApplication extends Application {
	private static BaseApplication application;
	private static Handler handler;
	private static int mainThreadId;
	private final List<BaseActivity> activities = new LinkedList<BaseActivity>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		handler = new Handler();
		mainThreadId = android.os.Process.myTid();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static BaseApplication getApplication() {
		return application;
	}

	public static Handler getHandler() {
		return handler;
	}

	public static int getMainThreadId() {
		return mainThreadId;
	}

	public void addActivity(BaseActivity activity) {
		activities.add(activity);
	}

	public void removeActivity(BaseActivity activity) {
		activities.remove(activity);
	}

	/**
	 * A copy, so callers may finish activities while they walk it.
	 */
	public List<BaseActivity> getAllActivitys() {
		return new LinkedList<BaseActivity>(activities);
	}
}
