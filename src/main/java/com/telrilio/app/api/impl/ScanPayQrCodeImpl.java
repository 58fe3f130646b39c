/*
 * Handles scans in the pay flow. Inflating its view wires two buttons: one opens a dialog for a
 * typed code, the other jumps to member-card selection. A scanned add-member URL is parsed for
 * org_id and store_id, and a match opens order payment. Any other text is split on underscores and
 * opens the dish order list if it has at least four parts. Each successful path starts
 * DetailActivity with the QrCodePay fragment marker and finishes the hosting context, which must
 * be a BaseActivity.
 */
package com.telrilio.app.api.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.IQrCode;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

public class ScanPayQrCodeImpl implements IQrCode, View.OnClickListener {
    private Context context;

    public ScanPayQrCodeImpl(Context context) {
        this.context = context;
    }

    private TextView qrInputCode;
    private TextView qrCodeManual;

    /**
     * Called only from loaderView; both listeners route clicks to onClick below.
     */
    private void assignViews(View view) {
        qrInputCode = (TextView) view.findViewById(R.id.qr_input_code);
        qrCodeManual = (TextView) view.findViewById(R.id.qr_code_manual);
        qrInputCode.setOnClickListener(this);
        qrCodeManual.setOnClickListener(this);
    }

    @Override
    public View loaderView() {
        View view = View.inflate(UIUtils.getContext(), R.layout.qr_code_pay, null);
        assignViews(view);
        return view;
    }

    /**
     * This is static and public, so the last matched URL stays readable after this handler is
     * gone. It is set even when the ids checked below turn out to be missing.
     */
    public static String url;

    @Override
    public boolean scanResult(String result) {
        String addUrl = "/syn/addmemberobject.noth";
        if (result.contains(UIUtils.getString(R.string.AddMemberUrl)) || result.contains(addUrl)) {
            url = result;
            // If there is no '?', indexOf returns -1 and the whole string is treated as the query.
            String query = result.substring(result.indexOf("?") + 1);
            String[] split = query.split("&");
            String orgId = "";
            String storeId = "";
            // Keys are matched with contains, so a later matching pair overwrites an earlier one.
            // For "...?org_id=12&store_id=7" this gives orgId "12" and storeId "7".
            for (String str : split) {
                if (str.contains("org_id"))
                    orgId = str.substring(str.indexOf("=") + 1);
                if (str.contains("store_id"))
                    storeId = str.substring(str.indexOf("=") + 1);
            }
            // If either id is missing, control falls through to the final return false and no
            // toast is shown.
            if (!TextUtils.isEmpty(orgId) && !TextUtils.isEmpty(storeId)) {
                gotoOrderPay(orgId, storeId);
                return true;
            }
        } else {
            // For example, "a_b_c_d" yields four parts and is accepted, while "a_b_c" is rejected
            // with a toast.
            String[] split = result.split("_");
            if (split.length < 4) {
                CommonUtil.showToast(UIUtils.getString(R.string.disable_qrcode));
                return false;
            } else {
                gotoDishOrderList(split);
                return true;
            }
        }

        return false;
    }

    /**
     * The whole split array is passed on, so the receiving fragment decides which positions it
     * reads.
     */
    private void gotoDishOrderList(String[] split) {
        Bundle bundle = new Bundle();
        bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.QrCodePay));
        bundle.putStringArray(UIUtils.getString(R.string.QrCodeParams), split);
        CommonUtil.intent2Element(context, DetailActivity.class, bundle);
        ((BaseActivity) context).finish();
    }

    private void gotoOrderPay(String orgId, String storeId) {
        Bundle bundle = new Bundle();
        bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.QrCodePay));
        bundle.putString(UIUtils.getString(R.string.OrgIdParams), orgId);
        bundle.putString(UIUtils.getString(R.string.StoreIdParams), storeId);
        CommonUtil.intent2Element(context, DetailActivity.class, bundle);
        ((BaseActivity) context).finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qr_input_code:
                DialogManager.showInputDialog(context, new DialogManager.InputCallBack() {
                    @Override
                    public void onInputFinish(DialogInterface dialog, String msg) {
                        // Typed codes use '#' as the separator instead of the '_' used by scanned
                        // codes. The same four-part minimum applies and the same order list is
                        // opened.
                        String[] parts = msg.split("#");
                        if (parts.length < 4) {
                            CommonUtil.showToast("二维码编码不存在!");
                        } else {
                            gotoDishOrderList(parts);
                            // The dialog is dismissed only on success, so after the toast the user
                            // can correct the entry.
                            dialog.dismiss();
                        }
                    }
                });

                break;
            case R.id.qr_code_manual:
                Bundle bundle = new Bundle();
                // Member-card selection is opened with only the fragment marker and no ids.
                bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.SelMemberCard));
                CommonUtil.intent2Element(context, DetailActivity.class, bundle);
                ((BaseActivity) context).finish();
                break;
        }
    }

}
