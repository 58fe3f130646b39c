/*
 * Collects feedback text and an optional phone number or email and sends them with
 * FeedBackProtocol. A loading dialog stays up until the reply arrives. initView inflates the
 * layout and wires the send button and two text watchers. initData sets the title, hides the soft
 * keyboard and creates the loading dialog manager, which sendFeedBackContent needs. The watchers
 * enable the send button only while both fields hold text, and a success dialog closes the page.
 */
package com.telrilio.app.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telrilio.app.R;
import com.telrilio.app.base.SuperFragment;
import com.telrilio.app.bean.SimpleDataBean;
import com.telrilio.app.manager.DialogManager;
import com.telrilio.app.manager.LoadingDialogManager;
import com.telrilio.app.protocol.AbstactHttpListener;
import com.telrilio.app.protocol.FeedBackProtocol;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

/**
 * 意见反馈
 */
public class FeedBackFragment extends SuperFragment implements
		View.OnClickListener {

	private EditText etFeedBackContent;
	private EditText etFeedBackPhoneOrEmail;
	private Button btnFeedBackSend;
	/**
	 * Created in initData; a send before initData runs would find it null.
	 */
	private LoadingDialogManager manager;

	@Override
	public View initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.feed_back, null);
		assignViews(view);
		initEvent();
		return view;
	}

	private void assignViews(View view) {
		etFeedBackContent = (EditText) view.findViewById(R.id.et_feed_back_content);
		etFeedBackPhoneOrEmail = (EditText) view.findViewById(R.id.et_feed_back_phone_or_email);
		btnFeedBackSend = (Button) view.findViewById(R.id.btn_feed_back_send);
	}

	@Override
	public void initData() {
		setBarTitle(UIUtils.getString(R.string.feed_back));
		CommonUtil.hintSoftInput(mContext);
		manager = new LoadingDialogManager(mContext);
	}

	/**
	 * 初始化反馈界面的事件
	 */
	private void initEvent() {
		btnFeedBackSend.setOnClickListener(this);
		etFeedBackContent.addTextChangedListener(new EditTextChangeWatcher(
				R.id.et_feed_back_content));
		etFeedBackPhoneOrEmail.addTextChangedListener(new EditTextChangeWatcher(
				R.id.et_feed_back_phone_or_email));
	}

	@Override
	public void onClick(View v) {
		// The click listener is set only on the send button, so every click here means "send".
		sendFeedBackContent();
	}

	/*
	 * 判断内容，并且发送
	 */
	private void sendFeedBackContent() {
		// Only the contact field is trimmed; the content is checked and sent as typed, so spaces
		// alone count as content.
		String phoneOrEmail = etFeedBackPhoneOrEmail.getText().toString().trim();
		String feedBackContent = etFeedBackContent.getText().toString();
		// 内容不能为空
		if (TextUtils.isEmpty(feedBackContent)) {
			Toast.makeText(mContext, "提交内容不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// 查验email和电话号码是否符合规则
			String emailPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
			// Matches 11-digit numbers starting with 13 or 18 followed by any digit, or 15
			// followed by any digit except 4. For example, 13812345678 passes and 15412345678
			// fails.
			String phonePatten = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
			// An empty contact is accepted; a non-empty one must match either the email or the
			// phone pattern.
			if (TextUtils.isEmpty(phoneOrEmail) || phoneOrEmail.matches(emailPattern) 
					|| phoneOrEmail.matches(phonePatten)) {
				// The dialog is dismissed in both callbacks, so it cannot stay up after a reply or
				// a failure.
				manager.show("处理中...");
				FeedBackProtocol protocol = new FeedBackProtocol();
				protocol.setParams(feedBackContent, phoneOrEmail);
				protocol.getDataFromNet(new AbstactHttpListener<SimpleDataBean>() {

					@Override
					public void onFailure(Exception e) {
						manager.dismiss();
						CommonUtil.showToast(UIUtils.getString(R.string.network_disconnect));
					}

					@Override
					public void onSuccess(SimpleDataBean result) {
						manager.dismiss();
						// Only a response code equal to SuccessCode counts as success; null or any
						// other code shows the busy-system toast and keeps the page open.
						if (result != null && UIUtils.getString(R.string.SuccessCode).equals(result.code)) {
							DialogManager.showOkDialog(mContext, "提交成功,感谢您的反馈!", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// Closing the OK dialog finishes the page.
									finish();
								}
							});
						}else {
							CommonUtil.showToast(UIUtils.getString(R.string.busy_system));
						}
					}
				});
			} else {
				Toast.makeText(mContext, "邮箱或者电话号码格式不正确，请检查", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 设置按钮是否可以点击
	 * 
	 * @param isEnable
	 */
	private void setSendBtnEnable(boolean isEnable) {
		// Two different images mark the enabled and disabled states, and the button's enabled flag
		// is set to match.
		btnFeedBackSend
				.setBackgroundResource(isEnable ? R.mipmap.yijianfankui_fasong
						: R.mipmap.yijianfankui_fasonga);
		btnFeedBackSend.setEnabled(isEnable);
	}

	/**
	 * 监听反馈内容和联系方式的输入
	 */
	class EditTextChangeWatcher implements TextWatcher {
		/**
		 * Resource id of the field this watcher is attached to; it decides whether the length
		 * warning applies.
		 */
		private int id;

		public EditTextChangeWatcher(int id) {
			this.id = id;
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
			// Both fields are read on every change, whichever one fired. For example, typing
			// content while the contact is empty keeps the button disabled.
			int length = etFeedBackContent.getText().length();
			if (etFeedBackPhoneOrEmail.getText().length() == 0 || length == 0) {
				setSendBtnEnable(false);
			} else {
				setSendBtnEnable(true);
			}
			switch (id) {
			case R.id.et_feed_back_content:
				// Only the content watcher warns: the limit toast shows on each change once the
				// content reaches 200 characters or more.
				if (length >= 200) {
					CommonUtil.showToast(UIUtils.getString(R.string.suggest_max_limit));
				}
				break;
			}
		}
	}
}
