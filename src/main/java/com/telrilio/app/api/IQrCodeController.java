/*
 * Builds the add-member and scan-pay QR flows for a Context.
 */
package com.telrilio.app.api;

import android.content.Context;

public interface IQrCodeController {

    void createAddMember(Context context);
    void createScanPay(Context context);


}
