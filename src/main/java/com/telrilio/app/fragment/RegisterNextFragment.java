/*
 * Collects the password for the second registration step and submits it together with the fields
 * handed over by the previous step. initData takes that field map from getData. register adds an
 * MD5 digest of the trimmed password under "password" and sends the map through RegisterProtocol.
 * On a success code, the callback stores an account built from the member id, the same digest and
 * the map's "mobile" entry, and sets the logged-in preference flag. It then passes the same map on
 * to LoginActivity's birthday step.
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
import android.widget.LinearLayout;

import com.telrilio.app.LoginActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.MemberLoginInfo;
import com.telrilio.app.dao.AccountDao;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.RegisterProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.Map;

/**
 * 注册第二步
 */
public class RegisterNextFragment extends SuperAccountFragment implements TextWatcher {
	private LinearLayout layoutRegisterStep2;
	private EditText etFraRegisterPassword;
	private CheckBox ckFraRegisterDisplayPassword;
	private Button btnFraRegisterSubmit;

	/**
	 * One callback instance serves every submission, and it reads the password field and paramMap
	 * when the response arrives, so both must still hold the submitted values by then.
	 */
	private RegisterHttpCallBack callBack = new RegisterHttpCallBack();
	/**
	 * Filled by initData from the fragment's data; register writes the hashed password into this
	 * same map, so it ends up holding the earlier step's fields plus "password".
	 */
	Map<String, String> paramMap = null;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.register_step2, null);
		assignViews(view);
		return view;
	}

	/**
	 * 初始化控件
	 * 
	 * @param view
	 *            父View
	 */
	private void assignViews(View view) {
		layoutRegisterStep2 = (LinearLayout) view.findViewById(R.id.layout_register_step2);
		etFraRegisterPassword = (EditText) view.findViewById(R.id.et_fra_register_password);
		ckFraRegisterDisplayPassword = (CheckBox) view.findViewById(R.id.ck_fra_register_display_password);
		btnFraRegisterSubmit = (Button) view.findViewById(R.id.btn_fra_register_submit);
		btnFraRegisterSubmit.setTextColor(UIUtils.getResources().getColor(R.color.light_blue));

		// Listeners are attached only after all four views are found, because they reference the
		// password field and the submit button.
		initListener();
	}

	/**
	 * 初始化所有监听器
	 */
	public void initListener() {
		etFraRegisterPassword.addTextChangedListener(this);

		ckFraRegisterDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// HideReturnsTransformationMethod shows the characters as typed, while
					// PasswordTransformationMethod in the else branch masks them.
					etFraRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					etFraRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}

				// 不论点击多少次,光标维持在最后
				etFraRegisterPassword.setSelection(etFraRegisterPassword.getText().toString().length());
				// 没有密码后优先输入密码
				if (etFraRegisterPassword.getText().toString().equals("")) {
					CommonUtil.showToast(UIUtils.getString(R.string.password_hint));
				}
			}
		});

		btnFraRegisterSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Looks at the raw text, while register and onSuccess trim it before hashing.
		if (etFraRegisterPassword.getText().toString().equals("")) {
			// An empty field disables submit and any text enables it, so this watcher alone
			// decides whether register can be triggered after editing.
			btnFraRegisterSubmit.setEnabled(false);
		} else {
			btnFraRegisterSubmit.setEnabled(true);
		}

	}

	public void register() {

		RegisterProtocol registerProtocol = new RegisterProtocol();
		// The server receives the MD5 digest of the trimmed password, not the plain text, and
		// onSuccess computes the same digest again for local storage.
		paramMap.put("password", CommonUtil.string2MD5(etFraRegisterPassword.getText().toString().trim()));
		registerProtocol.setParam(paramMap);
		registerProtocol.getDataFromNet(callBack);
	}

	@Override
	public void initData() {
		setBarTitle(UIUtils.getString(R.string.register));

		// Unchecked cast: the previous step must supply a String-to-String map, and it needs a
		// "mobile" entry for onSuccess to store.
		paramMap = (Map<String, String>) getData();
	}

	class RegisterHttpCallBack implements BaseProtocol.HttpListener<MemberLoginInfo> {

		@Override
		public void onLoadingCache(MemberLoginInfo data) {

		}

		@Override
		public void onFailure(Exception e) {
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
		}

		@Override
		public void onSuccess(MemberLoginInfo member) {
			if (null != member) {
				// Success means the response code equals the SuccessCode string resource; any
				// other code shows the server's own message instead.
				if (member.code.equals(UIUtils.getString(R.string.SuccessCode))) {
					IShowAccount account = new IShowAccount();
					account.setMemberId(member.data.memberId);
					account.setPwd(CommonUtil.string2MD5(etFraRegisterPassword.getText().toString().trim()));
					account.setMobile(paramMap.get("mobile"));

					AccountDao accountDao = AccountFactory.getInstance().getAccountDao();
					accountDao.addAccount(account);

					// Marks the user as logged in under the IsLoginParams key before moving on to
					// the next step.
					SharedPreferenceUtils.putBoolean(UIUtils.getContext(), UIUtils.getString(R.string.IsLoginParams), true);
					// mContext is cast to LoginActivity here and on the next line, so this
					// fragment must be hosted by that activity.
					CommonUtil.closeKeyboard((LoginActivity) mContext);

					((LoginActivity) mContext).fillBirthDay().setData(paramMap);
				} else {
					CommonUtil.showToast(member.message);
				}
			} else {
				// A null response body, unlike a network failure in onFailure, shows the
				// busy-system message.
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}
		}
	}
}
