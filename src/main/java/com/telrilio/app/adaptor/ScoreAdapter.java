/*
 * Lists score entries per organization. A tap builds a detail address from the clicked entry's
 * member id, organization id and score total. It hands that address to the web view fragment of
 * the hosting DetailActivity.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowScore;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.ScoreItemHolder;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

/**
 * Score list. A click opens the web view fragment on a SCORE_DETAIL_URL address built from the clicked
 * item.
 */
public class ScoreAdapter extends SuperBaseAdapter<IShowScore.ScoreItem> implements AdapterView.OnItemClickListener {
	/**
	 * Must be a DetailActivity, since clicks cast it to reach webView.
	 */
	private Context context;
	private String Tag = "ScoreAdapter";
	
	public ScoreAdapter(List<IShowScore.ScoreItem> data, AbsListView absListView, Context context) {
		super(data, absListView);
		absListView.setOnItemClickListener(this);
		this.context = context;
	}

	public BaseHolder getHolder() {
		return new ScoreItemHolder();
	}
	
	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public List<IShowScore.ScoreItem> onLoadMore() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtils.i(Tag, "点击积分列表条目" + (position-1) + "了");
		
		
		// Click positions are one ahead of the data index, so position 1 reads item 0.
		IShowScore.ScoreItem scoreItem = getData().get(position - 1);
		Bundle bundle = new Bundle();
		// The org_id field is turned into text with String.valueOf before it is appended.
		String orgId = String.valueOf(scoreItem.org_id);
		// Values are appended as they are. E.g. member_id 12, org_id 5 and org_score 30 give
		// SCORE_DETAIL_URL + "?member_id=12&org_id=5&total=30".
		StringBuilder url = new StringBuilder();
		url.append(Constants.SCORE_DETAIL_URL);
		url.append("?");
		url.append("member_id=");
		url.append(scoreItem.member_id + "&");
		url.append("org_id=");
		url.append(orgId + "&");
		url.append("total=");
		url.append(scoreItem.org_score);
		
		// The address is passed under the WebUrlParams key as the web view fragment's arguments.
		bundle.putString(UIUtils.getString(R.string.WebUrlParams), url.toString());
		((DetailActivity)context).webView().setArguments(bundle);
		
	}

}
