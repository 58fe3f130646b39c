/*
 * Runs the first step of password recovery: the user enters a mobile number, requests an SMS code,
 * types the code and picks a birthday, and the server checks all three. Requesting a code first
 * checks the number, then starts a 60-second countdown on the button and sends the request. The
 * isCounting flag, set when the request is sent and cleared by the countdown's onFinish, blocks
 * repeat requests in between. Every text change re-checks whether the next-step button may be
 * enabled. When the server accepts the check, the mobile and birthday are handed on through
 * LoginActivity.forgetPasswordNext().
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
import android.widget.LinearLayout;

import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.MemberLoginInfoList;
import com.telrilio.app.bean.VerifyCodeBean;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.CheckMobileAndBirthdayProtocol;
import com.telrilio.app.protocol.GetVerifyCodeProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面 - 忘记密码界面 步骤1，到forget_password_step1页面
 * 
 */
public class ForgetPasswordFragment extends SuperAccountFragment implements
		TextWatcher, View.OnFocusChangeListener {

	private Button btnFraForgetPasswordGetverifycode;
	private EditText etFraForgetPasswordMobile, etFraForgetPasswordVerifycode,
			etFraForgetPasswordBirthday;
	/**
	 * Holds the running countdown. A new one is created for each accepted request.
	 */
	private TimeCount time;
	private Button btnFraForgetPasswordNextstep;
	private LinearLayout layoutForgetPasswordStep1;
	private ImageView tvFraRegisterHelp;
	/**
	 * True from the moment a code request is sent until the countdown ends. While it is true,
	 * sendSMS does nothing.
	 */
	private boolean isCounting = false;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.forget_password_step1, null);
		assignViews(view);

		return view;
	}

	private void assignViews(View view) {
		layoutForgetPasswordStep1 = (LinearLayout) view
				.findViewById(R.id.layout_forget_password_step1);
		etFraForgetPasswordMobile = (EditText) view
				.findViewById(R.id.et_fra_forget_password_mobile);
		etFraForgetPasswordVerifycode = (EditText) view
				.findViewById(R.id.et_fra_forget_password_verifycode);
		btnFraForgetPasswordGetverifycode = (Button) view
				.findViewById(R.id.btn_fra_forget_password_getverifycode);
		etFraForgetPasswordBirthday = (EditText) view
				.findViewById(R.id.et_fra_forget_password_birthday);
		btnFraForgetPasswordNextstep = (Button) view
				.findViewById(R.id.btn_fra_forget_password_nextstep);
		tvFraRegisterHelp = (ImageView) view.findViewById(R.id.tv__fra_register_help);
		initListener();
	}

	private void initListener() {
		etFraForgetPasswordMobile.addTextChangedListener(this);
		etFraForgetPasswordVerifycode.addTextChangedListener(this);
		etFraForgetPasswordBirthday.addTextChangedListener(this);
		// Both gaining focus and a click open the date picker, so a tap shows it whether or not
		// the field already has focus.
		etFraForgetPasswordBirthday.setOnFocusChangeListener(this);
		etFraForgetPasswordBirthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mContext is cast to LoginActivity, so this fragment only works inside that
				// activity.
				CommonUtil.showDatePickerDialog((LoginActivity) mContext,
						etFraForgetPasswordBirthday);
			}
		});

		tvFraRegisterHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard is closed before the help is shown.
				CommonUtil.closeKeyboard((LoginActivity) mContext);
				((LoginActivity) mContext).sendVerifyCodeHelp();
			}
		});

		btnFraForgetPasswordGetverifycode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSMS();
			}
		});

		btnFraForgetPasswordNextstep.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				verifyIdentity();
			}
		});
	}

	public void sendSMS() {
		// A click during a running countdown is ignored, with no message.
		if(!isCounting){
			// An empty number is checked apart from a malformed one, so each gets its own message.
			if ("".equals(etFraForgetPasswordMobile.getText().toString().trim())) {
				CommonUtil.showToast(UIUtils.getString(R.string.input_mobile));
				return;
			}
			if (!CommonUtil.checkMobile(etFraForgetPasswordMobile.getText().toString()
					.trim())) {
				CommonUtil.showToast(UIUtils.getString(R.string.mobile_error));
				return;
			}
	 
			// 更新 发送验证码按钮的显示状态
			time = new TimeCount(60 * 1000, 1000);
			time.start();
			// The countdown is already running when the request is sent, so it keeps going even if
			// the request then fails.
			isCounting = true;
	
			GetVerifyCodeProtocol protocol = new GetVerifyCodeProtocol();
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", etFraForgetPasswordMobile.getText().toString().trim());
			map.put("type", "1");
			protocol.setParam(map);
			protocol.getDataFromNet(new AbstactHttpListener<VerifyCodeBean>() {
	
				@Override
				public void onSuccess(VerifyCodeBean data) {
					if (data != null) {
						// Only a non-success code is reported. On success nothing is shown beyond
						// the countdown already on the button.
						if (!data.code.equals(UIUtils.getString(R.string.SuccessCode))) {
							CommonUtil.showToast(data.message);
						}
					} else {
						CommonUtil
								.showToast(UIUtils.getString(R.string.busy_system));
					}
	
				}
	
				@Override
				public void onFailure(Exception e) {
					CommonUtil.showToast(UIUtils
							.getString(R.string.network_disconnect));
	
				}
			});
		}

	}

	public void verifyIdentity() {
		CheckMobileAndBirthdayProtocol protocol = new CheckMobileAndBirthdayProtocol();
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", etFraForgetPasswordMobile.getText().toString().trim());
		// The birthday is sent as the text in the field, which the date picker dialog fills in.
		map.put("birth", etFraForgetPasswordBirthday.getText().toString().trim());
		map.put("code", etFraForgetPasswordVerifycode.getText().toString().trim());
		protocol.setParam(map);
		protocol.getDataFromNet(new AbstactHttpListener<MemberLoginInfoList>() {
			@Override
			public void onSuccess(MemberLoginInfoList data) {
				verifyIdentityCallBack(data);
			}

			@Override
			public void onFailure(Exception e) {
				CommonUtil
						.showToast(UIUtils.getString(R.string.network_disconnect));
			}
		});
	}

	/**
	 * Mobile and birthday are read again from the fields when the response arrives, so the next
	 * step gets whatever the fields hold at that moment.
	 */
	public void verifyIdentityCallBack(MemberLoginInfoList data) {
		if (data != null) {
			if (data.code.equals(UIUtils.getString(R.string.SuccessCode))) {
				// 将用户输入的手机号、生日传过去下一个界面，进行发送新密码接口
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobile", etFraForgetPasswordMobile.getText().toString()
						.trim());
				map.put("birth", etFraForgetPasswordBirthday.getText().toString()
						.trim());
		
				((LoginActivity) mContext).forgetPasswordNext().setData(map);
			} else {
				CommonUtil.showToast(data.message);
			}
		} else {
			CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clears the flag so that sendSMS accepts a new request, and relabels the button for a
			// retry.
			isCounting = false;
			btnFraForgetPasswordGetverifycode.setText("重新获取");

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			LogUtils.i("", "倒计时" + millisUntilFinished / 1000);

			// The flag is set again on every tick, so it stays true for the whole countdown.
			isCounting = true;
			// Whole seconds come from integer division. For example, 45 500 ms left shows 已发送(45).
			btnFraForgetPasswordGetverifycode.setText("已发送("
					+ millisUntilFinished / 1000 + ")");

		}
	}

	// 实现 OnFocusChangeListener监听
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Reacts only when the field gains focus, not when it loses it.
		if (hasFocus) {
			CommonUtil.showDatePickerDialog((LoginActivity) mContext,
					etFraForgetPasswordBirthday);
		}
	}

	// 实现 TextWatcher监听 输入框
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		// Runs after every edit in any of the three watched fields.
		listenEtInput();
	}

	public void listenEtInput() {

		// Enabled only when mobile, code and birthday are all non-blank and the mobile passes
		// checkMobile. For example, clearing the code field after filling everything disables the
		// button again.
		if (!etFraForgetPasswordMobile.getText().toString().trim().equals("")
				&& !etFraForgetPasswordVerifycode.getText().toString().trim()
						.equals("")
				&& !etFraForgetPasswordBirthday.getText().toString().trim()
						.equals("")
				&& !etFraForgetPasswordBirthday.getText().toString().trim()
						.equals("")
				&& CommonUtil.checkMobile(etFraForgetPasswordMobile.getText()
						.toString().trim())) {

			btnFraForgetPasswordNextstep.setEnabled(true);
		} else {
			btnFraForgetPasswordNextstep.setEnabled(false);

		}

	}

	@Override
	public void initData() {
		// Sets the toolbar title for this step.
		setBarTitle(UIUtils.getString(R.string.getPwd));
	}

}
