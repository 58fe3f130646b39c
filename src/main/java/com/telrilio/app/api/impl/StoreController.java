/*
 * Requests store data for an org and store through a StoreItemHandler and reacts to the callbacks
 * it makes. showStoreHome opens the org home page in DetailActivity with the org id, store id and
 * store name, then finishes the current activity. showStoreList hands the prepared view to
 * StoreItemFragment and gives the fragment a normal-state argument. showErrorView and
 * showEmptyView set the matching state argument and switch the fragment to that view. Every
 * callback except showStoreHome casts the context to DetailActivity.
 */
package com.telrilio.app.api.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.StoreItemHandler;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.fragment.StoreItemFragment;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

public class StoreController {
    public void controller(Context context, String orgId, String storeId) {
        StoreItemHandler handler = new StoreItemHandler(context) {
            @Override
            protected void showStoreHome(IShowOrgInfo.StoreItem item) {
                Bundle bundle = new Bundle();
                bundle.putString(UIUtils.getString(R.string.OrgIdParams), item.orgId);
                bundle.putString(UIUtils.getString(R.string.StoreIdParams), item.storeId);
                bundle.putString(UIUtils.getString(R.string.StoreNameParams), item.storeName);
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrgHome));
                CommonUtil.intent2Element(context, DetailActivity.class, bundle);
                ((BaseActivity) context).finish();
            }

            @Override
            protected void showStoreList(View view) {
                // The view is handed over through a static field because the arguments Bundle
                // built by param carries only strings.
                StoreItemFragment.view = view;
                ((DetailActivity) context).storeItem(UIUtils.getString(R.string.StoreItem)).setArguments(param(UIUtils.getString(R.string.NormalParams)));
            }

            @Override
            protected void showErrorView() {
                StoreItemFragment storeItem = ((StoreItemFragment) ((DetailActivity) context).storeItem(UIUtils.getString(R.string.StoreItem)));
                storeItem.setArguments(param(UIUtils.getString(R.string.ErrorParams)));
                storeItem.showErrorView();
            }

            @Override
            protected void showEmptyView() {
                StoreItemFragment storeItem = ((StoreItemFragment) ((DetailActivity) context).storeItem(UIUtils.getString(R.string.StoreItem)));
                storeItem.setArguments(param(UIUtils.getString(R.string.EmptyParams)));
                storeItem.showEmptyView();
            }

            // Builds the state argument under the StoreItem key. storeId, captured from
            // controller's parameter, is added under the CouponDetail key only when non-empty, so
            // a null or "" id leaves that key out.
            private Bundle param(String tag) {
                Bundle bundle = new Bundle();
                bundle.putString(UIUtils.getString(R.string.StoreItem), tag);
                if (!TextUtils.isEmpty(storeId))
                    bundle.putString(UIUtils.getString(R.string.CouponDetail), storeId);
                return bundle;
            }
        };
        // The request starts only here, after all callbacks are defined. NORMAL selects the
        // handler's store type.
        handler.post(orgId, storeId, StoreItemHandler.StoreType.NORMAL);
    }
}
