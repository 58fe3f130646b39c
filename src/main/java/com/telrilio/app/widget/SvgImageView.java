/*
 * ImageView subclass that adds no behavior; its three constructors pass straight through, so it
 * can be created in code or inflated from XML.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 会员卡列表中显示商家 logo 的图片控件
 */
public class SvgImageView extends ImageView {

	public SvgImageView(Context context) {
		super(context);
	}

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SvgImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
