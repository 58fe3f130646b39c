/*
 * Runs an Alipay SDK payment off the UI thread and turns the returned status into a call on a
 * PayController built for the PayEnum given at construction. pay stores the trade number and
 * starts an AsyncTask whose doInBackground calls PayTask.pay with the order string. onPostExecute,
 * back on the UI thread, parses the result with PayResult and branches on its status.
 */
package com.telrilio.app.pay;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.PayResult;

public class AliPay {
	// 商户PID
	public static String partner = "YOUR_PARTNER_ID";

	// 商户收款账号
	public static String seller_email = "merchant@shop.example";

	// 商户密钥
	public static String key = "YOUR_MD5_KEY";

	// 商户私钥，自助生成
	public static String private_key = "";

	// 支付宝公钥
	public static String ali_public_key = "";

	// 日志记录目录
	public static String log_path = "D:\\";

	// 字符编码格式 目前支持utf-8
	public static String input_charset = "utf-8";

	// 签名方式
	public static String sign_type = "MD5";
	private PayEnum payEnum;
	private String tradeNo;
	public AliPay(PayEnum payEnum) {
		this.payEnum = payEnum;
	}

	public void pay(Activity activity, String orderInfo,String tradeNo) {
		// Kept on the instance because onPostExecute reads it from here when the task ends; only
		// the success branch passes it on.
		this.tradeNo = tradeNo;
		AsyncTask<Void, Void, String> task = new AliPayAsyncTask(activity, orderInfo);
		task.execute();
	}

	class AliPayAsyncTask extends AsyncTask<Void, Void, String> {
		private Activity context;
		private String payInfo;

		private final String successCode = "9000";
		private final String waitForPay = "8000";
		public AliPayAsyncTask(Activity context, String payInfo) {
			this.context = context;
			this.payInfo = payInfo;
		}
		@Override
		protected String doInBackground(Void... params) {
			PayTask alipay = new PayTask(context);
			String result = alipay.pay(payInfo, true);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			PayResult payResult = new PayResult(result);
			payResult.getResult();
			String resultStatus = payResult.getResultStatus();
			LogUtils.d(TAG, resultStatus);
			PayController controller = new PayController(context,payEnum);
			//调取 接口
			if (TextUtils.equals(resultStatus, successCode)) {
				controller.paySuccess(tradeNo);
			} else if (TextUtils.equals(resultStatus, waitForPay)) {
				controller.waitForPay();
			} else {
				controller.payFailure();
			}
		}
	}

	private static final String TAG = "AliPay";

}
