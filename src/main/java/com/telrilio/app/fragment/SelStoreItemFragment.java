/*
 * Manual-pay step for picking a store: it marks the store step, sets the title and adds the view
 * passed in as fragment data, so getData() must hold a View.
 */
package com.telrilio.app.fragment;

import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.base.SuperManualPayFragment;
import com.telrilio.app.utils.UIUtils;

/**
 * 选择门店
 */

public class SelStoreItemFragment extends SuperManualPayFragment {

    @Override
    public void initData() {
        super.initData();
        setStoreRadioChecked();
        setBarTitle(UIUtils.getString(R.string.manual_pay_sel_store));
        addManualPayView((View) getData());
    }

}
