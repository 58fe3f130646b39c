/*
 * First step of resetting the payment password: the user proves identity with the account's mobile
 * number, an SMS verification code and a birthday. The get-code button checks the entered number
 * against the stored account's mobile before requesting a code, and it starts a 60-second
 * TimeCount that relabels the button and sets isCounting. afterTextChanged is shared by all three
 * fields and re-evaluates which buttons are enabled; it keeps the get-code button off while a
 * countdown runs. The next-step button sends phone, birthday, code and member id through
 * VerifyMobileAndBirthdayProtocol. isCommit guards it so only one verification is pending at a
 * time, and a success code asks DetailActivity to show the next step.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.bean.UpdateMobileVerifyCodeBean;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.UpdateMobileGetVerifyCodeProtocol;
import com.telrilio.app.protocol.VerifyMobileAndBirthdayProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置支付密码第一步
 */
public class ResetPayPasswordFragment extends SuperAccountFragment implements TextWatcher {
	private EditText etFraResetPayPasswordMobile;
	private EditText etFraResetPayPasswordVerifycode;
	private EditText etFraResetPayPasswordBirthday;

	private Button btnFraResetPayPasswordGetverifycode;
	private Button btnFraResetPayPasswordNextstep;

	private ImageView tvFraResetPayRegisterHelp;

	/**
	 * Set by TimeCount on every tick and cleared in onFinish; afterTextChanged reads it so that
	 * editing a field cannot re-enable the get-code button mid-countdown.
	 */
	private boolean isCounting = false;

