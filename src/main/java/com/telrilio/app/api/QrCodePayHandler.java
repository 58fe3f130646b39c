/*
 * Handles a scanned payment QR code inside a DetailActivity. handler picks one of two requests:
 * without a trade number or computer id it checks the store with orgId and storeId, otherwise it
 * fetches that dish order. Replies open DetailActivity screens (order pay, input pay, add member),
 * show dialogs that finish the activity, or call the subclass's showView, showEmptyView and
 * showErrorView. The constructor's Context is cast to both BaseActivity and DetailActivity, so it
 * must be a DetailActivity that is also a BaseActivity.
 */
package com.telrilio.app.api;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AddMemberHandler.HandlerType;
import com.telrilio.app.api.impl.ScanPayQrCodeImpl;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.OrderDishBean;
import com.telrilio.app.bean.OrderDishBean.OrderData;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.bean.StoreHomeBean.StoreHome;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.manager.DialogManager.OnYesNoClickListener;
import com.telrilio.app.manager.LoadingDialogManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.CheckTowCodeMsgProtocol;
import com.telrilio.app.protocol.QrCodePayProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;

public abstract class QrCodePayHandler {
    private Context mContext;
    /**
     * Loading dialog shown only around the dish order request.
     */
    private LoadingDialogManager manager;

    public QrCodePayHandler(Context context) {
        this.mContext = context;
        manager = new LoadingDialogManager(context);
    }

    /**
     * Nothing is sent while the activity is finishing.
     */
    public void handler(String tradeNo, String orgId, String storeId, String computorId) {
        if (!isFinish()) {
            // TextUtils.isEmpty is true for null or empty, so a missing tradeNo or computorId
            // leads to a store check only.
            if (TextUtils.isEmpty(tradeNo) || TextUtils.isEmpty(computorId)) {
                orderPayHandler(orgId, storeId);
            } else {
                // 带订单信息
                dishOrderHandler(tradeNo, orgId, storeId, computorId);
            }
        }
    }

    protected void orderPayHandler(final String orgId, final String storeId) {
        CheckTowCodeMsgProtocol protocol = new CheckTowCodeMsgProtocol();
        protocol.setParams(orgId, storeId);
        protocol.getDataFromNet(new AbstactHttpListener<SimpleDataBean>() {

            @Override
            public void onFailure(Exception e) {
                CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
            }

            @Override
            public void onSuccess(SimpleDataBean data) {
                // A null reply does nothing.
                if (data != null) {
                    // The success code opens order pay with orgId, and the member-missing code
                    // opens the add-member flow for QR pay. Any other code opens input pay for
                    // this store, with data.data as its name.
                    if (UIUtils.getString(R.string.SuccessCode).equals(data.code)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(UIUtils.getString(R.string.OrgIdParams), orgId);
                        ((DetailActivity) mContext).orderPay().setArguments(bundle);

                    } else if (UIUtils.getString(R.string.MemberNoExistCode).equals(data.code)) {
                        ((DetailActivity) mContext).addmemberHandler(ScanPayQrCodeImpl.url,
                                AddMemberHandler.HandlerType.QRCODE_PAY);

                    } else {
                        // StoreHome is an inner class, so it is created through a StoreHomeBean
                        // instance.
                        StoreHome storeHome = new StoreHomeBean().new StoreHome();
                        storeHome.storeId = storeId;
                        storeHome.orgId = orgId;
                        storeHome.storeName = data.data;
                        ((DetailActivity) mContext).inputPay().setData(storeHome);
                    }
                }
            }
        });
    }

    private void dishOrderHandler(final String tradeNo, final String orgId,
                                  final String storeId, String computorId) {
        QrCodePayProtocol protocol = new QrCodePayProtocol();
        protocol.setParams(tradeNo, orgId, storeId, computorId);
        // Shown before sending; both callbacks dismiss it first.
        manager.show();
        protocol.getDataFromNet(new AbstactHttpListener<OrderDishBean>() {

            @Override
            public void onFailure(Exception e) {
                manager.dismiss();
                showErrorView();
            }

            @Override
            public void onSuccess(OrderDishBean data) {
                manager.dismiss();
                // The activity may have finished while waiting; the reply is then dropped.
                if (!isFinish()) {
                    if (data != null) {
                        // data.code must hold a decimal integer for Integer.valueOf to parse it.
                        switch (Integer.valueOf(data.code)) {
                            // Codes 200 and 400002 share this branch: without order data the user
                            // is asked whether to pay now, and otherwise the order is shown.
                            case 200:
                            case 400002:
                                if (data.data == null) {
                                    DialogManager.showDialogYesNo(mContext, UIUtils.getString(R.string.goto_pay),
                                            UIUtils.getString(R.string.later_say),
                                            UIUtils.getString(R.string.titlePropmt), data.message,
                                            new OnYesNoClickListener() {

                                                @Override
                                                public void onYesClick(View v) {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString(UIUtils.getString(R.string.OrgIdParams), orgId);
                                                    ((DetailActivity) mContext).orderPay().setArguments(bundle);
                                                }

                                                @Override
                                                public void onNoClick(View v) {
                                                    // Declining runs the listener's default handling,
                                                    // then closes the activity.
                                                    super.onNoClick(v);
                                                    ((DetailActivity) mContext).finish();
                                                }
                                            });
                                    // Returning here keeps the null data.data from being used
                                    // below.
                                    return;
                                }
                                // The order gets orgId from the request before it is shown.
                                data.data.orgId = orgId;
                                showView(data.data);
                                break;
                            // Each of these codes shows a fixed message; confirming it finishes
                            // the activity through showDialog.
                            case 400001:
                                showDialog("订单编号不存在!");
                                break;
                            case 400003:
                                showDialog("此订单已埋单，如需查看详情请到我的订单查看!");
                                break;
                            case 400004:
                                showDialog("消息服务器通信失败!");
                                break;
                            case 400005:
                                showDialog("点餐服务器通信失败!");
                                break;
                            case 400009:
                                showDialog("订单抓取失败!");
                                break;
                            case 601:
                                // Builds the add-member address from the old org and store
                                // parameter names, e.g. base?<org key>=<orgId>&<store
                                // key>=<storeId>, with the values appended as given.
                                String addMember = Constants.Add_MEMBER_URL + "?"
                                        + UIUtils.getString(R.string.OldOrgIdParams) + "=" + orgId + "&"
                                        + UIUtils.getString(R.string.OldStoreIdParams) + "=" + storeId;
                                ((DetailActivity) mContext).addmemberHandler(addMember, HandlerType.QRCODE_PAY);
                                break;
                            default:
                                // Any other code shows the server's own message.
                                showDialog(data.message);
                                break;
                        }
                    } else {
                        // A null reply leaves the empty state to the subclass.
                        showEmptyView();
                    }
                }
            }
        });
    }

    /**
     * True once the hosting activity is finishing; used to skip new scans and late dish order
     * replies.
     */
    private boolean isFinish() {
        boolean isFinish = false;
        if (((BaseActivity) mContext).isFinishing()) {
            isFinish = true;
        }
        return isFinish;
    }

    /**
     * OK dialog whose button closes the activity, used for the terminal error codes.
     */
    public void showDialog(String message) {
        DialogManager.showOkDialog(mContext, message, new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DetailActivity) mContext).finish();
            }
        });
    }

    /**
     * Receives the order with orgId already set.
     */
    protected abstract void showView(OrderData data);

    /**
     * Called when the dish order reply is null.
     */
    protected abstract void showEmptyView();

    /**
     * Called when the dish order request fails.
     */
    protected abstract void showErrorView();
}
