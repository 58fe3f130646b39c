/*
 * Shows a recharge screen for one balance item: its logo, name and current member money, an amount
 * field, and a choice of two payment buttons. The text and radio listeners enable the commit
 * button only while the amount passes the numeric check and a payment button has been checked. A
 * commit click stores the org and store ids in static fields of RechargePayResultStateImpl and
 * sends an order request through ThirdOrderPayWXProtocol. RechargeHttpCallBack then hands the
 * returned result to AliPay or WXPay and records the charged amount in RechargeSuccessHolder. The
 * isCommit flag blocks a second request until the first one answers.
 */
package com.telrilio.app.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.base.TabFragment;
import com.telrilio.app.bean.IShowBalanceInfo;
import com.telrilio.app.bean.PayBean;
import com.telrilio.app.holder.RechargeSuccessHolder;
import com.telrilio.app.pay.AliPay;
import com.telrilio.app.pay.PayEnum;
import com.telrilio.app.pay.RechargePayResultStateImpl;
import com.telrilio.app.pay.WXPay;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.ThirdOrderPayWXProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.StringUtils;
import com.telrilio.app.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 充值页面
 */
public class RechargeFragment extends TabFragment<IShowBalanceInfo.BalanceItem> implements View.OnClickListener,
																						   TextWatcher {


	/**
	 * These view references are filled by assignViews from the inflated layout and stay null until
	 * initData runs it.
	 */
	private ImageView	 ivRechargeRecordLogo;
	private TextView	 tvRechargeRecordTitle;
	private TextView	 tvRechargeRecordValue;
	private TextView	 tvTagMoney;
	private EditText	 etRechargeRecordInputMoney;
	private RadioGroup	 rbContainer;
	private RadioButton	 btnRechargeRecordAlipay;
	private RadioButton	 btnRechargeRecordWxpay;
	private Button		 btnRechargeRecordPayCommit;
	private ImageLoader	 loader;
	private DisplayImageOptions options;

	// 保存界面数据
	private boolean money_str_ok = false;
	/**
	 * The first check change sets this true, and nothing clears it again. Together with
	 * money_str_ok it decides whether the commit button is enabled.
	 */
	private boolean select_pay_type = false;

	private void assignViews(View rootView) {
		ivRechargeRecordLogo = (ImageView)rootView.findViewById(R.id.iv_recharge_record_logo);
		tvRechargeRecordTitle = (TextView)rootView.findViewById(R.id.tv_recharge_record_title);
		tvRechargeRecordValue = (TextView)rootView.findViewById(R.id.tv_recharge_record_value);
		tvTagMoney = (TextView)rootView.findViewById(R.id.tv_tag_money);
		etRechargeRecordInputMoney = (EditText)rootView.findViewById(R.id.et_recharge_record_input_money);
		rbContainer = (RadioGroup)rootView.findViewById(R.id.rg_container);
		btnRechargeRecordAlipay = (RadioButton)rootView.findViewById(R.id.btn_recharge_record_alipay);
		btnRechargeRecordWxpay = (RadioButton)rootView.findViewById(R.id.btn_recharge_record_wxpay);
		btnRechargeRecordPayCommit = (Button)rootView.findViewById(R.id.btn_recharge_record_pay_commit);
	}


	private IShowBalanceInfo.BalanceItem data;
	private String	 Tag = "RechargeRecordFragment"; // 日志标签
	/**
	 * True from the moment an order request is sent until its callback reports success or failure,
	 * so repeated taps send only one request.
	 */
	private boolean isCommit = false;

	@Override
	public void initData() {
		setBarTitle(UIUtils.getString(R.string.recharge));
		// 接收传递过来的值
		data = getData();
		// Views must be bound and listeners attached before the text and image calls below touch
		// them.
		View rootView = View.inflate(UIUtils.getContext(), R.layout.recharge, null);
		assignViews(rootView);
		initEvent();

		loader = ImageLoader.getInstance();
		// An empty or failing logo URL falls back to the same placeholder image, and loaded images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.mipmap.weishangchuan).showImageOnFail(R.mipmap.weishangchuan)
				.resetViewBeforeLoading(false).
						cacheInMemory(true).
						cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();

		String orgLogo = Constants.LOGO_URL + data.orgLogo;
		loader.displayImage(orgLogo, ivRechargeRecordLogo, options);
		tvRechargeRecordTitle.setText(data.orgName);
		tvRechargeRecordValue.setText(data.memberMoney);
		addView(rootView);
		// Bundle.getString returns null when the store id key is absent, so storeId can end up
		// null here as well as empty.
		Bundle arguments = getArguments();
		String storeId = "";
		if (arguments != null) {
			storeId = arguments.getString(UIUtils.getString(R.string.StoreIdParams));
		}
		// Reports a PREPARE_RECHARGE_605 record for this org and store when the page is set up.
		AppRecordHandler.getInstance().post(mContext, data.orgId, storeId,
										 AppRecordHandler.AppRecordType.PREPARE_RECHARGE_605);
	}

	private void initEvent() {
		etRechargeRecordInputMoney.addTextChangedListener(this);
		btnRechargeRecordPayCommit.setOnClickListener(this);
		// Any change of the checked button counts as a selection, so the commit button is
		// re-evaluated against the current money_str_ok.
		rbContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				select_pay_type = true;
				btnRechargeRecordPayCommit.setEnabled(select_pay_type && money_str_ok);
			}
		});
	}

	/**
	 * Remembers which payment button was chosen, so the response is routed to the matching payment
	 * client and fee unit.
	 */
	class RechargeHttpCallBack extends AbstactHttpListener<PayBean> {
		private int id;

		public RechargeHttpCallBack(int id) {
			this.id = id;
		}

		@Override
		public void onFailure(Exception e) {
			// Clearing the flag on failure lets the user tap commit again.
			isCommit = false;
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
		}

		@Override
		public void onSuccess(PayBean data) {
			isCommit = false;
			LogUtils.i(Tag, data.toString());
			// With no data payload nothing is launched, and RechargeSuccessHolder keeps its
			// previous amount.
			if (data.data != null) {
				// 计算充值的金额
				PayBean.PayRet payRet = data.data;
				double payMoney = 0;
				switch (id) {
					case R.id.btn_recharge_record_alipay:
						payMoney = payRet.total_fee;
						AliPay aliPay = new AliPay(PayEnum.RECHARGE);
						aliPay.pay((Activity)mContext, payRet.result, "recharge");
						break;
					// Only this branch divides total_fee by 100, e.g. 1250 becomes 12.5. The
					// AliPay branch uses total_fee as it is.
					case R.id.btn_recharge_record_wxpay:
						// 微信返回的金额以分为单位
						payMoney = payRet.total_fee / 100.0;
						WXPay pay = new WXPay(mContext, PayEnum.RECHARGE);
						pay.sendPayReq(payRet.result);
						break;
				}

				// Each response carrying data overwrites this static amount, after the per-branch
				// conversion above.
				RechargeSuccessHolder.rechargeMoney = payMoney;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Bundle arguments = getArguments();
		// Repeats the store id lookup from initData on every click, using the fragment's current
		// arguments.
		String storeId = arguments == null ? "" : arguments.getString(UIUtils.getString(R.string.StoreIdParams));
		String money = etRechargeRecordInputMoney.getText().toString().trim();

		switch (v.getId()) {
			case R.id.btn_recharge_record_pay_commit:
				// The text is trimmed first, so an amount made only of spaces is rejected here.
				if (TextUtils.isEmpty(money)||money.length()==0) {
					CommonUtil.showToast(UIUtils.getString(R.string.input_money));
					return;
				}
				boolean isAlipay = btnRechargeRecordAlipay.isChecked();
				boolean isWxPay = btnRechargeRecordWxpay.isChecked();
				// A second guard beside the button's enabled state: with both payment buttons
				// unchecked, the click ends with a prompt.
				if (isAlipay == false && isWxPay == false) {
					CommonUtil.showToast(UIUtils.getString(R.string.select_recharge_pay_method));
					return;
				}
				// 充值保存商店的id 和 机构Id
				RechargePayResultStateImpl.orgId = data.orgId;
				// Written before the request goes out, so later payment-result handling can read
				// the org and store of this recharge.
				RechargePayResultStateImpl.storeId = storeId;

				ThirdOrderPayWXProtocol protocol = new ThirdOrderPayWXProtocol();

				// A tap while a request is in flight does nothing, and the method and amount of
				// that tap are dropped.
				if (!isCommit) {
					int id=-1;
					isCommit = true;
					if (isAlipay) {
						protocol.setAliPayParams(data.orgId, storeId, money);
						id= R.id.btn_recharge_record_alipay;
					} else if (isWxPay) {
						protocol.setWxParams(data.orgId, storeId, money);
						id= R.id.btn_recharge_record_wxpay;
					}
					// id is always one of the two button ids here, because the earlier check
					// returned when neither button was checked.
					protocol.getDataFromNet(new RechargeHttpCallBack(id));
				}
				break;

		}

	}


	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The money tag is shown only while the field holds at least one character.
		boolean isShowTag = etRechargeRecordInputMoney.getText().toString().length() > 0 ? true : false;
		tvTagMoney.setVisibility(isShowTag ? View.VISIBLE : View.GONE);
		String money = etRechargeRecordInputMoney.getText().toString();
		LogUtils.d(getClass().getSimpleName(), " 输入的金额为 ： " + money);
		// While StringUtils.isNumeric rejects the text, every edit shows a prompt and keeps commit
		// disabled.
		boolean numeric = StringUtils.isNumeric(money);
		if (!numeric) {
			CommonUtil.showToast(UIUtils.getString(R.string.et_recharge_record_input_money));
			money_str_ok = false;
		} else {
			money_str_ok = true;
		}
		btnRechargeRecordPayCommit.setEnabled(select_pay_type && money_str_ok);

	}
}
