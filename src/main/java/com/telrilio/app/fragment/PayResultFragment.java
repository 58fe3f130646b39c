/*
 * Shows the result of an order payment or a recharge. A string argument under PayResult is matched
 * against four known values, and the match picks the bar title and the holder. The static data
 * field is passed into the holder only for the two success variants.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;

import com.telrilio.app.R;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.PayFailureHolder;
import com.telrilio.app.holder.PaySuccessHolder;
import com.telrilio.app.holder.RechargeFailureHolder;
import com.telrilio.app.holder.RechargeSuccessHolder;
import com.telrilio.app.utils.UIUtils;

/**
 * 支付及充值结果显示
 * <p/>
 *
 */
public class PayResultFragment extends TabFragment {


    private BaseHolder holder;
    /**
     * Static, so it is shared by every instance. It must be assigned before this fragment's
     * initData runs for the success holders to get their data.
     */
    public static Object data = null;
    @Override
    public void initData() {

        Bundle arguments = getArguments();
        // Compared against four resource strings in turn, and the first match decides which holder
        // is built.
        String parameter = arguments.getString(UIUtils.getString(R.string.PayResult));
        if (UIUtils.getString(R.string.OrderPaySuccessParams).equals(parameter)) {
            setBarTitle(UIUtils.getString(R.string.pay_success));
            holder = new PaySuccessHolder(mContext);
            holder.setData(data);
        } else if (UIUtils.getString(R.string.OrderPayFailureParams).equals(parameter)) {
            setBarTitle(UIUtils.getString(R.string.pay_failure));
            holder = new PayFailureHolder(mContext);
        } else if (UIUtils.getString(R.string.RechargeSuccessParams).equals(parameter)) {
            setBarTitle(UIUtils.getString(R.string.recharge_success));
            // The recharge holders are built with no-arg constructors and receive the context
            // through setContext instead.
            holder = new RechargeSuccessHolder();
            holder.setContext(mContext);
            holder.setData(data);
        } else if (UIUtils.getString(R.string.RechargeFuilureParams).equals(parameter)) {
            setBarTitle(UIUtils.getString(R.string.recharge_failure));
            holder = new RechargeFailureHolder();
            holder.setContext(mContext);
        }
        // Adds whichever holder the matched branch created.
        addView(holder.getRootView());
    }
}
