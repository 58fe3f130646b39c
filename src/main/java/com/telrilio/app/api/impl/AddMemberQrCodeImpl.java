/*
 * Handles a scanned code in the add-member flow. The scan screen is inflated from the application
 * context. scanResult accepts a result only if it contains the configured add-member URL string or
 * the literal path. On a match it passes the full result text in a Bundle to DetailActivity and
 * finishes the hosting activity. Otherwise it shows a toast and returns false.
 */
package com.telrilio.app.api.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.IQrCode;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

public class AddMemberQrCodeImpl implements IQrCode {
    private static final String TAG = "AddMemberQrCodeImpl";
    private Context context;

    public AddMemberQrCodeImpl(Context context) {
        this.context = context;
    }

    @Override
    public View loaderView() {
        return View.inflate(UIUtils.getContext(), R.layout.activity_qr_scan, null);
    }

    @Override
    public boolean scanResult(String result) {
        // The whole raw result is logged before any check, so rejected codes also show up in the
        // log.
        LogUtils.i(TAG, "san result=>" + result);
        Bundle bundle = new Bundle();
        String addUrl = "/syn/addmemberobject.noth";
        if (result.contains(UIUtils.getString(R.string.AddMemberUrl)) || result.contains(addUrl)) {
            bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.AddMember));
            bundle.putString(UIUtils.getString(R.string.AddMemberQrCodeParams), result);
            CommonUtil.intent2Element(UIUtils.getContext(), DetailActivity.class, bundle);
            ((BaseActivity) context).finish();
            return true;
        } else {
            CommonUtil.showToast(UIUtils.getString(R.string.disable_qrcode));
            return false;
        }
    }
}
