/*
 * Turns the order endpoint's payment parameters into a WeChat PayReq and sends it through the
 * IWXAPI registered in the constructor. parseParams accepts a flat JSON object or an
 * ampersand-separated key=value list. getParam accepts several spellings of each field name. Each
 * new WXPay overwrites the static context and payEnum, so the result callback sees only the latest
 * payment's values.
 */
package com.telrilio.app.pay;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telrilio.app.R;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 * 下单接口返回的 result 是微信 APP 支付参数 (JSON, 或 key=value&key=value),
 * 组装成 PayReq 调起微信. 支付结果回调到 WXPayEntryActivity, 它用这里保存的 context 和 payEnum 处理结果.
 */
public class WXPay {
	private static final String TAG = "WXPay";

	// 微信开放平台应用 id, 与 WXPayEntryActivity 一致
	public static final String APP_ID = "YOUR_WX_APP_ID";

	// 微信 APP 支付固定的扩展字段
	private static final String PACKAGE_VALUE = "Sign=WXPay";

	// 发起支付的界面和支付类型, 供 WXPayEntryActivity 回调时使用
	public static Context context;
	public static PayEnum payEnum;

	private IWXAPI api;

	public WXPay(Context context, PayEnum payEnum) {
		WXPay.context = context;
		WXPay.payEnum = payEnum;
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	/**
	 * 调起微信支付
	 *
	 * @param result 下单接口返回的支付参数
	 */
	public void sendPayReq(String result) {
		LogUtils.i(TAG, "wx pay params=>" + result);
		Map<String, String> params = parseParams(result);
		// A missing prepay id stops the request with a toast. The other fields either fall back to
		// a default or are left null.
		String prepayId = getParam(params, "prepayid", "prepayId", "prepay_id");
		if (TextUtils.isEmpty(prepayId)) {
			// 没有预支付单号, 无法支付
			CommonUtil.showToast(UIUtils.getString(R.string.pay_busy));
			return;
		}
		PayReq req = new PayReq();
		String appId = getParam(params, "appid", "appId", "app_id");
		// appId and packageValue fall back to the constants when absent. partnerId, nonceStr,
		// timeStamp and sign stay null if none of their names are present.
		req.appId = TextUtils.isEmpty(appId) ? APP_ID : appId;
		req.partnerId = getParam(params, "partnerid", "partnerId", "mch_id");
		req.prepayId = prepayId;
		String packageValue = getParam(params, "package", "packageValue");
		req.packageValue = TextUtils.isEmpty(packageValue) ? PACKAGE_VALUE : packageValue;
		req.nonceStr = getParam(params, "noncestr", "nonceStr", "nonce_str");
		req.timeStamp = getParam(params, "timestamp", "timeStamp");
		req.sign = getParam(params, "sign", "paySign");
		// 未安装微信等情况下调起失败
		if (!api.sendReq(req)) {
			CommonUtil.showToast("调起微信支付失败，请确认已安装微信!");
		}
	}

	/**
	 * 解析支付参数, JSON 对象或 key=value&key=value 两种形式, 失败返回空表
	 */
	private Map<String, String> parseParams(String result) {
		Map<String, String> params = new HashMap<String, String>();
		if (TextUtils.isEmpty(result)) {
			return params;
		}
		String text = result.trim();
		if (text.startsWith("{")) {
			try {
				// A syntax error is logged and leaves the map empty, which sendPayReq then rejects
				// for lacking a prepay id.
				Map<String, String> map = new Gson().fromJson(text, new TypeToken<Map<String, String>>() {
				}.getType());
				if (map != null) {
					params.putAll(map);
				}
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		} else {
			for (String pair : text.split("&")) {
				// Splitting only at the first '=' keeps '=' inside values: "sign=ab==" gives key
				// sign and value ab==. Pairs with no '=' or an empty key are skipped, and a
				// repeated key keeps its last value.
				int index = pair.indexOf("=");
				if (index > 0) {
					String value = pair.substring(index + 1).trim();
					// 去掉值两边的引号
					if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
						value = value.substring(1, value.length() - 1);
					}
					params.put(pair.substring(0, index).trim(), value);
				}
			}
		}
		return params;
	}

	/**
	 * 按候选的字段名依次取值
	 */
	private String getParam(Map<String, String> params, String... keys) {
		// Earlier names win when set. With appid empty and appId "wx1" the result is wx1, and it
		// is null when no name has a non-empty value.
		for (String key : keys) {
			String value = params.get(key);
			if (!TextUtils.isEmpty(value)) {
				return value;
			}
		}
		return null;
	}
}
