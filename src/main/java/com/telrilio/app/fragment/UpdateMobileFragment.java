/*
 * Runs the first step of changing the account's phone number. The user confirms the current
 * mobile, requests a verification code for it, then enters the code and a birthday and submits
 * them for checking. Every edit to the three fields decides again whether the next-step button is
 * enabled. onClick sends each click to the code request, the submission, the help action or a date
 * picker. On success the same parameter map that was submitted is handed to the next step, and
 * onDestroy cancels the 60-second code countdown.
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
import com.telrilio.app.protocol.RelievePhoneProtocol;
import com.telrilio.app.protocol.UpdateMobileGetVerifyCodeProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class UpdateMobileFragment extends SuperAccountFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener{

	private EditText etFraUpdateMobileMobile;
	private EditText etFraUpdateMobileVerifycode;
	private Button btnFraUpdateMobileGetverifycode;
	private ImageView ivFraUpdateMobileHelp;
	private EditText etFraUpdateMobileBirthday;
	private Button btnFraUpdateMobileNextstep;
	/**
	 * Holds the latest countdown; it stays null until the first code request passes its checks,
	 * which is why onDestroy tests it for null.
	 */
	private TimeCount time;
	/**
	 * One listener instance of each kind is reused for every request this fragment sends.
	 */
	private UpdateMobileSendCodeHttpCallBack verifyCodeCallBack = new UpdateMobileSendCodeHttpCallBack();
	private RelievePhoneCallBack relievePhoneCallBack = new RelievePhoneCallBack();
	
	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(mContext,R.layout.update_mobile, null);
		assignViews(view);
		initListener();
		setBarTitle("修改手机");
		return view;
	}
	
	/**
	 * All three inputs share this fragment as TextWatcher, so any edit checks the next-step button
	 * again; the birthday field also takes clicks, which open a date picker.
	 */
	private void initListener() {
		etFraUpdateMobileMobile.addTextChangedListener(this);
		etFraUpdateMobileVerifycode.addTextChangedListener(this);
		etFraUpdateMobileBirthday.addTextChangedListener(this);
		etFraUpdateMobileBirthday.setOnClickListener(this);
		btnFraUpdateMobileGetverifycode.setOnClickListener(this);
		btnFraUpdateMobileNextstep.setOnClickListener(this);
		ivFraUpdateMobileHelp.setOnClickListener(this);
	}
	
	
	/**
	 * 找到子View
	 * @param view
	 */
	private void assignViews(View view) {
		etFraUpdateMobileMobile = (EditText) view.findViewById(R.id.et_fra_update_mobile_mobile);
		etFraUpdateMobileVerifycode = (EditText) view.findViewById(R.id.et_fra_update_mobile_verifycode);
		btnFraUpdateMobileGetverifycode = (Button) view.findViewById(R.id.btn_fra_update_mobile_getverifycode);
		ivFraUpdateMobileHelp = (ImageView) view.findViewById(R.id.iv__fra_update_mobile_help);
		etFraUpdateMobileBirthday = (EditText) view.findViewById(R.id.et_fra_update_mobile_birthday);
		btnFraUpdateMobileNextstep = (Button) view.findViewById(R.id.btn_fra_update_mobile_nextstep);
		btnFraUpdateMobileNextstep.setTextColor(UIUtils.getResources().getColor(R.color.white));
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
		// The button is enabled only when all three trimmed fields are non-empty, so input made
		// only of spaces counts as empty; the Editable argument is ignored because every field is
		// checked each time.
		if(!etFraUpdateMobileMobile.getText().toString().trim().equals("")
				&&!etFraUpdateMobileVerifycode.getText().toString().trim().equals("")
				&&!etFraUpdateMobileBirthday.getText().toString().trim().equals("")){
			btnFraUpdateMobileNextstep.setEnabled(true);
		}else{
			btnFraUpdateMobileNextstep.setEnabled(false);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Picks the action by view id; a click whose id matches no branch does nothing.
		if(v.getId()==R.id.btn_fra_update_mobile_getverifycode){
			sendverifyCode();
		}else if(v.getId()==R.id.btn_fra_update_mobile_nextstep){
			gotoNext();
		}else if(v.getId()==R.id.iv__fra_update_mobile_help){
			// Hides the keyboard before handing over to the activity's help action.
			CommonUtil.closeKeyboard((DetailActivity) mContext);
			((DetailActivity)mContext).sendVerifyCodeHelp();
		}else if(v.getId()==R.id.et_fra_update_mobile_birthday){
			CommonUtil.showDatePickerDialog(mContext, etFraUpdateMobileBirthday);
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			CommonUtil.showDatePickerDialog(mContext, etFraUpdateMobileBirthday);
		}
	}
	
	/**
	 * 获取验证码 
	 */
	private void sendverifyCode() {
		
		// Checks run in order: not empty, then exactly 11 characters, then equal to the stored
		// account mobile. The first failure shows a toast and returns before the timer starts or
		// any request is sent, so for example a 10-digit entry stops at the length check.
		if(etFraUpdateMobileMobile.getText().toString().trim().equals("")){
			CommonUtil.showToast(UIUtils.getString(R.string.old_login_mobile_hint));
			return ;
		}
		
		if(etFraUpdateMobileMobile.getText().toString().trim().length()!=11){
			CommonUtil.showToast(UIUtils.getString(R.string.mobile_length_error));
			return ;
		}
		
		IShowAccount account = AccountFactory.getIShowAccount();
		String mobile = account.getMobile();
		// A code can be requested only for the number already stored on the account.
		if(!mobile.equals(etFraUpdateMobileMobile.getText().toString().trim())){
			CommonUtil.showToast("手机号码错误！");
			return ;
		}
		
		// 发送验证码
		btnFraUpdateMobileGetverifycode.setClickable(false); 
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		time.start();// 开始计时
		
		UpdateMobileGetVerifyCodeProtocol updateMobileGetVerifyCodeProtocol = new UpdateMobileGetVerifyCodeProtocol(); 
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("phone", etFraUpdateMobileMobile.getText().toString().trim());
		updateMobileGetVerifyCodeProtocol.setParam(paramMap);
		
		updateMobileGetVerifyCodeProtocol.getDataFromNet(verifyCodeCallBack);
	}
	/**
	 * A success code gives no feedback. Only a server message, a null result or a network failure
	 * shows a toast, and none of these cases stops the running countdown.
	 */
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
	 * 下一步
	 */
	Map<String, String> holdParamMap = new HashMap<String, String>();
	/**
	 * Disables the button while the request runs to block duplicate submissions. Every failure
	 * path in RelievePhoneCallBack enables it again, while success leaves it disabled. The four
	 * values overwrite the same keys in the shared holdParamMap field, and that map object is
	 * later passed to the next step.
	 */
	private void gotoNext() {
		btnFraUpdateMobileNextstep.setEnabled(false);
		RelievePhoneProtocol relievePhoneProtocol = new RelievePhoneProtocol();
		
		IShowAccount account = AccountFactory.getIShowAccount();
		holdParamMap.put("memberId", account.getMemberId());
		holdParamMap.put("phone", etFraUpdateMobileMobile.getText().toString().trim());
		holdParamMap.put("verifiCode", etFraUpdateMobileVerifycode.getText().toString().trim());
		holdParamMap.put("birthday", etFraUpdateMobileBirthday.getText().toString().trim());
		
		relievePhoneProtocol.setParam(holdParamMap);
		
		relievePhoneProtocol.getDataFromNet(relievePhoneCallBack );
		
	}
	
	class RelievePhoneCallBack implements BaseProtocol.HttpListener<RelievePhoneBean>{
		@Override
		public void onFailure(Exception e) {
			CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
			btnFraUpdateMobileNextstep.setEnabled(true);
		}

		@Override
		public void onSuccess(RelievePhoneBean result) {
			if(result!=null){
				// On success the map that was sent becomes the next step's data, and that step
				// reads memberId from it.
				if(result.code.equals(UIUtils.getString(R.string.SuccessCode))){
					CommonUtil.closeKeyboard((DetailActivity)mContext);
					((DetailActivity)mContext).updateMobileNext().setData(holdParamMap);
				}else{
					CommonUtil.showToast(result.message);
					btnFraUpdateMobileNextstep.setEnabled(true);
				}
			}else{
				CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
				btnFraUpdateMobileNextstep.setEnabled(true);
			}
		}

		@Override
		public void onLoadingCache(RelievePhoneBean result) {
			
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// time is set only after a code request passed its checks; cancelling it stops ticks that
		// would otherwise keep updating the button after the fragment is destroyed.
		if(time!=null){
			time.cancel();// 离开页面时停止倒计时
		}
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * The only caller passes 60000 ms in total with 1000 ms intervals.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btnFraUpdateMobileGetverifycode.setText("重新获取");
			btnFraUpdateMobileGetverifycode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates, so 59,400 ms left shows as 59 seconds. Clickable is
			// reset on every tick, which keeps the button locked until onFinish.
			LogUtils.i("UpdateMobileFragment", "倒计时" + millisUntilFinished);
			btnFraUpdateMobileGetverifycode.setClickable(false);
			btnFraUpdateMobileGetverifycode.setText("已发送" + millisUntilFinished / 1000 + "秒");
		}
	}
}
