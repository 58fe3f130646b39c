/*
 * Scans QR codes from the rear camera preview. initView picks the controller mode from the launch
 * bundle and stacks a full-screen SurfaceView beneath the controller's own view. The surfaceHolder
 * and camera fields are shared between the lifecycle and surface callbacks. The camera opens only
 * when a surface exists and the activity is resumed, and it is released on pause or when the
 * surface goes away. Each preview frame is decoded with one shared QRCodeReader, and the text goes
 * to handleDecode. Once the controller accepts a result, handedOn stops further decoding.
 */
package com.telrilio.app;

import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telrilio.app.api.impl.QrCodeControllerImpl;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

/**
 * 扫描二维码界面. 启动 bundle 中 QrCodeParams 的值决定类型: PayQrCodeParams 为扫码支付, 其它为加入会员.
 * 界面由对应的二维码类型提供, 盖在相机预览之上; 预览的每一帧用 ZXing 识别, 得到的文字经 handleDecode 交给它处理.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "CaptureActivity";
    private QrCodeControllerImpl controller;
    /**
     * One reader is reused for every frame, and onPreviewFrame resets it after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder; // 预览界面存在时不为空
    private Camera camera;
    private boolean handedOn; // 二维码已交给下一个界面, 不再识别后来的帧

    @Override
    public void initView() {
        Bundle bundleExtra = getIntent().getBundleExtra(UIUtils.getString(R.string.BundleParams));
        String qrCodeType = bundleExtra == null ? null : bundleExtra.getString(UIUtils.getString(R.string.QrCodeParams));
        LogUtils.i(TAG, "qr code type=>" + qrCodeType);

        controller = new QrCodeControllerImpl();
        // equals is called on the resource string, so a missing bundle or key gives a null type
        // and selects the add-member branch.
        if (UIUtils.getString(R.string.PayQrCodeParams).equals(qrCodeType)) {
            controller.createScanPay(this); // 扫码支付
        } else {
            controller.createAddMember(this); // 加入会员
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.fl_activity_container);
        SurfaceView preview = new SurfaceView(this);
        preview.getHolder().addCallback(this);
        // The preview is added before the controller view, so the controller's view draws on top
        // of the camera image.
        container.addView(preview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        View view = controller.loaderView();
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a surface there is nothing to preview into, so opening waits for surfaceCreated
        // in that case.
        if (surfaceHolder != null) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // Releasing here stops preview callbacks while the activity is paused.
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        releaseCamera();
    }

    private void openCamera() {
        // Both surfaceCreated and onResume call this, so the guard keeps a second call from
        // opening the camera again.
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open(); // 后置相机, 没有时为 null
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e(TAG, "open camera failed: " + e);
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before preview stops and the camera is released, so
            // onPreviewFrame isn't called for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * 识别预览的一帧 (默认格式 NV21, 前面是亮度). 没有识别到二维码时等下一帧.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // After a result has been handed on, remaining frames are skipped without decoding.
        if (handedOn) {
            return;
        }
        // The source reads only the first width*height bytes, the luminance plane. The crop covers
        // the whole frame, and false means the image is not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            handleDecode(reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        } catch (ReaderException e) {
            // 这一帧里没有可识别的二维码
        } finally {
            // Reset in finally so state from one attempt doesn't carry into the next frame,
            // whether decoding succeeded or failed.
            reader.reset();
        }
    }

    /**
     * 处理扫描得到的二维码内容. 识别成功时由具体类型跳转并关闭本界面, 失败时留在本界面重新扫描.
     *
     * @param text 二维码内容
     */
    public void handleDecode(String text) {
        LogUtils.i(TAG, "scan result=>" + text);
        // Null or whitespace-only text shows a toast and leaves handedOn unchanged, so scanning
        // continues.
        if (text == null || TextUtils.isEmpty(text.trim())) {
            CommonUtil.showToast(UIUtils.getString(R.string.disable_qrcode));
            return;
        }
        // The controller's return value decides whether scanning stops. The text is trimmed first,
        // so " abc " is passed as "abc".
        handedOn = controller.scanResult(text.trim());
    }
}
