/*
 * Shows a static help page on getting the SMS verification code: it inflates the sms_help layout,
 * sets the bar title and loads no data.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.utils.UIUtils;

/**
 * 获取验证码说明界面
 */

public class SMSHelpFragment extends SuperFragment{

    @Override
    public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.sms_help,null);
        setBarTitle(UIUtils.getString(R.string.sendVerifyCodeHelp));
        return view;
    }
}
