/*
 * ViewPager that asks its parent to stop intercepting on every touch event it receives, so an
 * enclosing scrolling view cannot take over the gesture.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 顶部轮播图的ViewPager: 拖动时不让父控件拦截触摸事件
 */
public class TopNewScrollViewPager extends ViewPager {

	public TopNewScrollViewPager(Context context) {
		super(context);
	}

	public TopNewScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The request comes before dispatch on every event because a parent clears it at each new
		// ACTION_DOWN.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
}
