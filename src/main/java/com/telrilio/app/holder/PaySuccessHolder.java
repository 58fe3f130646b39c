/*
 * Fills the payment-success page for one order item with its verification code, order amount and
 * amount actually paid, each appended to a label string from resources. The button hands the same
 * item to whatever DetailActivity.orderDatial() returns, so the holder must be built with a
 * DetailActivity context. initView must run before refreshView, because it assigns the text views.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.utils.UIUtils;

public class PaySuccessHolder extends BaseHolder<IShowOrders.OrderItem> implements View.OnClickListener {
    public PaySuccessHolder(Context context) {
        super(context);
    }

    private TextView tvPaySuccessCode;
    private TextView tvPaySuccessTotal;
    private TextView tvPaySuccessRealPrice;
    private TextView tvPaySuccessBut;

    @Override
    public void refreshView() {

        IShowOrders.OrderItem data = getData();

        // Plain concatenation: the field's value is appended as text directly after the label,
        // with no formatting.
        tvPaySuccessCode.setText(UIUtils.getString(R.string.pay_success_id_code) + data.identifyCode);
        tvPaySuccessTotal.setText(UIUtils.getString(R.string.pay_success_consume) + data.orderMoney);
        tvPaySuccessRealPrice.setText(UIUtils.getString(R.string.pay_success_real_price) + data.realPayMoney);
    }
    @Override
    public View initView() {
        View v = View.inflate(UIUtils.getContext(), R.layout.pay_success, null);
        assignViews(v);
        tvPaySuccessBut.setOnClickListener(this);
        return v;
    }

    private void assignViews(View v) {
        tvPaySuccessCode = (TextView) v.findViewById(R.id.tv_pay_success_code);
        tvPaySuccessTotal = (TextView) v.findViewById(R.id.tv_pay_success_total);
        tvPaySuccessRealPrice = (TextView) v.findViewById(R.id.tv_pay_success_realPrice);
        tvPaySuccessBut = (TextView) v.findViewById(R.id.tv_pay_success_but);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Passes getData(), so the detail view shows the very item this page was filled from.
            case R.id.tv_pay_success_but:
                ((DetailActivity) getContext()).orderDatial().setData(getData());
                break;
        }
    }
}
