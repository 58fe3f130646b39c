/*
 * About page: inflates a static layout in initView and sets the bar title to the about-us string
 * in initData.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.utils.UIUtils;

/**
 * 关于我们页面
 */
public class MainSystemWoFragment extends SuperFragment {
    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_system_msg, null);
    }

    @Override
    public void initData() {
        setBarTitle(UIUtils.getString(R.string.about_us));
    }
}
