/*
 * Lets a signed-in user change the login password. One TextWatcher on both fields enables submit
 * only when both hold non-blank text, and a checkbox switches both fields between masked and plain
 * display. Submit disables the button and sends both trimmed passwords, each passed through
 * CommonUtil.string2MD5, with the member id via UpdatePasswordProtocol. UpdatePasswordCallBack
 * handles the reply. On the success code it saves the new value to the local account record and
 * shows a dialog that reopens account settings. On a rejection or a failure it shows a toast and
 * re-enables the button.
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

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.dao.AccountDao;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.UpdatePasswordProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */

public class UpdatePasswordFragment extends SuperAccountFragment implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private EditText etFraUpdatePasswordOldPassword;
	private EditText etFraUpdatePasswordNewPassword;
	private CheckBox ckFraUpdatePasswordDisplayPassword;
	private Button btnFraUpdatePasswordSubmit;
	/**
	 * One callback instance serves every submit, and it reads the new-password field when the
	 * reply arrives rather than when the request is sent.
	 */
	private UpdatePasswordCallBack callBack = new UpdatePasswordCallBack();
	/**
	 * Records which password field had focus when the checkbox changed, so focus and cursor can be
	 * restored after the display mode is swapped. It stays null until a field has been focused.
	 */
	private EditText etCurrentFocus;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View inflate = View.inflate(mContext, R.layout.update_password, null);
		assignViews(inflate);
		initListener();
		setBarTitle("修改密码");
		return inflate;
	}

	private void assignViews(View view) {
		etFraUpdatePasswordOldPassword = (EditText) view.findViewById(R.id.et_fra_update_password_old_password);
		etFraUpdatePasswordNewPassword = (EditText) view.findViewById(R.id.et_fra_update_password_new_password);
		ckFraUpdatePasswordDisplayPassword = (CheckBox) view.findViewById(R.id.ck_fra_update_password_display_password);
		btnFraUpdatePasswordSubmit = (Button) view.findViewById(R.id.btn_fra_update_password_submit);
	}

	private void initListener() {
		// The fragment itself watches both fields, so any edit to either one re-checks both.
		etFraUpdatePasswordOldPassword.addTextChangedListener(this);
		etFraUpdatePasswordNewPassword.addTextChangedListener(this);
		ckFraUpdatePasswordDisplayPassword.setOnCheckedChangeListener(this);
		btnFraUpdatePasswordSubmit.setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed before the check, so a field of only spaces counts as empty. For
		// example, old "abc" with new "   " keeps the button disabled.
		if (etFraUpdatePasswordOldPassword.getText().toString().trim().equals("") || etFraUpdatePasswordNewPassword.getText().toString().trim().equals("")) {
			btnFraUpdatePasswordSubmit.setEnabled(false);
		} else {
			btnFraUpdatePasswordSubmit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_fra_update_password_submit:// 提交
				// Disabling before sending stops a second tap from posting a duplicate request.
				// The callback enables the button again after a rejection or a failure.
				btnFraUpdatePasswordSubmit.setEnabled(false);
				updatePassword();
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Focus is read before the transformation method changes. If neither field is focused, the
		// field stored last time is reused.
		if (etFraUpdatePasswordOldPassword.isFocused()) {
			etCurrentFocus = etFraUpdatePasswordOldPassword;
		} else if (etFraUpdatePasswordNewPassword.isFocused()) {
			etCurrentFocus = etFraUpdatePasswordNewPassword;
		}

		if (isChecked) {
			// The checked state shows the characters as typed and the unchecked state masks them.
			// Both fields always share the same mode.
			etFraUpdatePasswordOldPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			etFraUpdatePasswordNewPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			etFraUpdatePasswordOldPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			etFraUpdatePasswordNewPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		if (etCurrentFocus != null) {
			etCurrentFocus.requestFocus();
			// Puts the cursor after the last character, at index 6 for a six-character password,
			// so typing continues at the end.
			etCurrentFocus.setSelection(etCurrentFocus.getText().toString().length());
		}
	}

	/**
	 * 修改密码
	 */
	public void updatePassword() {
		UpdatePasswordProtocol protocol = new UpdatePasswordProtocol();
		Map<String, String> paramMap = new HashMap<>();
		// Trimming here matches the blank check in afterTextChanged, so surrounding spaces are
		// never part of what is sent.
		paramMap.put("oldPassword", CommonUtil.string2MD5(etFraUpdatePasswordOldPassword.getText().toString().trim()));
		paramMap.put("newPassword", CommonUtil.string2MD5(etFraUpdatePasswordNewPassword.getText().toString().trim()));
		paramMap.put("memberId", AccountFactory.getIShowAccount().getMemberId());
		protocol.setParam(paramMap);
		protocol.getDataFromNet(callBack);
	}

	class UpdatePasswordCallBack implements BaseProtocol.HttpListener<RelievePhoneBean> {

		@Override
		public void onSuccess(RelievePhoneBean data) {
			if (data != null) {
				if (data.code.equals(UIUtils.getString(R.string.SuccessCode))) {
					CommonUtil.closeKeyboard((DetailActivity) mContext);
					IShowAccount account = AccountFactory.getIShowAccount();
					// The stored value comes from the same string2MD5 call on the same field as
					// the request, so the local record holds the form that was sent.
					account.setPwd(CommonUtil.string2MD5(etFraUpdatePasswordNewPassword.getText().toString().trim()));// 将新密码保存到本地
					AccountFactory.getInstance();
					AccountDao accountDao = AccountFactory.getAccountDao();
					accountDao.updateAccount(account);
					DialogManager.showOKDialog(mContext, "确定", "提示", "密码修改成功!", new DialogManager.OnYesNoClickListener() {
						@Override
						public void onYesClick(View view) {
							((DetailActivity) mContext).finish();
							Bundle bundle = new Bundle();
							bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.AccountSet));
							CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
						}
					});
				} else {
					// The server's own message is shown, and submit is re-enabled so the user can
					// correct the input and retry.
					CommonUtil.showToast(data.message);
					btnFraUpdatePasswordSubmit.setEnabled(true);
				}

			} else {
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}
		}

		@Override
		public void onFailure(Exception e) {
			// Any exception from the request is reported as a network disconnect.
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
			btnFraUpdatePasswordSubmit.setEnabled(true);
		}

		@Override
		public void onLoadingCache(RelievePhoneBean cache) {

		}
	}
}
