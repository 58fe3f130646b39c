// Stand-in for Alipay's payment SDK: there is no Alipay behind it, so it never pays. pay()
// answers at once with the usual Alipay result string for a cancelled payment (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String CANCELLED =
            "resultStatus={6001};memo={payment not available in this build};result={}";

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        return CANCELLED;
    }
}
