/*
 * Fills the shared empty layout for an empty member-card list. It shows the action button and sets
 * the card image and empty-card text, and the button opens DetailActivity on the new-guide page.
 */
package com.telrilio.app.holder;

import android.os.Bundle;
import android.view.View;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

/**
 * 会员卡为空样式
 * 
 * 
 */
public class EmptyCardHolder extends EmptyHolder {
	@Override
	public void refreshView() {
		btnEmpty.setVisibility(View.VISIBLE);
		ivEmpty.setImageResource(R.mipmap.credit);
		tvEmptyContent.setText(UIUtils.getString(R.string.empty_card));

		btnEmpty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The bundle key and its value both come from string resources.
				bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.NewGuide));
				// 跳转到新手教程
				CommonUtil.intent2Element(UIUtils.getContext(), DetailActivity.class, bundle);

			}
		});
	}
}
