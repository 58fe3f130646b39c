/*
 * List view preset by initView, which every constructor calls, to draw no dividers and to start
 * with pull-up loading disabled.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SuperListView extends WaterDropListView {
	public SuperListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SuperListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public SuperListView(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		setDivider(null);// 设置Listview的间距
		setPullLoadEnable(false);// 设置Listview的上拉下载不可用
	}
}