	private GetVerifyCodeHttpCallBack getVerifyCodeHttpCallBack = new GetVerifyCodeHttpCallBack();
	/**
	 * Handles the identity check; both of its result paths release the isCommit guard.
	 */
	private CheckBirthdayHttpCallBack callBack = new CheckBirthdayHttpCallBack();

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.reset_pay_password_step1, null);
		assignViews(view);
		setBarTitle("忘记支付密码");
		return view;
	}

	/**
	 * 初始化控件
	 *
	 * @param view 父View
	 */
	private void assignViews(View view) {
		etFraResetPayPasswordMobile = (EditText) view.findViewById(R.id.et_fra_reset_pay_password_mobile);// 手机号码
		etFraResetPayPasswordVerifycode = (EditText) view.findViewById(R.id.et_fra_reset_pay_password_verifycode);// 手机验证码
		btnFraResetPayPasswordGetverifycode = (Button) view.findViewById(R.id.btn_fra_reset_pay_password_getverifycode);// 获取验证码
		tvFraResetPayRegisterHelp = (ImageView) view.findViewById(R.id.tv__fra_reset_pay_register_help);// 收不到短信帮助
		etFraResetPayPasswordBirthday = (EditText) view.findViewById(R.id.et_fra_reset_pay_password_birthday);// 生日
		btnFraResetPayPasswordNextstep = (Button) view.findViewById(R.id.btn_fra_reset_pay_password_nextstep);// 下一步

		btnFraResetPayPasswordNextstep.setTextColor(UIUtils.getResources().getColor(R.color.white));

		initListener();
	}

	private void initListener() {
		// This fragment is the single TextWatcher on all three fields, so any edit re-evaluates
		// both buttons.
		etFraResetPayPasswordMobile.addTextChangedListener(this);
		etFraResetPayPasswordVerifycode.addTextChangedListener(this);
		etFraResetPayPasswordBirthday.addTextChangedListener(this);

		// The birthday field is filled through a date picker dialog when clicked.
		etFraResetPayPasswordBirthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.showDatePickerDialog(mContext, etFraResetPayPasswordBirthday);
			}
		});

		tvFraResetPayRegisterHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the keyboard before asking the host activity for the SMS help screen;
				// mContext must be a DetailActivity.
				CommonUtil.closeKeyboard((DetailActivity) mContext);
				((DetailActivity) mContext).sendVerifyCodeHelp();
			}
		});

		btnFraResetPayPasswordGetverifycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: empty, then length other than 11, then a mismatch with the
				// stored account's mobile. For example, a 10-digit entry shows mobile_length_error
				// and never reaches the account lookup.
				if ("".equals(etFraResetPayPasswordMobile.getText().toString().trim())) {
					CommonUtil.showToast(UIUtils.getString(R.string.input_mobile));
				} else if (etFraResetPayPasswordMobile.getText().toString().trim().length() != 11) {
					CommonUtil.showToast(UIUtils.getString(R.string.mobile_length_error));
				} else {

					IShowAccount account = AccountFactory.getIShowAccount();
					String mobile = account.getMobile();

					if (!etFraResetPayPasswordMobile.getText().toString().trim().equals(mobile)) {
						CommonUtil.showToast(UIUtils.getString(R.string.mobile_error));
					} else {
						// Disabled at once so the button cannot be pressed again before the first
						// onTick sets isCounting.
						btnFraResetPayPasswordGetverifycode.setEnabled(false);
						// 60000 ms in total with a tick every 1000 ms, after which onFinish
						// re-enables the button.
						time = new TimeCount(60000, 1000);
						time.start();
						// The countdown starts before the request is sent, and sendSMS compares
						// the number with the stored mobile once more before building it.
						sendSMS();
					}
				}
			}
		});

		btnFraResetPayPasswordNextstep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While isCommit is set, further presses do nothing until
				// CheckBirthdayHttpCallBack calls endCommit on success or failure.
				if (!isCommit) {
					startCommit();
					verifyIdentity();
				}
			}
		});
	}

	private void endCommit() {
		isCommit = false;
	}

	private void startCommit() {
		isCommit = true;
	}

	public void sendSMS() {
		IShowAccount account = AccountFactory.getIShowAccount();
		String mobile = account.getMobile();
		if (!mobile.equals(etFraResetPayPasswordMobile.getText().toString().trim())) {
			CommonUtil.showToast("手机号码错误！");
		} else {
			UpdateMobileGetVerifyCodeProtocol getVerifyCodeProtocol = new UpdateMobileGetVerifyCodeProtocol();

			Map<String, String> paramMap = new HashMap<String, String>();
			// The trimmed number is sent under the "phone" key.
			paramMap.put("phone", etFraResetPayPasswordMobile.getText().toString().trim());
			getVerifyCodeProtocol.setParam(paramMap);

			getVerifyCodeProtocol.getDataFromNet(getVerifyCodeHttpCallBack);
		}
	}

	/**
	 * 验证是否认证
	 */
	public void verifyIdentity() {
		VerifyMobileAndBirthdayProtocol verifyMobileAndBirthdayProtocol = new VerifyMobileAndBirthdayProtocol();

		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("phone", etFraResetPayPasswordMobile.getText().toString().trim());
		paramMap.put("birthday", etFraResetPayPasswordBirthday.getText().toString().trim());
		paramMap.put("verifiCode", etFraResetPayPasswordVerifycode.getText().toString().trim());
		// memberId comes from the stored account, so the entered phone, birthday and code are
		// checked for that member.
		paramMap.put("memberId", AccountFactory.getIShowAccount().getMemberId());

		verifyMobileAndBirthdayProtocol.setParam(paramMap);

		verifyMobileAndBirthdayProtocol.getDataFromNet(callBack);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		LogUtils.i("ForgetPasswordFragment", "获取密码，输入手机号!");

		// Get-code button: off when the mobile is empty or fails checkMobile; otherwise it is on
		// only if no countdown is running.
		if (etFraResetPayPasswordMobile.getText().toString().trim().equals("")
				|| !CommonUtil.checkMobile(etFraResetPayPasswordMobile.getText().toString().trim())) {
			btnFraResetPayPasswordGetverifycode.setEnabled(false);
		} else {
			btnFraResetPayPasswordGetverifycode.setEnabled(!isCounting);
		}

		// Next-step button: needs a non-empty mobile that passes checkMobile, plus a non-empty
		// code and birthday.
		if (etFraResetPayPasswordMobile.getText().toString().trim().equals("")
				|| etFraResetPayPasswordVerifycode.getText().toString().trim().equals("")
				|| etFraResetPayPasswordBirthday.getText().toString().trim().equals("")
				|| etFraResetPayPasswordBirthday.getText().toString().trim().equals("")
				|| !CommonUtil.checkMobile(etFraResetPayPasswordMobile.getText().toString().trim())) {
			btnFraResetPayPasswordNextstep.setEnabled(false);
		} else {
			btnFraResetPayPasswordNextstep.setEnabled(true);
		}

	}

	class GetVerifyCodeHttpCallBack implements BaseProtocol.HttpListener<UpdateMobileVerifyCodeBean> {

		@Override
		public void onFailure(Exception e) {
			CommonUtil.showToast("网络异常，请检查！");
		}

		@Override
		public void onSuccess(UpdateMobileVerifyCodeBean verifyCodeBean) {
			if (null != verifyCodeBean) {
				// A success code produces no message; any other code shows the server's message.
				if (!verifyCodeBean.code.equals(UIUtils.getString(R.string.SuccessCode))) {
					CommonUtil.showToast(verifyCodeBean.message);
				}
			} else {
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}

		}

		@Override
		public void onLoadingCache(UpdateMobileVerifyCodeBean data) {

		}

	}

	class CheckBirthdayHttpCallBack implements BaseProtocol.HttpListener<RelievePhoneBean> {

		@Override
		public void onFailure(Exception e) {
			// Releases the guard first so the user can retry after a network failure.
			endCommit();
			CommonUtil.showToast("请求失败，请检查网络是否已断开！");
		}

		@Override
		public void onSuccess(RelievePhoneBean member) {
			// The guard is released for every response, including error codes and a null body.
			endCommit();
			if (null != member) {
				if (member.code.equals(UIUtils.getString(R.string.SuccessCode))) {
					// mContext must be a DetailActivity, which switches to the second reset step.
					CommonUtil.closeKeyboard((DetailActivity) mContext);
					((DetailActivity) mContext).resetPayPasswordNext();
				} else {
					CommonUtil.showToast(member.message);
				}
			} else {
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}
		}

		@Override
		public void onLoadingCache(RelievePhoneBean data) {

		}

	}

	/**
	 * Holds the latest countdown; each accepted get-code press replaces it with a new timer.
	 */
	private TimeCount time;
	/**
	 * Guard against duplicate verification requests, toggled by startCommit and endCommit.
	 */
	private boolean isCommit;

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// isCounting is cleared before re-enabling, so later edits in afterTextChanged keep
			// the button enabled for a resend.
			isCounting = false;
			btnFraResetPayPasswordGetverifycode.setText("重新获取");
			btnFraResetPayPasswordGetverifycode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			LogUtils.i("", "倒计时" + millisUntilFinished / 1000);
			isCounting = true;
			// Shows whole seconds left using integer division; for example, 45300 ms remaining
			// gives 45 in the label.
			btnFraResetPayPasswordGetverifycode.setText("已发送(" + millisUntilFinished / 1000 + ")");
		}

	}

}
