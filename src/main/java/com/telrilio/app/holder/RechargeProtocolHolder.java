/*
 * Shows the recharge agreement in a dialog for one organisation's balance item and records the
 * user's acceptance. refreshView stores the item and opens the dialog, where the commit button
 * stays disabled until the checkbox is ticked. Commit sends a RechargeProtocol request for the
 * item's orgId, with this holder as listener. A reply whose code equals the SuccessCode resource
 * caches the orgId, fires the external click listener and closes the dialog. A network failure
 * closes the dialog and shows a toast, while a non-success reply only shows a toast and leaves the
 * dialog open for another try.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.bean.IShowRechargeProtocol;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.RechargeProtocol;
import com.telrilio.app.utils.CacheUtil;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

/**
 * 充值协议
 */

public class RechargeProtocolHolder extends BaseHolder<IShowBalanceInfo.BalanceItem> implements View.OnClickListener, BaseProtocol.HttpListener<IShowRechargeProtocol> {


    /**
     * Callback run after the server accepts the agreement; it receives the commit button as its
     * view. If it is null, nothing extra happens.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private View.OnClickListener onClickListener ;

    /**
     * Set in refreshView. onClick and onSuccess read orgId from it, so both depend on refreshView
     * having run.
     */
    private IShowBalanceInfo.BalanceItem data;

    public RechargeProtocolHolder(Context context) {
        // This stored context is what DialogManager uses to show the dialog.
        mContext=context;
    }

    private Context mContext;

    @Override
    public void refreshView() {

        data=getData();

        showProtocolDialog();
    }


    @Override
    public View initView() {

        // Returns a fresh inflation of the same layout. The dialog builds its own copy in
        // showProtocolDialog, so the controls wired there belong to that copy, not to this view.
        return View.inflate(UIUtils.getContext(), R.layout.recharge_protocol, null);
    }

    private void showProtocolDialog() {
        View inflate = View.inflate(UIUtils.getContext(), R.layout.recharge_protocol, null);
        final CheckBox ckRechargeProtocolCheck = (CheckBox) inflate.findViewById(R.id.ck_recharge_protocol_check);
        TextView ckRechargeProtocolContent = (TextView) inflate.findViewById(R.id.tv_recharge_protocol_content);
        Button btnRechargeProtocolCancle = (Button) inflate.findViewById(R.id.btn_recharge_protocol_cancle);
        btnRechargeProtocolCommit = (Button) inflate.findViewById(R.id.btn_recharge_protocol_commit);
        btnRechargeProtocolCommit.setEnabled(false);

        btnRechargeProtocolCommit.setOnClickListener(this);
        btnRechargeProtocolCancle.setOnClickListener(this);

        // Eight non-breaking spaces, used to indent the opening lines of paragraphs in the HTML
        // text.
        String emptyStr="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        // The organisation name is inserted twice into the disclaimer text.
        ckRechargeProtocolContent.setText(Html.fromHtml(emptyStr + "欢迎您使用充值服务！<br/>"+ emptyStr + "为了正确了解、使用充值服务，" +
               "您应当阅读并遵守《充值协议》。请您务必审慎阅读、充分理解各条款内容后，选择同意或不同意。<br/><br/>" +
                "免责声明<br/>" +
                "“惠员”仅提供平台和工具给“" + data.orgName + "”商户与会员使用。" +
                "充值成功后，金额将进入" + data.orgName + "商户的账户，如对款项有任何疑问，请直接联系商户处理。" +
                "\"惠员\"将不承担与此相关的任何责任。"
        ));
        ckRechargeProtocolCheck.setOnCheckedChangeListener(new RechargeProtocolCheckListener());
        //设置dialog样式并赋值
        alertDialog = DialogManager.showDialogByView(mContext, inflate);

    }

    /**
     * Reassigned each time the dialog opens, so closeDialog and the callbacks act on the latest
     * dialog and commit button.
     */
    AlertDialog alertDialog;
    Button btnRechargeProtocolCommit;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击取消按钮，关闭对话框
            case R.id.btn_recharge_protocol_cancle:
                closeDialog();
                break;
            case R.id.btn_recharge_protocol_commit:
                RechargeProtocol rechargeProtocol = new RechargeProtocol();
                rechargeProtocol.setParams(data.orgId);
                rechargeProtocol.getDataFromNet(this);
                break;
        }
    }

    @Override
    public void onFailure(Exception e) {
        closeDialog();
        CommonUtil.showToast("提交失败，请检查网络！");
    }

    @Override
    public void onSuccess(IShowRechargeProtocol val) {
        if (val != null && UIUtils.getString(R.string.SuccessCode).equals(val.code)) {
            // The orgId is cached before the listener runs, and the dialog is closed last.
            CacheUtil.putProtocolValue(data.orgId);
            if (onClickListener != null)
                onClickListener.onClick(btnRechargeProtocolCommit);
            closeDialog();

        } else
            CommonUtil.showToast("提交失败，数据解析有错！");

    }

    private void closeDialog() {
        // Does nothing when no dialog has been shown yet or it is already dismissed, so every
        // outcome can call it.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onLoadingCache(IShowRechargeProtocol cache) {

    }

    /**
     * 充值协议复选框选中事件
     */
    class RechargeProtocolCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Keeps commit's enabled state tied to the checkbox; unticking disables it again.
            btnRechargeProtocolCommit.setEnabled(isChecked);
        }

    }
}
