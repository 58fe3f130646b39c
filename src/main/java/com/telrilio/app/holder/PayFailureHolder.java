/*
 * Inflates the payment-failure page, whose single button calls clickBack on the hosting
 * DetailActivity, so the holder's context must be that activity. refreshView displays no data.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.utils.UIUtils;

/**
 * 支付失败的详情页
 */
public class PayFailureHolder extends BaseHolder {
    public PayFailureHolder(Context context) {

        super(context);
    }

    private TextView tvPaySuccessBut;

    @Override
    public void refreshView() {

    }

    @Override
    public View initView() {
        // The layout is inflated with the application context from UIUtils, while the click
        // handler relies on the holder's own context.
        View v = View.inflate(UIUtils.getContext(), R.layout.pay_fail, null);

        tvPaySuccessBut = (TextView) v.findViewById(R.id.tv_pay_success_but);

        tvPaySuccessBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((DetailActivity) getContext()).clickBack();

            }
        });
        return v;
    }


}
