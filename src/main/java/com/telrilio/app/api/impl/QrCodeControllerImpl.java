/*
 * Holds whichever scan handler the last create call built, add-member or scan-pay, and passes view
 * loading and result handling to it. A create call must come first. A later create call replaces
 * the earlier handler.
 */
package com.telrilio.app.api.impl;

import android.content.Context;
import android.view.View;

import com.telrilio.app.api.IQrCode;
import com.telrilio.app.api.IQrCodeController;

public class QrCodeControllerImpl implements IQrCodeController {

    private IQrCode qrCode;

    @Override
    public void createAddMember(Context context) {
        qrCode = new AddMemberQrCodeImpl(context);
    }

    @Override
    public void createScanPay(Context context) {
        qrCode = new ScanPayQrCodeImpl(context);
    }

    public View loaderView() {
        // Throws NullPointerException if no create method ran. scanResult returns false in that
        // case instead.
        return qrCode.loaderView();
    }

    public boolean scanResult(String result) {
        return qrCode != null ? qrCode.scanResult(result) : false;
    }
}
