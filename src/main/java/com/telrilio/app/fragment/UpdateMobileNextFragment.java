/*
 * Runs the second step of changing the phone number. The user enters a new mobile, requests a
 * verification code for it and submits the code through UpdatePhoneProtocol. The memberId comes
 * from the map that the first step stored as this fragment's data. When the server returns its
 * success code, the new number is saved to the local account. Confirming the dialog then closes
 * the activity and reopens DetailActivity on the account settings screen, while a 60-second
 * TimeCount locks the code button between requests.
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
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.protocol.BaseProtocol;
import com.telrilio.app.protocol.UpdateMobileGetVerifyCodeProtocol;
import com.telrilio.app.protocol.UpdatePhoneProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateMobileNextFragment extends SuperAccountFragment implements View.OnClickListener, TextWatcher{

	private EditText etFraUpdateMobileNextNewMobile;
	private EditText etFraUpdateMobileNextVerifycode;
	private Button btnFraUpdateMobileNextGetverifycode;
	private ImageView tvFraUpdateMobileNextHelp;
	private Button btnFraUpdateMobileSubmit;
	/**
	 * A new instance replaces this one on every code request.
	 */
	private TimeCount time;
	
	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.update_mobile_next, null);
		assignViews(view);
		initListener();
		setBarTitle("修改手机");
		return view;
	}
	
	/**
	 * 找到子View
	 * @param view
	 */
	private void assignViews(View view) {
		etFraUpdateMobileNextNewMobile = (EditText) view.findViewById(R.id.et_fra_update_mobile_next_new_mobile);
		etFraUpdateMobileNextVerifycode = (EditText) view.findViewById(R.id.et_fra_update_mobile_next_verifycode);
		btnFraUpdateMobileNextGetverifycode = (Button) view.findViewById(R.id.btn_fra_update_mobile_next_getverifycode);
		tvFraUpdateMobileNextHelp = (ImageView) view.findViewById(R.id.tv__fra_update_mobile_next_help);
		btnFraUpdateMobileSubmit = (Button) view.findViewById(R.id.btn_fra_update_mobile_submit);
		btnFraUpdateMobileSubmit.setTextColor(UIUtils.getResources().getColor(R.color.white));
	}
	
	private void initListener() {
		btnFraUpdateMobileNextGetverifycode.setOnClickListener(this);
		btnFraUpdateMobileSubmit.setOnClickListener(this);
		tvFraUpdateMobileNextHelp.setOnClickListener(this);
		// Both inputs trigger afterTextChanged, which enables submit only when both are non-empty.
		etFraUpdateMobileNextNewMobile.addTextChangedListener(this);
		etFraUpdateMobileNextVerifycode.addTextChangedListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.btn_fra_update_mobile_next_getverifycode){
			// Only emptiness is checked before requesting a code; the new number gets no length or
			// account check here.
			if(etFraUpdateMobileNextNewMobile.getText().toString().trim().equals("")){
				CommonUtil.showToast("请输入新手机号");
			}else{
				sendverifyCode();
			}
		}else if(v.getId()==R.id.btn_fra_update_mobile_submit){
			submit();
		}else if(v.getId()==R.id.tv__fra_update_mobile_next_help){
			((DetailActivity)mContext).sendVerifyCodeHelp();
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Input made only of spaces counts as empty, so submit stays disabled.
		if(!etFraUpdateMobileNextNewMobile.getText().toString().trim().equals("")
				&&!etFraUpdateMobileNextVerifycode.getText().toString().trim().equals("")){
			btnFraUpdateMobileSubmit.setEnabled(true);
		}else{
			btnFraUpdateMobileSubmit.setEnabled(false);
		}
	}
	
	
	/**
	 * 获取验证码 
	 */
	private void sendverifyCode() {
		// The button is not made unclickable here; it becomes unclickable through onTick, which
		// sets this on each tick.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		time.start();// 开始计时
		
		
		UpdateMobileGetVerifyCodeProtocol updateMobileGetVerifyCodeProtocol = new UpdateMobileGetVerifyCodeProtocol();
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("phone", etFraUpdateMobileNextNewMobile.getText().toString().trim());
		updateMobileGetVerifyCodeProtocol.setParam(paramMap);
		
		updateMobileGetVerifyCodeProtocol.getDataFromNet(verifyCodeCallBack);
	}
	/**
	 * Declared below its first use, but field initialisers run when the fragment is constructed,
	 * so it is set before any click can reach sendverifyCode.
	 */
	private UpdateMobileSendCodeHttpCallBack verifyCodeCallBack = new UpdateMobileSendCodeHttpCallBack();
	class UpdateMobileSendCodeHttpCallBack implements BaseProtocol.HttpListener<UpdateMobileVerifyCodeBean>{
		@Override
		public void onFailure(Exception e) {
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
		}

		@Override
		public void onSuccess(UpdateMobileVerifyCodeBean result) {
			if(result!=null){
				if(!result.code.equals(UIUtils.getString(R.string.SuccessCode))){
					CommonUtil.showToast(result.message);
				}
			}else{
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}
		}

		@Override
		public void onLoadingCache(UpdateMobileVerifyCodeBean result) {
			
		}
	}
	
	/**
	 * 确定修改
	 */
	public void submit() {
		UpdatePhoneProtocol updatePhonenProtocol = new UpdatePhoneProtocol();
		
		// getData returns the map the first step set after its check succeeded, holding memberId,
		// phone, verifiCode and birthday. Only memberId is reused; the phone and code come from
		// this screen.
		Map<String, String> holdParamMap = (Map<String, String>) getData();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("memberId", holdParamMap.get("memberId"));
		paramMap.put("phone", etFraUpdateMobileNextNewMobile.getText().toString().trim());
		paramMap.put("verifiCode", etFraUpdateMobileNextVerifycode.getText().toString().trim());
		
		
		updatePhonenProtocol.setParam(paramMap );
		updatePhonenProtocol.getDataFromNet(updatePhoneCallBack);
		
	}
	private UpdatePhoneCallBack updatePhoneCallBack = new UpdatePhoneCallBack();
	class UpdatePhoneCallBack implements BaseProtocol.HttpListener<RelievePhoneBean>{
		@Override
		public void onFailure(Exception e) {
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
		}

		@Override
		public void onSuccess(RelievePhoneBean result) {
			if(result!=null){
				// Only a success code changes local state; any other code shows the server message
				// and leaves the stored account as it was.
				if(result.code.equals(UIUtils.getString(R.string.SuccessCode))){
					CommonUtil.closeKeyboard((DetailActivity)mContext);
					IShowAccount account = AccountFactory.getIShowAccount();
					account.setMobile(etFraUpdateMobileNextNewMobile.getText().toString().trim());// 将新手机号保存到本地
					// Persists the changed account through the DAO so that the new number is
					// stored locally, not only held on the object.
					AccountFactory.getAccountDao().updateAccount(account);
					DialogManager.showOKDialog(mContext, "确定", "提示", "手机号修改成功!", new DialogManager.OnYesNoClickListener() {
						
						@Override
						public void onYesClick(View v) {
							((DetailActivity)mContext).finish();
							
							// The restarted DetailActivity gets the fragment-selection parameter
							// set to the account-settings key, so it opens on that screen.
							Bundle bundle = new Bundle();
							bundle.putString(UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.AccountSet));
							CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
							
						}
					});
				}else{
					CommonUtil.showToast(result.message);
				}
			}else{
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
			}
		}

		@Override
		public void onLoadingCache(RelievePhoneBean result) {
			
		}
	}
	
	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnFraUpdateMobileNextGetverifycode.setText("重新获取");
			btnFraUpdateMobileNextGetverifycode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			LogUtils.i("UpdateMobileFragment", "倒计时" + millisUntilFinished);
			btnFraUpdateMobileNextGetverifycode.setClickable(false);
			// Same countdown display as the first step: 59,400 ms left shows as 59 seconds, and
			// the button stays unclickable until onFinish.
			btnFraUpdateMobileNextGetverifycode.setText("已发送" + millisUntilFinished / 1000 + "秒");
		}
	}
	
}
