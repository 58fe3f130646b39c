/*
 * Fills the shared empty layout with the qian image and the empty-score text when there are no
 * score records.
 */
package com.telrilio.app.holder;

import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

/**
 * 积分为空 样式
 * 
 * 
 */
public class EmptyScoreHolder extends EmptyHolder {
	@Override
	public void refreshView() {
		ivEmpty.setImageResource(R.mipmap.qian);
		tvEmptyContent.setText(UIUtils.getString(R.string.empty_score));
	}

}
