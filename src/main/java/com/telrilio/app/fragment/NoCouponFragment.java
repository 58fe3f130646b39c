/*
 * Shows a fixed informational layout when there are no coupons, titled with the no-consume-money
 * string.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.utils.UIUtils;

/**
 * 没有优惠券时 跳转指向Fragment页面
 * <p>
 *
 */
public class NoCouponFragment extends SuperFragment {

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return View.inflate(UIUtils.getContext(), R.layout.what_direction, null);
    }

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.no_consume_money_title));
    }

}
