/*
 * Runs the second step of password recovery: the user types a new password, which is hashed and
 * sent with the mobile and birthday from the first step. The step-one map arrives through getData
 * in initData and is read only when submit is clicked. A checkbox switches the field between plain
 * and masked text, and submit is enabled only while the field is non-empty. On the success code,
 * the current LoginActivity finishes and a new one is started with a bundle that names the login
 * screen.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.UpdateLoginPasswordProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面 - 忘记密码界面步骤 2，跳转到forget_password_step2 界面
 */
public class ForgetPasswordNextFragment extends SuperAccountFragment implements
		TextWatcher {

	/**
	 * One callback instance serves every submit.
	 */
	private ResetPasswordHttpCallBack resetPasswordcallBack = new ResetPasswordHttpCallBack();
	private EditText etFraForgetPasswordNewPassword;
	private CheckBox ckFraForgetPasswordDisplayPassword;
	private Button btnFraForgetPasswordSubmit;
	/**
	 * Holds "mobile" and "birth" from step one. It is null until initData runs, and submit reads
	 * it.
	 */
	Map<String, String> step1ParamMap;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.forget_password_step2, null);
		assignViews(view);

		return view;
	}

	private void assignViews(View view) {
		etFraForgetPasswordNewPassword = (EditText) view
				.findViewById(R.id.et_fra_forget_password_new_password);
		ckFraForgetPasswordDisplayPassword = (CheckBox) view
				.findViewById(R.id.ck_fra_forget_password_display_password);
		btnFraForgetPasswordSubmit = (Button) view
				.findViewById(R.id.btn_fra_forget_password_submit);
		initListener();
	}

	public void initListener() {
		etFraForgetPasswordNewPassword.addTextChangedListener(this);
		ckFraForgetPasswordDisplayPassword
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text, and unchecked masks it again.
						if (isChecked) {
							etFraForgetPasswordNewPassword
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());

						} else {
							etFraForgetPasswordNewPassword
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());

						}

						// Toggling visibility while the field is empty also shows the new-password
						// hint as a toast.
						if (etFraForgetPasswordNewPassword
								.getText().toString().equals("")) {
							CommonUtil.showToast(UIUtils
									.getString(R.string.new_password_hint));
						}
					}
				});

		btnFraForgetPasswordSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateLoginPasswordProtocol protocol = new UpdateLoginPasswordProtocol();
				Map<String, String> map = new HashMap<String, String>();
				// Depends on initData having filled step1ParamMap before the button is clicked.
				map.put("mobile", step1ParamMap.get("mobile"));
				map.put("birth", step1ParamMap.get("birth"));
				// The password is trimmed and only its MD5 digest is sent, so leading and trailing
				// spaces are not part of the new password.
				map.put("pwd",CommonUtil.string2MD5(etFraForgetPasswordNewPassword.getText().toString().trim()));
				protocol.setParam(map);
				protocol.getDataFromNet(resetPasswordcallBack);
			}
		});
	}

	@Override
	public void initData() {
		setBarTitle(UIUtils.getString(R.string.forgetPwd));
		// Unchecked cast: whatever the previous step stored through setData is read here as a
		// string map.
		step1ParamMap = (Map<String, String>) getData();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Checks the untrimmed text, so any single character, even a space, enables submit.
		if (!etFraForgetPasswordNewPassword.getText().toString().equals("")) {
			btnFraForgetPasswordSubmit.setEnabled(true);
		} else {
			btnFraForgetPasswordSubmit.setEnabled(false);
		}
	}

	class ResetPasswordHttpCallBack implements BaseProtocol.HttpListener<SimpleDataBean> {

		@Override
		public void onSuccess(SimpleDataBean data) {

			if (data != null) {
				if (data.code.equals(UIUtils.getString(R.string.SuccessCode))) {
					((LoginActivity)mContext).finish();

					// 跳转到登录页面
					Bundle bundle = new Bundle();
					// The bundle names the login screen under the CurrentFragmentParams key.
					bundle.putString(
							UIUtils.getString(R.string.CurrentFragmentParams),
							UIUtils.getString(R.string.Login));
					CommonUtil.intent2Element(mContext, LoginActivity.class,
							bundle);

				} else {
					// A non-success code shows the server message, and the user stays on this
					// step.
					CommonUtil.showToast(data.message);
				}
			} else {
				// A null response body gets the generic busy message.
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}
		}

		@Override
		public void onFailure(Exception e) {
			// Any failure only shows the network toast, and the user can submit again.
			CommonUtil
					.showToast(UIUtils.getString(R.string.network_disconnect));

		}

		@Override
		public void onLoadingCache(SimpleDataBean cache) {

		}

	}

}
