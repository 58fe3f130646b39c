/*
 * Lets the user pick a birth date during registration and sends it to the server through
 * FillBirthDayProtocol, together with the mobile number of the current stored account. On submit,
 * the date is read from the picker, built into one string of year, month and day, and also kept in
 * three string fields. The callback reads those fields back once the server answers with the
 * success code, writes them into the stored account, opens HomeActivity, posts a REGISTER_202
 * record and finishes the screen. Other codes may post an import or invite record, and then the
 * server message is shown.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.telrilio.app.HomeActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.AppRecordHandler;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.IShowAccount;
import com.telrilio.app.bean.MemberLoginInfo;
import com.telrilio.app.dao.AccountDao;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.FillBirthDayProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.StringUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录页面-注册-填写BirthDay界面，对应register_step3页面。
 */
public class FillBirthdayFragment extends SuperAccountFragment {

	private DatePicker dpFraRegisterBirthday;
	/**
	 * The defaults match the picker's starting date. Each submit overwrites them before the
	 * request goes out, and the callback copies them into the account.
	 */
	private String birth_year = "1990";
	private String birth_month = "01";
	private String birth_day = "01";
	private Button btnFraFillbirthdaySubmit;
	/**
	 * One callback instance serves every submit, so on success it uses the birth fields as the
	 * latest saveBirthDay call left them.
	 */
	private FillBirthdayHttpCallBack callBack = new FillBirthdayHttpCallBack();

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.register_step3, null);
		assignViews(view);

		return view;
	}

	private void assignViews(View view) {
		dpFraRegisterBirthday = (DatePicker) view
				.findViewById(R.id.dp_fra_register_birthday);
		btnFraFillbirthdaySubmit = (Button) view
				.findViewById(R.id.btn_fra_fillbirthday_submit);

		initListener();

	}

	private void initListener() {
		LogUtils.i("LoginFragment", "填写生日页面控件添加监听事件！");
		// DatePicker months are zero-based, so 0 is January and the picker opens on 1 January
		// 1990, which agrees with the field defaults.
		dpFraRegisterBirthday.init(1990, 0, 1,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

					}
				});

		btnFraFillbirthdaySubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveBirthDay();
			}
		});
	}

	public void saveBirthDay() {
		FillBirthDayProtocol protocol = new FillBirthDayProtocol();
		Map<String, String> map = new HashMap<String, String>();
		// getMonth is zero-based, hence the +1. For example, March gives 2 from the picker and "3"
		// here.
		String month = String.valueOf(dpFraRegisterBirthday.getMonth() + 1);
		String day = String.valueOf(dpFraRegisterBirthday.getDayOfMonth());
		// Year, month and day are joined with no separator, and month and day each go through
		// addZeroAtFront with width 2. For 7 March 1990 the inputs are "1990", "3" and "7".
		String birthday = String.valueOf(dpFraRegisterBirthday.getYear())
				+ StringUtils.addZeroAtFront(month, 2)
				+ StringUtils.addZeroAtFront(day, 2);
		// 记录用户生日
		birth_year = String.valueOf(dpFraRegisterBirthday.getYear());
		birth_month = StringUtils.addZeroAtFront(month, 2);
		birth_day = StringUtils.addZeroAtFront(day, 2);
		map.put("birth", birthday);
		// The mobile comes from the current stored account, not from anything typed on this
		// screen.
		AccountFactory.getInstance();
		map.put("mobile", AccountFactory.getAccountDao().getCurrentAccount().getMobile());
		protocol.setParam(map);
		protocol.getDataFromNet(callBack);
	}

	@Override
	public void initData() {
		setBarTitle(UIUtils.getString(R.string.fillBirthDay));
	}

	/**
	 * Handles the birthday request's result. On success it relies on the birth fields set by
	 * saveBirthDay before the request was sent.
	 */
	class FillBirthdayHttpCallBack implements BaseProtocol.HttpListener<MemberLoginInfo> {

		@Override
		public void onSuccess(MemberLoginInfo data) {
			if (data != null) {
				if (data.code.equals(UIUtils.getString(R.string.SuccessCode))) {
					AccountFactory.getInstance();
					AccountDao accountDao = AccountFactory.getAccountDao();
					IShowAccount account = accountDao.getCurrentAccount();
					// The stored account gets the same strings that were sent.
					account.setYear(birth_year);
					account.setMonth(birth_month);
					account.setDay(birth_day);
					accountDao.updateAccount(account);
					// Navigation, the REGISTER_202 record and finish happen only on the success
					// code.
					CommonUtil.intent2Element(mContext, HomeActivity.class);

					AppRecordHandler.getInstance().post(mContext, null, null,
							AppRecordHandler.AppRecordType.REGISTER_202);
					finish();
				} else {
					// A non-success code equal to the import (206) or invite (204) record type is
					// posted as that record. Every non-success code, matched or not, still ends in
					// a toast of the server message.
					if (AppRecordHandler.AppRecordType.IMPORT_REGISTER_206
							.getType().equals(data.code)) {
						AppRecordHandler.getInstance().post(mContext,
								null,
								null,
								AppRecordHandler.AppRecordType.IMPORT_REGISTER_206);
					} else if(AppRecordHandler.AppRecordType.INVITE_REGISTER_204
							.getType().equals(data.code)){
						AppRecordHandler.getInstance().post(mContext,
								null,
								null,
								AppRecordHandler.AppRecordType.INVITE_REGISTER_204);
					}
					CommonUtil.showToast(data.message);
				}
			} else {
				// A null response body gets the generic busy message and leaves the account
				// unchanged.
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
		public void onLoadingCache(MemberLoginInfo cache) {

		}

	}

}
