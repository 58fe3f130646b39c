/*
 * Shows the account settings screen and routes each settings row to a matching action on the host
 * activity, except the birthday row, which offers a call to the service hotline. Whether to show
 * the "set pay password" row or the "update pay password" rows depends on a per-member preference.
 * If that cached value is missing or not the "set" value, the screen also asks the server through
 * CheckIsSetPayKeyProtocol. The callback then updates the rows and writes the result back to the
 * preference. The view fields are filled in assignViews before initListener attaches click
 * handlers, so that order must be kept.
 */
package com.telrilio.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.base.SuperAccountFragment;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.factory.AccountFactory;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.CheckIsSetPayKeyProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.SharedPreferenceUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户设置碎片页
 */
public class AccountSetFragment extends SuperAccountFragment implements View.OnClickListener{

	private TextView tvFraAccountSetPayPwd;
	private TextView tvFraAccountUpdateBirthday;
	private TextView tvFraAccountGetPayPwd;
	private TextView tvFraAccountUpdatePayPwd;
	private TextView tvFraAccountUpdatePwd;
	private TextView tvFraAccountUpdateMobile;
	private LinearLayout layoutUpdatePayPassword;
	/**
	 * One shared callback instance; it reads the view fields, so it must only fire after
	 * assignViews has assigned them.
	 */
	private CheckIsSetPayKeyCallBack callBack = new CheckIsSetPayKeyCallBack();

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// Inflated with mContext and no parent, so the layout's root layout parameters are not
		// applied.
		View view = View.inflate(mContext, R.layout.account_set, null);
		assignViews(view);
		initListener();
		setBarTitle("账户设置");
		return view;
	}

	private void assignViews(View view) {
		tvFraAccountUpdateMobile = (TextView) view.findViewById(R.id.tv_fra_account_update_mobile);
		tvFraAccountUpdatePwd = (TextView) view.findViewById(R.id.tv_fra_account_update_pwd);
		tvFraAccountUpdatePayPwd = (TextView) view.findViewById(R.id.tv_fra_account_update_pay_pwd);
		tvFraAccountGetPayPwd = (TextView) view.findViewById(R.id.tv_fra_account_get_pay_pwd);
		tvFraAccountUpdateBirthday = (TextView) view.findViewById(R.id.tv_fra_account_update_birthday);
		tvFraAccountSetPayPwd = (TextView) view.findViewById(R.id.tv_fra_account_set_pay_pwd);
		layoutUpdatePayPassword = (LinearLayout) view.findViewById(R.id.layout_update_pay_password);
		String memberId = AccountFactory.getIShowAccount().getMemberId();
		// The preference key is "setPayPassword" plus the member id, so each account on the device
		// keeps its own cached answer; null means nothing is cached yet.
		String setPayPassword = SharedPreferenceUtils.getString(mContext, "setPayPassword" + memberId, null);
		// A cached "set" value trusts the cache and skips the network check entirely.
		if(UIUtils.getString(R.string.setPayPassword).equals(setPayPassword)){
			layoutUpdatePayPassword.setVisibility(View.VISIBLE);
			tvFraAccountSetPayPwd.setVisibility(View.GONE);
		}else {
			// A cached "not set" value is shown at once, but the server is still asked. A null or
			// unknown value leaves the layout's default visibility until the callback answers.
			if(UIUtils.getString(R.string.notSetPayPasswrod).equals(setPayPassword)){
				layoutUpdatePayPassword.setVisibility(View.GONE);
				tvFraAccountSetPayPwd.setVisibility(View.VISIBLE);
			}
			CheckIsSetPayKeyProtocol protocol = new CheckIsSetPayKeyProtocol();
			Map<String,String> paramMap = new HashMap<>();
			paramMap.put("memberId", AccountFactory.getIShowAccount().getMemberId());
			protocol.setParam(paramMap);
			protocol.getDataFromNet(callBack);
		}
	}

	private void initListener() {
		tvFraAccountUpdateMobile.setOnClickListener(this);
		tvFraAccountUpdatePwd.setOnClickListener(this);
		tvFraAccountUpdatePayPwd.setOnClickListener(this);
		tvFraAccountGetPayPwd.setOnClickListener(this);
		tvFraAccountUpdateBirthday.setOnClickListener(this);
		tvFraAccountSetPayPwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every case except the birthday row casts mContext to DetailActivity, so this fragment
		// must be hosted by that activity or the click throws ClassCastException.
		switch (v.getId()) {
		case R.id.tv_fra_account_update_pwd:
			((DetailActivity)mContext).updatePassword();
			break;
		case R.id.tv_fra_account_update_pay_pwd:
			((DetailActivity)mContext).updatePayPassword();
			break;
		case R.id.tv_fra_account_get_pay_pwd:
			((DetailActivity)mContext).resetPayPassword();
			break;
		case R.id.tv_fra_account_set_pay_pwd:
			((DetailActivity)mContext).setPayPassword();
			break;
		case R.id.tv_fra_account_update_birthday:
			updateBirthday();
			break;
		case R.id.tv_fra_account_update_mobile:
			((DetailActivity)mContext).updateMobile();
			break;
		}
	}

	public void updateBirthday() {
		// The user must confirm in a yes/no dialog before a call is placed; "no" does nothing.
		DialogManager.showDialogYesNo(mContext, UIUtils.getString(R.string.commit), UIUtils.getString(R.string.org_recharge_protocol_cancle), UIUtils.getString(R.string.titlePropmt), UIUtils.getString(R.string.dial_tip), new DialogManager.OnYesNoClickListener() {

			@Override
			public void onYesClick(View v) {
				// 拨打客服热线
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(UIUtils.getString(R.string.service_hotline)));
				((DetailActivity)mContext).startActivity(intent);
			}
		});
	}
	
	/**
	 * A response code equal to SuccessCode is treated as "no pay password yet". Any other code is
	 * treated as "already set", and each branch caches the matching string for the next visit.
	 */
	class CheckIsSetPayKeyCallBack implements BaseProtocol.HttpListener<SimpleDataBean>{

		@Override
		public void onFailure(Exception e) {
			// Only a toast is shown on failure; row visibility stays as set from the cache or the
			// layout defaults.
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
		}

		@Override
		public void onSuccess(SimpleDataBean result) {
			// The member id is read again here rather than captured, so it reflects the account
			// current when the reply arrives.
			String memberId = AccountFactory.getIShowAccount().getMemberId();
			if(result.code.equals(UIUtils.getString(R.string.SuccessCode))){
				layoutUpdatePayPassword.setVisibility(View.GONE);
				tvFraAccountSetPayPwd.setVisibility(View.VISIBLE);
				SharedPreferenceUtils.putString(mContext, "setPayPassword" + memberId, UIUtils.getString(R.string.notSetPayPasswrod)); 
			}else {
				layoutUpdatePayPassword.setVisibility(View.VISIBLE);
				tvFraAccountSetPayPwd.setVisibility(View.GONE);
				SharedPreferenceUtils.putString(mContext, "setPayPassword" + memberId, UIUtils.getString(R.string.setPayPassword)); 
			}
		}

		@Override
		public void onLoadingCache(SimpleDataBean cache) {
			
		}
		
	}
}
