/*
 * Inflates the recharge-failure page, whose button calls clickBack on the hosting DetailActivity,
 * so getContext() must return that activity. No data is displayed, so refreshView does nothing.
 */
package com.telrilio.app.holder;

import android.view.View;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

/**
 * 充值失败的详情页
 */

public class RechargeFailureHolder extends BaseHolder {



    @Override
    public void refreshView() {

    }

    @Override
    public View initView() {
        View v = View.inflate(UIUtils.getContext(), R.layout.recharge_fail, null);

        tvPaySuccessBut = (TextView) v.findViewById(R.id.tv_pay_success_but);

        tvPaySuccessBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((DetailActivity) getContext()).clickBack();

            }
        });
        return v;
    }

    private TextView tvPaySuccessBut;
}
