/*
 * Fills a paid-order detail view from an OrderItem. initView inflates the order result layout,
 * binds its rows and hides the red-packet row. refreshView writes the store name, discount,
 * coupon, pay time, amounts and real payment. Only orders whose status equals payState have these
 * fields written.
 */
package com.telrilio.app.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.PayResultMapItemView;

/**
 * 订单详情
 * 
 * 
 */
public class OrderDetailHolder extends BaseHolder<IShowOrders.OrderItem> {

	/**
	 * 显示详情的订单状态
	 */
	public static final String payState = "2";

	/**
	 * 门店名称
	 */
	private TextView tvPayResulOrgName;
	/**
	 * 实付款
	 */
	private TextView prsPayResulRealPay;
	/**
	 * 会员折扣展示
	 */
	private PayResultMapItemView prsPayResulMemberDiscount;
	/**
	 * 使用优惠券（不使用用无）
	 */
	private PayResultMapItemView prsPayResulCoupon;
	/**
	 * 使用红包（不使用用无）
	 */
	private PayResultMapItemView prsPayResulRed;
	/**
	 * 支付方式（微信支付、余额支付）
	 */
	private PayResultMapItemView prsPayResulType;
	/**
	 * 支付时间
	 */
	private PayResultMapItemView prsPayResulTime;
	/**
	 * 订单金额
	 */
	private PayResultMapItemView prsPayResulTotalConsume;
	/**
	 * 不可抵扣金额
	 */
	private PayResultMapItemView prsPayResulNoduct;
	/**
	 * 优惠信息布局
	 */
	private LinearLayout llPayResulOrg;
	/**
	 * 无
	 */
	private final String noThing = "无";

	private void assignViews(View view) {
		tvPayResulOrgName = (TextView) view.findViewById(R.id.tv_pay_resul_org_name);
		prsPayResulMemberDiscount = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_member_discount);
		prsPayResulCoupon = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_coupon);
		prsPayResulRed = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_red);
		prsPayResulType = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_type);
		prsPayResulTime = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_time);
		prsPayResulTotalConsume = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_total_consume);
		prsPayResulNoduct = (PayResultMapItemView) view.findViewById(R.id.prs_pay_resul_noduct);

		llPayResulOrg = (LinearLayout) view.findViewById(R.id.ll_pay_resul_org);
		prsPayResulRealPay = (TextView) view.findViewById(R.id.prs_pay_resul_real_pay);

	}

	@Override
	public void refreshView() {
		IShowOrders.OrderItem data = getData();
		if (payState.equals(data.status)) {
			tvPayResulOrgName.setText(data.orgName);
			// The discount value is followed by the 折 unit, so 8.5 shows as "8.5 折".
			prsPayResulMemberDiscount.setValue(data.memberCardDiscount + " 折");
			// A null or empty couponMsg shows 无 instead.
			prsPayResulCoupon.setValue(TextUtils.isEmpty(data.couponMsg) ? noThing : data.couponMsg);

			// Keeps payTime up to its first dot, which drops a trailing ".0" part. payTime must
			// contain a dot for substring to succeed.
			prsPayResulTime.setValue(data.payTime.substring(0, data.payTime.indexOf(".")));

			prsPayResulTotalConsume.setValue(data.orderMoney);
			prsPayResulNoduct.setValue(data.noDeduct);
			prsPayResulRealPay.setText(data.realPayMoney);
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.order_pay_result, null);
		assignViews(view);
		//隐藏红包详情
		prsPayResulRed.setVisibility(View.GONE);

		return view;
	}

}
