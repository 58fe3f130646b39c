/*
 * Loads an organisation's balance entries from the network and shows them in a list. It shows an
 * empty view when nothing comes back and an error view on failure. The org id comes from the
 * fragment arguments when present.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;

import com.telrilio.app.R;
import com.telrilio.app.adaptor.BalanceAdapter;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.protocol.BalanceProtocol;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;

import java.util.List;

/**
 * 机构余额界面
 */
public class BalanceFragment extends TabFragment implements
		BaseProtocol.HttpListener<IShowBalanceInfo> {

	BalanceProtocol protocol = new BalanceProtocol();

	@Override
	public void initData() {
		setBarTitle(UIUtils.getString(R.string.balance));
		Bundle arguments = getArguments();
		// Without arguments the protocol gets a null org id, and the request is still sent.
		if (arguments != null) {
			String data = arguments.getString(UIUtils
					.getString(R.string.OrgIdParams));
			protocol.setParams(data);
		} else {
			protocol.setParams(null);
		}
		protocol.getDataFromNet(this);
	}

	@Override
	public void onLoadingCache(IShowBalanceInfo result) {

	}

	@Override
	public void onFailure(Exception e) {
		showErrorView();
	}

	@Override
	public void onSuccess(IShowBalanceInfo result) {
		// Both a null result and a null or zero-size data list end in the empty view; only a
		// non-empty list is rendered.
		if (result != null) {
			if (result.data != null && result.data.size() > 0) {
				showView(result.data);
			} else {
				showEmptyView();
			}
		} else {
			showEmptyView();
		}
	}

	private void showView(List<IShowBalanceInfo.BalanceItem> data) {
		// The list is built with the application context, while the adapter gets mContext.
		SuperListView listView = new SuperListView(UIUtils.getContext());
		listView.setAdapter(new BalanceAdapter(data, listView, mContext));
		addView(listView);
	}
}
