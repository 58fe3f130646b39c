/*
 * Shows the "join as member" page in one of three states chosen by a string argument: an error
 * view, an empty view, or the member data rendered through AddMemberHolder.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowAddMember;
import com.telrilio.app.holder.AddMemberHolder;
import com.telrilio.app.utils.UIUtils;

public class AddMemberFragment extends TabFragment {
	private final static String TAG = "AddMemberFragment";
	@Override
	public void initData() {
		// 加载加入会员的页面
		setBarTitle("加入会员");
		// getArguments() must be non-null here; the fragment is expected to be created with an
		// arguments bundle holding the AddMember key.
		Bundle arguments = getArguments();
		String data = arguments.getString(UIUtils.getString(R.string.AddMember));
		if (UIUtils.getString(R.string.ErrorParams).equals(data)) {
			showErrorView();
		} else if (UIUtils.getString(R.string.EmptyParams).equals(data)) {
			showEmptyView();
		} else {
			// Any value other than the two markers falls through here, and getData() is then
			// assumed to hold a MemberData.
			IShowAddMember.MemberData member = (IShowAddMember.MemberData) getData();
			AddMemberHolder holder = new AddMemberHolder(mContext);
			holder.setData(member);
			View view = holder.getRootView();
			addView(view);
		}
	}
}
