/*
 * Shows one coupon as a checkable row and exposes it through CouponObserver, so callers can tick
 * it, read its tick and get its coupon. The tick lives only in the CheckBox made by initView,
 * which must run first.
 */
package com.telrilio.app.holder;

import android.view.View;
import android.widget.CheckBox;

import com.telrilio.app.R;
import com.telrilio.app.api.CouponObserver;
import com.telrilio.app.bean.IShowOrderPay;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

public class OrderPayConponHolder extends BaseHolder<IShowOrderPay.CouponList> implements CouponObserver{
	private CheckBox cbCouponItem;
	/**
	 * A final int set to a constant, which lets it serve as a case label.
	 */
	private final int isVouches = 0;

	@Override
	public void refreshView() {
		IShowOrderPay.CouponList coupon = getData();
		String conponContent = coupon.coupon_name;
		// Type 0 shows its denomination through CommonUtil.twoDecimal; every other type value
		// shows its discount instead.
		switch (coupon.coupon_type) {			//优惠卷类型
			case isVouches:
				conponContent += "("+ CommonUtil.twoDecimal(coupon.denomination) + "元)";
				break;
			default:
				conponContent += ("(" + coupon.discount + "折)");
				break;
		}
		cbCouponItem.setText(conponContent);
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.order_pay_conpons_item, null);
		cbCouponItem = (CheckBox) view.findViewById(R.id.cb_coupon);
		return view;
	}

	@Override
	public void setChecked(boolean checked) {
		cbCouponItem.setChecked(checked);
	}

	@Override
	public IShowOrderPay.CouponList getCoupon(){return getData();}

	@Override
	public boolean isCheck() {
		return cbCouponItem.isChecked();
	}
}
