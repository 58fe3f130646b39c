package com.telrilio.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.telrilio.app.api.impl.QrCodeControllerImpl;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

/**
 * 扫描二维码界面. 启动 bundle 中 QrCodeParams 的值决定类型: PayQrCodeParams 为扫码支付, 其它为加入会员.
 * 界面由对应的二维码类型提供, 扫描得到的文字经 handleDecode 交给它处理.
 */
public class CaptureActivity extends BaseActivity {

    private static final String TAG = "CaptureActivity";
    private QrCodeControllerImpl controller;

    @Override
    public void initView() {
        Bundle bundleExtra = getIntent().getBundleExtra(UIUtils.getString(R.string.BundleParams));
        String qrCodeType = bundleExtra == null ? null : bundleExtra.getString(UIUtils.getString(R.string.QrCodeParams));
        LogUtils.i(TAG, "qr code type=>" + qrCodeType);

        controller = new QrCodeControllerImpl();
        if (UIUtils.getString(R.string.PayQrCodeParams).equals(qrCodeType)) {
            controller.createScanPay(this); // 扫码支付
        } else {
            controller.createAddMember(this); // 加入会员
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.fl_activity_container);
        View view = controller.loaderView();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 处理扫描得到的二维码内容. 识别成功时由具体类型跳转并关闭本界面, 失败时留在本界面重新扫描.
     *
     * @param text 二维码内容
     */
    public void handleDecode(String text) {
        LogUtils.i(TAG, "scan result=>" + text);
        if (text == null || TextUtils.isEmpty(text.trim())) {
            CommonUtil.showToast(UIUtils.getString(R.string.disable_qrcode));
            return;
        }
        controller.scanResult(text.trim());
    }
}
