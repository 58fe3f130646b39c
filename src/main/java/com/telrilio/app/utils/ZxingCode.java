/*
 * Encodes text into a QR BitMatrix with ZXing and paints it into an ARGB_8888 bitmap, one pixel
 * per matrix cell, black for set cells and white otherwise.
 */
package com.telrilio.app.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成工具
 */
public class ZxingCode {
	private static final String TAG = "ZxingCode";

	// 二维码边长 (px)
	private static final int QR_SIZE = 400;

	/**
	 * 生成二维码图片, 白底黑码
	 *
	 * @param content 二维码内容
	 * @return 二维码图片, 内容为空或编码失败时返回 null
	 */
	public static Bitmap Create2DCode(String content) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 内容含中文时也能识别
		hints.put(EncodeHintType.MARGIN, 1); // 白边宽度(模块数)
		try {
			// The requested size is 400 x 400 px; the loops use the width and height read back
			// from the matrix.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
			int width = matrix.getWidth();
			int height = matrix.getHeight();
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				// Pixels are laid out row by row, so cell (x, y) goes to index y * width + x,
				// matching the stride passed to setPixels.
				int offset = y * width;
				for (int x = 0; x < width; x++) {
					pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			LogUtils.e(TAG, "create qr code failed: " + e.getMessage());
			return null;
		}
	}
}
