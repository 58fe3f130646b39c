/*
 * Sends a create-order request and reports the outcome. A failure or any code other than the
 * success code shows a toast, while the success code calls successCreateOrder in the subclass.
 * Every callback path sets the shared InputPayHolder.isCommit flag to false.
 */
package com.telrilio.app.api;

import com.telrilio.app.R;
import com.telrilio.app.bean.CreateOrderBean;
import com.telrilio.app.holder.InputPayHolder;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.CreateOrderProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

public abstract class InputPayHandler {

    public void post(String orgId,String storeId,String payMoney,String noDuct) {
        CreateOrderProtocol protocol = new CreateOrderProtocol();
        protocol.setParams(orgId, storeId, payMoney, noDuct);
        // Arguments go to the protocol in the order orgId, storeId, payMoney, noDuct; the reply
        // arrives later on InputPayCallBack.
        protocol.getDataFromNet(new InputPayCallBack());
    }

    class InputPayCallBack extends AbstactHttpListener<CreateOrderBean> {


        @Override
        public void onFailure(Exception e) {
            CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
            InputPayHolder.isCommit = false;
        }

        @Override
        public void onSuccess(CreateOrderBean result) {
            InputPayHolder.isCommit = false;
            if (result != null) {
                // Only an exact match with the SuccessCode string resource counts as success; a
                // null code falls through to the busy toast.
                if (UIUtils.getString(R.string.SuccessCode).equals(result.code)) {
                    successCreateOrder();
                } else {
                    CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
                }
            } else {
                CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
            }
        }
    }
    protected   abstract void successCreateOrder();
}
