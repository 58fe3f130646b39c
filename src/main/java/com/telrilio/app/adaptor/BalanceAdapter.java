/*
 * Shows a fixed list of balance entries, each drawn by a BalanceHolder built with the context
 * passed to the constructor. Paging is off, since hasMore is false and onLoadMore returns null.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.holder.BalanceHolder;
import com.telrilio.app.holder.BaseHolder;

import java.util.List;

public class BalanceAdapter extends SuperBaseAdapter<IShowBalanceInfo.BalanceItem> implements AdapterView.OnItemClickListener{
	private Context context;
	
	public BalanceAdapter(List<IShowBalanceInfo.BalanceItem> data, AbsListView absListView,Context context) {
		super(data, absListView);
		this.context = context;
		// The adapter registers itself as the click listener, but onItemClick is empty, so tapping
		// a row does nothing.
		absListView.setOnItemClickListener(this);
	}

	public BaseHolder getHolder() {
		return new BalanceHolder(context);
	}

	public List<IShowBalanceInfo.BalanceItem> onLoadMore() {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

	}
}
