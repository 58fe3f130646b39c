/*
 * Changes the payment password using two EditTexts, each shown as a row of six indicator images.
 * Tapping a row focuses that row's field and opens the soft keyboard. Each field's watcher shows
 * one indicator per typed character and enables submit only when both fields hold non-blank text.
 * Submit disables the button and sends both trimmed values, each passed through
 * CommonUtil.string2MD5, with the member id via UpdatePayPasswordProtocol.
 * UpdatePayPasswordCallBack either shows a success dialog that reopens account settings, or shows
 * a toast and re-enables the button. No local account record is changed on success.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.RelievePhoneBean;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.UpdatePayPasswordProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改支付密码
 */

public class UpdatePayPasswordFragment extends SuperAccountFragment implements View.OnClickListener {

	/**
	 * These two row containers are tap targets that route focus to the old-password and
	 * new-password fields.
	 */
	private LinearLayout layoutPasswordGroup1;
	private LinearLayout layoutPasswordGroup2;
	private EditText etFraUpdatePayPasswordOldPassword;
	private EditText etFraUpdatePayPasswordNewPassword;
	private Button btnFraUpdatePayPasswordSubmit;
	/**
	 * A single callback instance is reused for every submit.
	 */
	private UpdatePayPasswordCallBack callBack = new UpdatePayPasswordCallBack();
	private ImageView ivPayPasswordInputOld1;
	private ImageView ivPayPasswordInputOld2;
	private ImageView ivPayPasswordInputOld3;
	private ImageView ivPayPasswordInputOld4;
	private ImageView ivPayPasswordInputOld5;
	private ImageView ivPayPasswordInputOld6;
	/**
	 * Holds the six new-password indicators in order, so index 0 stands for the first typed
	 * character.
	 */
	private List<ImageView> listIV = new ArrayList<>();
	/**
	 * Holds the six old-password indicators, in the same order as listIV.
	 */
	private List<ImageView> listIVOld = new ArrayList<>();
	private ImageView ivPayPasswordInput1;
	private ImageView ivPayPasswordInput2;
	private ImageView ivPayPasswordInput3;
	private ImageView ivPayPasswordInput4;
	private ImageView ivPayPasswordInput5;
	private ImageView ivPayPasswordInput6;

	private void assignViews(View view) {
		layoutPasswordGroup1 = (LinearLayout) view.findViewById(R.id.layout_password_group1);
		layoutPasswordGroup2 = (LinearLayout) view.findViewById(R.id.layout_password_group2);
		etFraUpdatePayPasswordOldPassword = (EditText) view.findViewById(R.id.et_fra_update_pay_password_old_password);
		etFraUpdatePayPasswordNewPassword = (EditText) view.findViewById(R.id.et_fra_update_pay_password_new_password);
		btnFraUpdatePayPasswordSubmit = (Button) view.findViewById(R.id.btn_fra_update_pay_password_submit);
		ivPayPasswordInputOld1 = (ImageView) view.findViewById(R.id.iv_pay_password_input_old_1);// 数字1
		ivPayPasswordInputOld2 = (ImageView) view.findViewById(R.id.iv_pay_password_input_old_2);// 数字2
		ivPayPasswordInputOld3 = (ImageView) view.findViewById(R.id.iv_pay_password_input_old_3);// 数字3
		ivPayPasswordInputOld4 = (ImageView) view.findViewById(R.id.iv_pay_password_input_old_4);// 数字4
		ivPayPasswordInputOld5 = (ImageView) view.findViewById(R.id.iv_pay_password_input_old_5);// 数字5
		ivPayPasswordInputOld6 = (ImageView) view.findViewById(R.id.iv_pay_password_input_old_6);// 数字6
		ivPayPasswordInput1 = (ImageView) view.findViewById(R.id.iv_pay_password_input_1);// 数字1
		ivPayPasswordInput2 = (ImageView) view.findViewById(R.id.iv_pay_password_input_2);// 数字2
		ivPayPasswordInput3 = (ImageView) view.findViewById(R.id.iv_pay_password_input_3);// 数字3
		ivPayPasswordInput4 = (ImageView) view.findViewById(R.id.iv_pay_password_input_4);// 数字4
		ivPayPasswordInput5 = (ImageView) view.findViewById(R.id.iv_pay_password_input_5);// 数字5
		ivPayPasswordInput6 = (ImageView) view.findViewById(R.id.iv_pay_password_input_6);// 数字6
		// The order of adding matters. The watchers show indicator i only when the text has more
		// than i characters, so the first image must be added first.
		listIVOld.add(ivPayPasswordInputOld1);
		listIVOld.add(ivPayPasswordInputOld2);
		listIVOld.add(ivPayPasswordInputOld3);
		listIVOld.add(ivPayPasswordInputOld4);
		listIVOld.add(ivPayPasswordInputOld5);
		listIVOld.add(ivPayPasswordInputOld6);

		listIV.add(ivPayPasswordInput1);
		listIV.add(ivPayPasswordInput2);
		listIV.add(ivPayPasswordInput3);
		listIV.add(ivPayPasswordInput4);
		listIV.add(ivPayPasswordInput5);
		listIV.add(ivPayPasswordInput6);
	}

