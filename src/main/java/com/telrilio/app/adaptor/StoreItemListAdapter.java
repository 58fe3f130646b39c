/*
 * Lists an organisation's stores. Tapping an open store records the choice, closes every
 * DetailActivity known to the application and opens a fresh DetailActivity on that store's
 * organisation home. A store whose status is not 0 only shows a toast saying it has suspended
 * business. No paging.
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
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.base.BaseApplication;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.StoreItemHolder;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

import java.util.List;

public class StoreItemListAdapter extends SuperBaseAdapter<IShowOrgInfo.StoreItem> implements AdapterView.OnItemClickListener {

	/**
	 * Used for the record request and as the starting point of the new activity.
	 */
	protected Context context;

    public StoreItemListAdapter(List<IShowOrgInfo.StoreItem> data, AbsListView listView,Context context) {
        super(data, listView);
        listView.setOnItemClickListener(this);
		this.context = context;
    }

    @Override
    public BaseHolder getHolder() {
        return new StoreItemHolder();
    }

    @Override
    public List<IShowOrgInfo.StoreItem> onLoadMore() {
        return null;
    }

    @Override
    public boolean hasMore() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        IShowOrgInfo.StoreItem storeItem = getData().get(position - 1);
		// Only status 0 counts as open; any other value blocks the tap.
		if(storeItem.status != 0){
			CommonUtil.showToast("该门店已暂停营业");
		}else {
			AppRecordHandler.getInstance().post(context,storeItem.orgId,storeItem.storeId, AppRecordHandler.AppRecordType.STORE_602);
			BaseApplication application = UIUtils.getContext();
			List<BaseActivity> activities = application.getAllActivitys();
			// Runs before the new activity is started, so the one about to open is not among those
			// closed; the starting context may itself be finished here.
			for (BaseActivity activity : activities) {
				if(activity instanceof DetailActivity)
					activity.finish();
			}
			Bundle bundle = new Bundle();
			bundle.putString(UIUtils.getString(R.string.OrgIdParams),storeItem.orgId);
			bundle.putString(UIUtils.getString(R.string.StoreIdParams),storeItem.storeId);
			bundle.putString(UIUtils.getString(R.string.StoreNameParams),storeItem.storeName);
			// Tells the new DetailActivity to show the organisation home fragment.
			bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams),UIUtils.getString(R.string.OrgHome));
			CommonUtil.intent2Element(context, DetailActivity.class,bundle);
		}
    }
}
