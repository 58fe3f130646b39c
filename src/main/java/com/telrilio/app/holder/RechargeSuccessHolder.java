/*
 * Shows the recharged amount, read from the static rechargeMoney, formatted to two decimals after
 * a yuan sign. Its button opens DetailActivity on the web view fragment, pointing it at the
 * recharge record list for the current member. The member's password is sent as POST data with
 * that request.
 */
package com.telrilio.app.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

/**
 * 充值成功的详情页
 */
public class RechargeSuccessHolder extends BaseHolder<String> {


    @Override
    public void refreshView() {

        // Example: a rechargeMoney of 50 gives the label, the full-width yuan sign, a space and
        // "50.00".
        tvPaySuccessCode.setText(UIUtils.getString(R.string.recharge_money)+"\uffe5 "+String.format("%.2f", rechargeMoney));

    }

    @Override
    public View initView() {
        View v = View.inflate(UIUtils.getContext(), R.layout.recharge_success, null);
        tvPaySuccessCode=(TextView) v.findViewById(R.id.tv_pay_success_code);
        tvPaySuccessBut = (TextView) v.findViewById(R.id.tv_pay_success_but);

        tvPaySuccessBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                //启动充值记录
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.Webview));
                IShowAccount myAccount = AccountFactory.getIShowAccount();
                // The member id from AccountFactory is appended as the member_id query parameter.
                String rechargeRecordUrl = Constants.RECHARGE_RECORD_LIST_URL + "?member_id=" + myAccount.getMemberId();
                bundle.putString(UIUtils.getString(R.string.WebUrlParams), rechargeRecordUrl);
                bundle.putString(UIUtils.getString(R.string.WebPostParams), "password=" + myAccount.getPwd());
                CommonUtil.intent2Element(getContext(), DetailActivity.class, bundle);

            }
        });
        return v;
    }

    /**
     * Static, so it is shared by all instances; it must be set before refreshView runs, otherwise
     * 0.00 is shown.
     */
    public static double rechargeMoney=0d;
    private TextView tvPaySuccessBut;
    private TextView tvPaySuccessCode;
}
