/*
 * One QR code type: handles scanned text and supplies its view.
 */
package com.telrilio.app.api;

import android.view.View;

public interface IQrCode {

    /**
     * 处理二维码的扫描
     */
    public boolean scanResult(String text);

    /**
     * 由具体的类型提供视图
     */
    public View loaderView();
}
