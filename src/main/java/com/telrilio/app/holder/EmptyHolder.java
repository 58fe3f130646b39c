/*
 * Base empty-state row: initView inflates layout_empty, binds its image, text and button into
 * protected fields, and sets null data. Subclasses override refreshView to put their own image and
 * text into those fields.
 */
package com.telrilio.app.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

/**
 * 空布局
 * 
 * 
 */
public class EmptyHolder extends BaseHolder {
	/**
	 * These are bound in initView, so they stay null until it has run.
	 */
	protected ImageView ivEmpty;
	protected TextView tvEmptyContent;
	protected Button btnEmpty;

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.layout_empty, null);

		// 从view实例对象中获取我们需要的控件
		assignViews(view);

		// Empty holders carry no data. The subclass refreshView methods shown read only the bound
		// views, never getData().
		setData(null);

		return view;
	}

	@Override
	public void refreshView() {

	}

	/**
	 * 从view实例对象中获取我们需要的控件
	 * 
	 * @param view
	 */
	private void assignViews(View view) {
		ivEmpty = (ImageView) view.findViewById(R.id.iv_empty);
		tvEmptyContent = (TextView) view.findViewById(R.id.tv_empty_content);
		btnEmpty = (Button) view.findViewById(R.id.btn_empty);

	}
}
