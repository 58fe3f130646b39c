/*
 * Fills the shared empty layout with the speech image and the empty-message text when there are no
 * messages.
 */
package com.telrilio.app.holder;

import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

/**
 * 消息为空样式
 * 
 * 
 */
public class EmptyMsgHolder extends EmptyHolder {
	@Override
	public void refreshView() {
		ivEmpty.setImageResource(R.mipmap.speech);
		tvEmptyContent.setText(UIUtils.getString(R.string.empty_msg));
	}
}
