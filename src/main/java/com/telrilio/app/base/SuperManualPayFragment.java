/*
 * Shows the manual-payment screen inside a tab: initData inflates the manual_pay layout, binds its
 * four radio buttons and inner frame, then passes the view to TabFragment.addView to replace the
 * tab's content. Subclasses put their own input page in the inner frame with addManualPayView and
 * select a button with the set…Checked methods; both need initData to have run first, as the
 * fields are null until then.
 */
package com.telrilio.app.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.telrilio.app.R;

public abstract class SuperManualPayFragment<T> extends TabFragment<T> {
	private FrameLayout container;
	private RadioButton rbManualPaySelCard;// 会员卡
	private RadioButton rbManualPaySelStore;// 实体店
	private RadioButton rbManualPayDefineMoney;// 自定义金额
	private RadioButton rbManualPayDefinePay;// 自定义支付

	// ===============================================加载界面相关代码=============================================

	private void assignViews(View view) {
		// Inner frame that addManualPayView fills; it lives inside the manual_pay layout, not in
		// the tab's outer frame.
		container = (FrameLayout) view.findViewById(R.id.fl_org_home_des);
		rbManualPaySelCard = (RadioButton) view
				.findViewById(R.id.rb_manual_pay_sel_card);
		rbManualPaySelStore = (RadioButton) view
				.findViewById(R.id.rb_manual_pay_sel_store);
		rbManualPayDefineMoney = (RadioButton) view
				.findViewById(R.id.rb_manual_pay_define_money);
		rbManualPayDefinePay = (RadioButton) view
				.findViewById(R.id.rb_manual_pay_define_pay);
	}
	
	public void setCardChecked(){
		rbManualPaySelCard.setChecked(true);
	}

	public void setStoreRadioChecked() {
		rbManualPaySelStore.setChecked(true);
	}

	public void setDefineMoneyRadioChecked() {
		rbManualPayDefineMoney.setChecked(true);
	}

	public void setDefinePayRadioChecked() {
		rbManualPayDefinePay.setChecked(true);
	}


	@Override
	public void initData() {
		View view = View.inflate(mContext, R.layout.manual_pay, null);
		assignViews(view);
		addView(view);
	}

	/**
	 * 添加手工输入页面
	 * @param view 手工输入页面
	 */
	public void addManualPayView(View view) {
		// Clearing first means repeat calls swap the page instead of stacking pages on top of each
		// other.
		container.removeAllViews();
		container.addView(view);
	}

}
