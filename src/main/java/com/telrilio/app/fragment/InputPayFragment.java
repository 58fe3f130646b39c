/*
 * Shows the pay-input screen for the store passed in as fragment data: the title is the store
 * name, and the store's org id goes into a Bundle that is handed on once the holder reports a
 * created order.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.View;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.InputPayHandler;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.holder.InputPayHolder;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

public class InputPayFragment extends TabFragment<StoreHomeBean.StoreHome> {
    @Override
    public void initData() {
        // The fragment data must be set, since storeName and orgId are read from it straight away.
        StoreHomeBean.StoreHome homeBean = getData();
        setBarTitle(homeBean.storeName);
        final Bundle bundle = new Bundle();
        bundle.putString(UIUtils.getString(R.string.OrgIdParams), homeBean.orgId);
        InputPayHolder holder = new InputPayHolder(mContext);
        holder.setInputHandler(new InputPayHandler() {
            @Override
            protected void successCreateOrder() {
                DetailActivity detailActivity = (DetailActivity) mContext;
                // With more than one back-stack entry, the fragment pops back and gives the bundle
                // to the order-pay fragment; otherwise it starts a new detail screen on the
                // OrderPay page and finishes the current one. mContext must be a DetailActivity.
                if (detailActivity.fm.getBackStackEntryCount() > 1) {
                    detailActivity.clickBack();
                    detailActivity.orderPay().setArguments(bundle);
                } else {
                    bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrderPay));
                    CommonUtil.intent2Element(detailActivity, DetailActivity.class, bundle);
                    detailActivity.finish();
                }
            }
        });
        holder.setData(homeBean);
        View rootView = holder.getRootView();
        addView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard so it does not stay open after leaving this screen.
        CommonUtil.hintSoftInput(mContext);
    }
}
