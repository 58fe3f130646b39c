/*
 * Settings row that reuses the MineHomeItemView layout, hides its image and shows an open or
 * closed switch icon in the arrow slot. initIvArrows loads the stored state for a key, using state
 * as the default. Each click flips isOpen, swaps the icon and reports the new value to the
 * listener. onClick writes nothing to preferences, so saving the value is left to the listener.
 */
package com.telrilio.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telrilio.app.R;
import com.telrilio.app.utils.SharedPreferenceUtils;

public class SettingPromptItem extends MineHomeItemView implements
		View.OnClickListener {
	private ImageView ivArrows;
	private boolean isOpen = false;
	private void initView(Context context) {
		ivArrows = (ImageView) findViewById(R.id.iv_arrows);
		findViewById(R.id.iv_mine_home_item_image).setVisibility(View.GONE);
		ivArrows.setImageResource(R.mipmap.g_close);
		ivArrows.setOnClickListener(this);
	}

	public SettingPromptItem(Context context) {
		super(context);
		initView(context);
	}

	public SettingPromptItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void initIvArrows(String key, boolean state){
		isOpen = SharedPreferenceUtils.getBoolean(getContext(), key , state);
		ivArrows.setImageResource(isOpen ? R.mipmap.k_open : R.mipmap.g_close);
	}

	@Override
	public void onClick(View v) {
		// isOpen starts false until initIvArrows loads a stored value.
		isOpen = !isOpen;
		ivArrows.setImageResource(isOpen ? R.mipmap.k_open : R.mipmap.g_close);
		if(onSwitchListener!=null)onSwitchListener.onSwitch(this, isOpen);
	}

	private OnSwitchListener onSwitchListener;
	public interface OnSwitchListener{
		void onSwitch(View view, boolean isOpen);
	}
	public void setOnSwitchListener(OnSwitchListener onSwitchListener){
		this.onSwitchListener = onSwitchListener;
	}
}
