/*
 * Drives the bill-entry screen for a store. The user types an order amount and, after ticking a
 * box, an amount that cannot be discounted. Text watchers keep the commit button enabled only
 * while the amount field has text, and they position a tag label beside each typed value. On
 * commit both amounts are checked, then passed with the store's orgId and storeId to the
 * InputPayHandler given by setInputHandler, and the static isCommit flag refuses later commits.
 * The question button calls noCoupon on the DetailActivity that hosts this holder.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.InputPayHandler;
import com.telrilio.app.bean.StoreHomeBean;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

/**
 * 输入账单界面
 * 
 * 
 */
public class InputPayHolder extends BaseHolder<StoreHomeBean.StoreHome> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * 组件
	 */
	private EditText tvInputPayMoney;
	private RelativeLayout llInputPayNoductContainer;
	private EditText tvInputPayNoduct;
	private CheckBox chInputPayNoduct;
	private ImageButton ibInputPayWhat;
	private Button btnPayTypePayCommit;
	/**
	 * 标签前缀
	 */
	private TextView tvTagMoney;
	private TextView tvTagNoduct;
	
	/**
	 * 基础标签宽度
	 */
	private final int baseTagWidth = 12;

	/**
	 * handler
	 */
	private InputPayHandler handler;

	/**
	 * 输入账单回调
	 * 
	 * @param handler
	 */
	public void setInputHandler(InputPayHandler handler) {
		this.handler = handler;
	}

	/**
	 * It is static, so every InputPayHolder shares it. The code shown only sets it to true, after
	 * a commit passes validation, and while it is true each commit is refused with a toast.
	 */
	public static boolean isCommit = false;

	public InputPayHolder(Context mContext) {
		super(mContext);

	}

	private void assignViews(View view) {
		tvInputPayMoney = (EditText) view.findViewById(R.id.tv_input_pay_money);
		llInputPayNoductContainer = (RelativeLayout) view.findViewById(R.id.ll_input_pay_noduct_container);
		tvInputPayNoduct = (EditText) view.findViewById(R.id.tv_input_pay_noduct);
		chInputPayNoduct = (CheckBox) view.findViewById(R.id.ch_input_pay_noduct);
		ibInputPayWhat = (ImageButton) view.findViewById(R.id.ib_input_pay_what);
		btnPayTypePayCommit = (Button) view.findViewById(R.id.btn_pay_type_pay_commit);
		/**
		 * 标签
		 */
		tvTagMoney = (TextView) view.findViewById(R.id.tv_tag_money);
		tvTagNoduct = (TextView) view.findViewById(R.id.tv_tag_noduct);
		

		// Gives the amount field focus, so the keyboard shown at the end of initView types into
		// it.
		tvInputPayMoney.requestFocus();
	}

	@Override
	public void refreshView() {

	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.input_pay, null);
		// 从view实例对象中获取我们需要的控件
		assignViews(view);

		// 设置监听事件
		btnPayTypePayCommit.setOnClickListener(this);
		ibInputPayWhat.setOnClickListener(this);
		chInputPayNoduct.setOnCheckedChangeListener(this);
		//提示框监听数值变化
		tvInputPayMoney.addTextChangedListener(new MyTextWatcher(tvInputPayMoney.getId()));
		tvInputPayNoduct.addTextChangedListener(new MyTextWatcher(tvInputPayNoduct.getId()));
		//弹出键盘
		CommonUtil.showSoftInput(this.getContext());
		return view;
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for either button before the id is checked.
		CommonUtil.hintSoftInput(getContext());
		switch (v.getId()) {
		case R.id.btn_pay_type_pay_commit:
			// 上报业务逻辑
			String orderMoney = tvInputPayMoney.getText().toString().trim();
			// Defaults to 0.00 when the box is unticked, so any text left in the hidden deduction
			// field is ignored.
			String noductMoney = "0.00";

			if (chInputPayNoduct.isChecked()) {
				noductMoney = tvInputPayNoduct.getText().toString().trim();
			}

			if (TextUtils.isEmpty(orderMoney)) {
				CommonUtil.showToast(UIUtils.getString(R.string.input_money));
				return;
			}

			// Checked after the empty-amount check, so an empty amount still gets the input prompt
			// after a commit.
			if (isCommit) {
				CommonUtil.showToast(UIUtils.getString(R.string.no_commit_again));
				return;
			}
			//判断全款不能小于不可抵扣金额
			try {
				// If either string fails to parse, nothing is posted and the input error is shown. A
				// checked but empty deduction field does this.
				double mOrderMoney = Double.parseDouble(orderMoney);
				double mNoductMoney = Double.parseDouble(noductMoney);
				
				// Example: an order of 50 with 80 non-deductible is rejected, while equal amounts
				// pass.
				if(mOrderMoney < mNoductMoney){
					CommonUtil.showToast(UIUtils.getString(R.string.input_error));
					return;
				}
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
				CommonUtil.showToast(UIUtils.getString(R.string.input_error));
				return;
			}
			
			// The store must already be set as data, because orgId and storeId come from it. The
			// trimmed strings are posted, not the parsed doubles.
			StoreHomeBean.StoreHome storeHome = getData();
			if (handler != null)
				handler.post(storeHome.orgId, storeHome.storeId, orderMoney, noductMoney);
			
			isCommit = true;
			
			break;
		//没有优惠券
		case R.id.ib_input_pay_what:
			((DetailActivity) getContext()).noCoupon();
			break;

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unticking only hides the field; its text stays, but commit then sends 0.00.
		llInputPayNoductContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}

	/**
	 * 监听输入金额变化
	 *
	 */
	class MyTextWatcher implements TextWatcher {

		private int id;

		public MyTextWatcher(int id) {
			this.id = id;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean isShowTag = true;

			// Fresh params on each call, so the rules are set again before the margin is assigned.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			
			// The amount field's length decides the button state, whichever field changed.
			int length = tvInputPayMoney.getText().toString().length();
			//判断输入框长度
			if(length == 0){
				btnPayTypePayCommit.setEnabled(false);
			}else{
				btnPayTypePayCommit.setEnabled(true);
			}
			
			switch (id) {
			case R.id.tv_input_pay_money:
				// 手动计算位置
				isShowTag = length > 0;
				tvTagMoney.setVisibility(isShowTag ? View.VISIBLE : View.GONE);
				// The tag is right-aligned and pushed left by a margin that grows with the text: 4
				// characters give 4 * dip2px(12).
				layoutParams.rightMargin = length * UIUtils.dip2px(baseTagWidth);
				tvTagMoney.setLayoutParams(layoutParams);
				break;

			case R.id.tv_input_pay_noduct:
				// 手动计算位置
				int noductLength = tvInputPayNoduct.getText().toString().length();
				isShowTag = noductLength > 0;
				tvTagNoduct.setVisibility(isShowTag ? View.VISIBLE : View.GONE);
				layoutParams.rightMargin = noductLength * UIUtils.dip2px(baseTagWidth);
				tvTagNoduct.setLayoutParams(layoutParams);
				break;

			}

		}
	}

}
