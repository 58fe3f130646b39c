/*
 * Lists member cards. A tap looks up the stores of the card's organization through
 * StoreItemHandler and posts a CARD_601 record for that organization. The anonymous handler turns
 * each outcome into a DetailActivity screen: one store's home page, or the store list screen
 * tagged as normal, error or empty.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.api.StoreItemHandler;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowMemberCard;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.fragment.StoreItemFragment;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.MemberHolder;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public class MemberAdapter extends SuperBaseAdapter<IShowMemberCard.MemberCard> implements AdapterView.OnItemClickListener {

	private Context context;

	public MemberAdapter(List<IShowMemberCard.MemberCard> data, AbsListView absListView, Context mContext) {
		super(data, absListView);
		this.context = mContext;
		absListView.setOnItemClickListener(this);
	}

	public BaseHolder getHolder() {
		return new MemberHolder();
	}

	public List<IShowMemberCard.MemberCard> onLoadMore() {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	// 点击调转到机构主页
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		List<IShowMemberCard.MemberCard> data = getData();
		// The click position is one ahead of the data index.
		IShowMemberCard.MemberCard memberCard = data.get(position - 1);
		getStoreList(context, memberCard);
		// The record is posted right after the lookup starts, with no store id.
		AppRecordHandler.getInstance().post(context,memberCard.orgId,null, AppRecordHandler.AppRecordType.CARD_601);

	}


	// 获取门店列表
	private void getStoreList(final Context context, final IShowMemberCard.MemberCard memberCard) {
		StoreItemHandler storeItemHandler = new StoreItemHandler(context) {
			@Override
			protected void showStoreHome(IShowOrgInfo.StoreItem storeItem) {
				// Opens the OrgHome fragment with the store's organization id, store id and name.
				final Bundle bundle = new Bundle();
				bundle.putString(UIUtils.getString(R.string.OrgIdParams), storeItem.orgId);
				bundle.putString(UIUtils.getString(R.string.StoreIdParams), storeItem.storeId);
				bundle.putString(UIUtils.getString(R.string.StoreNameParams), storeItem.storeName);
				bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrgHome));
				CommonUtil.intent2Element(context, DetailActivity.class, bundle);
			}

			protected void showStoreList(View superListView) {
				// The list view is placed in the static StoreItemFragment.view before the list
				// screen opens.
				StoreItemFragment.view = superListView;
				showStoreList(UIUtils.getString(R.string.NormalParams));
			}

			@Override
			protected void showErrorView() {
				showStoreList(UIUtils.getString(R.string.ErrorParams));
			}

			@Override
			protected void showEmptyView() {
				showStoreList(UIUtils.getString(R.string.EmptyParams));
			}

			// Shared by the three list outcomes. It opens the StoreItem fragment with the tag
			// stored under the StoreItem key, so only the tag tells the normal, error and empty
			// cases apart.
			private void showStoreList(String tag) {
				Bundle bundle = new Bundle();
				bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.StoreItem));
				bundle.putString(UIUtils.getString(R.string.StoreItem), tag);

				CommonUtil.intent2Element(context, DetailActivity.class, bundle);
			}
		};
		// Looks up the stores of the card's organization with no store id and the NORMAL store
		// type.
		storeItemHandler.post(memberCard.orgId, null, StoreItemHandler.StoreType.NORMAL);
	}

}
