/*
 * Shows the header row placed before each group of unused coupons: the group's date, read from
 * endtime, followed by the will_out_time text.
 */
package com.telrilio.app.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.CouponList;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.UIUtils;

/**
 * 即将到期优惠券标题
 */
public class CouponItemTitleHolder extends BaseHolder<CouponList.CouponItem> {
	/**
	 * 即将过期
	 */
	private TextView tvCouponItemOutDate;
	private LinearLayout llCouponItemOutDate;

	private void assignViews(View view) {
		llCouponItemOutDate = (LinearLayout) view.findViewById(R.id.ll_coupon_item_out_date);
		tvCouponItemOutDate = (TextView) view.findViewById(R.id.tv_coupon_item_out_date);
	}

	@Override
	public void refreshView() {
		// 开始绑定数据
		CouponList.CouponItem coupon = getData();
		// For these header items, endtime holds the group date copied in by CouponsHolder; it
		// passes through the date helper with len, 10, then two spaces separate it from the label.
		tvCouponItemOutDate.setText(CommonUtil.getDateBySplit(coupon.endtime,len)+"  "+UIUtils.getString(R.string.will_out_time));
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.coupon_item_expire, null);
		assignViews(view);
		
		return view;
	}
	/**
	 * 默认的长度
	 */
	private final int len = 10;
}
