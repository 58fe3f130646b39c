/*
 * Shows member cards in a list and, on a tap, loads the stores of the tapped card's organisation
 * into the store-selection fragment of the hosting DetailActivity, then records the tap. The
 * constructor registers the adapter as the list's click listener. The anonymous StoreItemHandler
 * routes its list, error and empty results back through that same activity. Paging is off: hasMore
 * is false and onLoadMore yields null.
 */
package com.telrilio.app.adaptor;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.api.StoreItemHandler;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.base.SuperManualPayFragment;
import com.telrilio.app.bean.IShowMemberCard;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.SelectCardHolder;

import java.util.List;

/**
 * 卡券适配器
 */
public class SelectCardAdapter extends SuperBaseAdapter<IShowMemberCard.MemberCard>
		implements AdapterView.OnItemClickListener {
	/**
	 * Must be a DetailActivity, since every store callback casts it to one; it is also the context
	 * passed to the record request.
	 */
	private Context context;
	public SelectCardAdapter(List<IShowMemberCard.MemberCard> data, AbsListView listView, Context context) {
		super(data, listView);
		listView.setOnItemClickListener(this);
		this.context = context;
	}

	@Override
	public BaseHolder getHolder() {
		return new SelectCardHolder();
	}

	@Override
	public List<IShowMemberCard.MemberCard> onLoadMore() {
		return null;
	}

	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is one above the data index, so position 1 selects the first card.
		IShowMemberCard.MemberCard memberCard = getData().get(position - 1);
		//跳转门店列表
		getStoreList(memberCard);
        AppRecordHandler.getInstance().post(context, memberCard.orgId, null, AppRecordHandler.AppRecordType.CARD_601);
	}

	private void getStoreList(IShowMemberCard.MemberCard memberCard) {
		// Store-home results are ignored here; only the list, error and empty cases update the
		// selection fragment.
		StoreItemHandler handler = new StoreItemHandler(context) {
			@Override
			protected void showStoreHome(IShowOrgInfo.StoreItem storeItem) {
			}

			@Override
			protected void showStoreList(View superListView) {
				((DetailActivity) SelectCardAdapter.this.context).selStoreItem().setData(superListView);
			}

			@Override
			protected void showErrorView() {
				SuperManualPayFragment superFragment = (SuperManualPayFragment) ((DetailActivity) SelectCardAdapter.this.context)
						.selStoreItem();
				superFragment.showErrorView();
			}

			@Override
			protected void showEmptyView() {
				SuperManualPayFragment superFragment = (SuperManualPayFragment) ((DetailActivity) SelectCardAdapter.this.context)
						.selStoreItem();
				superFragment.showEmptyView();
			}
		};
		// No store id is sent, so the request covers the whole organisation of the card.
		handler.post(memberCard.orgId, null, StoreItemHandler.StoreType.MANUALPAY);
	}
}
