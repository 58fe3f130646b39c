/*
 * Shows a store list page whose content is built elsewhere and handed over through the static view
 * field. The StoreItem argument picks the state: the normal value adds that view, the error and
 * empty values show the matching views, and any other value shows nothing. The title depends on
 * whether a CouponDetail argument is present.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.utils.UIUtils;

/**
 * 选择门店
 */

public class StoreItemFragment extends TabFragment{

    public static View view;

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        String status = bundle.getString(UIUtils.getString(R.string.StoreItem));
        String couponDetail = bundle.getString(UIUtils.getString(R.string.CouponDetail));
        if(!TextUtils.isEmpty(couponDetail)){
            setBarTitle(UIUtils.getString(R.string.coupon_store));
        }else {
            setBarTitle(UIUtils.getString(R.string.select_store));
        }

        if (UIUtils.getString(R.string.NormalParams).equals(status)) {
            addView(view);
            // 用过即释放, 静态字段不再持有页面的 View
            view = null;
        } else if (UIUtils.getString(R.string.ErrorParams).equals(status)) {
            showErrorView();
        } else if (UIUtils.getString(R.string.EmptyParams).equals(status)) {
            showEmptyView();
        }
    }
}
