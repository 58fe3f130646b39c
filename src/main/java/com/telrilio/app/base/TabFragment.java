/*
 * Gives each tab a single FrameLayout root, created in initView, whose content is swapped
 * wholesale: addView clears it and adds one child, and the empty and error views go through that
 * same path.
 */
package com.telrilio.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.telrilio.app.R;
import com.telrilio.app.holder.EmptyHolder;
import com.telrilio.app.utils.UIUtils;

/**
 * 所有标签对应的Fragment的基类
 */
public abstract class TabFragment<T> extends SuperFragment<T>{
	
	protected EmptyHolder emptyHolder = new EmptyHolder();// 空视图
	private FrameLayout loadingPage;
	
	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		loadingPage = (FrameLayout) inflater.inflate(R.layout.fl_container, null);
		return loadingPage;
	}

	public void addView(View view) {
		// Before initView has run the root is null and the call does nothing, so content added too
		// early is dropped.
		if (loadingPage != null) {
			loadingPage.removeAllViews();
			loadingPage.addView(view);
		}
	}

	public void show() {
		
	}
	
	public void showEmptyView() {
		addView(emptyHolder.getRootView());
	}
	
	public void showErrorView() {
		addView(oncreateErrorView());
	}

	private View oncreateErrorView() {
		return View.inflate(UIUtils.getContext(), R.layout.layout_error, null);
	}
}
