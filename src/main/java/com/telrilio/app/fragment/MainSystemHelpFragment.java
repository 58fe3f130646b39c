/*
 * Help page: sets the bar title from the help string and inflates the static help layout with no
 * parent.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.utils.UIUtils;

/**
 * @Desc: 系统设置--->帮助界面
 */
public class MainSystemHelpFragment extends SuperFragment {

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        setBarTitle(UIUtils.getString(R.string.help));
        return inflater.inflate(R.layout.main_system_help, null);
    }
}