	/**
	 * assignViews must run before initListener, because initListener attaches listeners to the
	 * views that assignViews looks up.
	 */
	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View inflate = View.inflate(mContext, R.layout.update_pay_password, null);
		assignViews(inflate);
		initListener();
		setBarTitle("修改支付密码");
		return inflate;
	}

	public void initListener() {
		layoutPasswordGroup1.setOnClickListener(this);
		layoutPasswordGroup2.setOnClickListener(this);
		etFraUpdatePayPasswordOldPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The untrimmed length is counted here, so a typed space still lights an
				// indicator. For example, "123" shows indicators 0 to 2 and hides 3 to 5. Text
				// longer than six characters shows all six, since the loop stops at the list size.
				String oldPassWord = etFraUpdatePayPasswordOldPassword.getText().toString();
				for (int i = 0; i < listIVOld.size(); i++) {
					if (i < oldPassWord.length()) {
						listIVOld.get(i).setVisibility(View.VISIBLE);
					} else {
						listIVOld.get(i).setVisibility(View.INVISIBLE);
					}
				}
				// This check trims, unlike the count above, and looks at both fields because
				// either watcher may fire last.
				if (etFraUpdatePayPasswordOldPassword.getText().toString().trim().equals("") || etFraUpdatePayPasswordNewPassword.getText().toString().trim().equals("")) {
					btnFraUpdatePayPasswordSubmit.setEnabled(false);
				} else {
					btnFraUpdatePayPasswordSubmit.setEnabled(true);
				}
			}
		});

		etFraUpdatePayPasswordNewPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The new password uses the same mapping. A length of 4 shows the first four
				// indicators and hides the last two.
				String newPassWord = etFraUpdatePayPasswordNewPassword.getText().toString();
				for (int i = 0; i < listIV.size(); i++) {
					if (i < newPassWord.length()) {
						listIV.get(i).setVisibility(View.VISIBLE);
					} else {
						listIV.get(i).setVisibility(View.INVISIBLE);
					}
				}
				if (etFraUpdatePayPasswordOldPassword.getText().toString().trim().equals("") || etFraUpdatePayPasswordNewPassword.getText().toString().trim().equals("")) {
					btnFraUpdatePayPasswordSubmit.setEnabled(false);
				} else {
					btnFraUpdatePayPasswordSubmit.setEnabled(true);
				}
			}
		});
		btnFraUpdatePayPasswordSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_password_group1:// 输密码1
				// Focusing the field before opening the keyboard makes the typed digits go into
				// the old-password field.
				etFraUpdatePayPasswordOldPassword.requestFocus();
				CommonUtil.showSoftInput(mContext);
				break;
			case R.id.layout_password_group2:// 输密码2
				etFraUpdatePayPasswordNewPassword.requestFocus();
				CommonUtil.showSoftInput(mContext);
				break;
			case R.id.btn_fra_update_pay_password_submit:// 提交
				// Disabling first prevents duplicate submissions while the request is pending. The
				// callback re-enables the button after a rejection or a failure.
				btnFraUpdatePayPasswordSubmit.setEnabled(false);
				updatePayPassword();
				break;
		}
	}


	/**
	 * 修改支付密码
	 */
	public void updatePayPassword() {
		UpdatePayPasswordProtocol protocol = new UpdatePayPasswordProtocol();
		Map<String, String> paramMap = new HashMap<>();
		// The keys oldPay and newPay carry the hashed values. Trimming matches the blank check in
		// the watchers.
		paramMap.put("oldPay", CommonUtil.string2MD5(etFraUpdatePayPasswordOldPassword.getText().toString().trim()));
		paramMap.put("newPay", CommonUtil.string2MD5(etFraUpdatePayPasswordNewPassword.getText().toString().trim()));
		paramMap.put("memberId", AccountFactory.getIShowAccount().getMemberId());
		protocol.setParam(paramMap);
		protocol.getDataFromNet(callBack);
	}

	/**
	 * Reads the reply as a RelievePhoneBean and compares its code with the SuccessCode string
	 * resource.
	 */
	class UpdatePayPasswordCallBack implements BaseProtocol.HttpListener<RelievePhoneBean> {

		@Override
		public void onSuccess(RelievePhoneBean data) {
			if (data != null) {
				if (data.code.equals(UIUtils.getString(R.string.SuccessCode))) {
					// Closes the soft keyboard, which the row taps may have opened, before the
					// confirmation dialog appears.
					CommonUtil.closeKeyboard((DetailActivity) mContext);
					DialogManager.showOKDialog(mContext, "确定", "提示", "支付密码修改成功!", new DialogManager.OnYesNoClickListener() {
						@Override
						public void onYesClick(View view) {
							((DetailActivity) mContext).finish();
							Bundle bundle = new Bundle();
							bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.AccountSet));
							CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
						}
					});
				} else {
					// Shows the server message as it is and re-enables submit so the user can
					// retry.
					CommonUtil.showToast(data.message);
					btnFraUpdatePayPasswordSubmit.setEnabled(true);
				}

			} else {
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}
		}

		@Override
		public void onFailure(Exception e) {
			// Every request exception is reported as a network disconnect.
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
			btnFraUpdatePayPasswordSubmit.setEnabled(true);
		}

		@Override
		public void onLoadingCache(RelievePhoneBean cache) {

		}
	}
}
