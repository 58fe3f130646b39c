/*
 * Binds one order entry to a list row. initView inflates the row layout, caches its child views
 * and sets up the logo image loader. refreshView then fills those views from the data returned by
 * getData, so initView has to run first or refreshView meets null views, loader and options. A
 * status equal to OrdersHolder.waitPayStatus shows the unpaid label and creation time and hides
 * the paid-amount and code rows. Every other status shows the paid label, pay time, code and both
 * rows.
 */
package com.telrilio.app.holder;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.IShowOrders;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OrderItemHolder extends BaseHolder<IShowOrders.OrderItem> {
	private ImageView ivOrderItemLogo;
	private TextView tvOrderItemTitle;
	private TextView tvOrderItemIsPay;
	private TextView tvOrderItemConsume;
	private LinearLayout llOrderItemRealPay;
	private TextView tvOrderItemRealPay;
	private LinearLayout llOrderItemSecurityCode;
	private TextView tvOrderItemSecurityCode;
	private TextView tvOrderItemCreateTime;
	private String noPay = "待支付";		//订单状态为未支付
	private String hadPay = "已支付";		//订单状态为已支付

	private void assignViews(View view) {
		ivOrderItemLogo = (ImageView) view.findViewById(R.id.iv_order_item_logo);
		tvOrderItemTitle = (TextView) view.findViewById(R.id.tv_order_item_title);
		tvOrderItemIsPay = (TextView) view.findViewById(R.id.tv_order_item_isPay);
		tvOrderItemConsume = (TextView) view.findViewById(R.id.tv_order_item_consume);
		llOrderItemRealPay = (LinearLayout) view.findViewById(R.id.ll_order_item_real_pay);
		tvOrderItemRealPay = (TextView) view.findViewById(R.id.tv_order_item_real_pay);
		llOrderItemSecurityCode = (LinearLayout) view.findViewById(R.id.ll_order_item_security_code);
		tvOrderItemSecurityCode = (TextView) view.findViewById(R.id.tv_order_item_security_code);
		tvOrderItemCreateTime = (TextView) view.findViewById(R.id.tv_order_item_create_time);
	}

	@Override
	public void refreshView() {
		IShowOrders.OrderItem orderItem = getData();
		tvOrderItemTitle.setText(orderItem.orgName);
		// Any status not equal to waitPayStatus, not only a paid one, falls to the else branch and
		// is shown with the paid label.
		if (OrdersHolder.waitPayStatus.equals(orderItem.status)){			//未支付
			tvOrderItemIsPay.setText(noPay);
			tvOrderItemIsPay.setTextColor(UIUtils.getColorStateList(R.color.color_07b8da));
			// INVISIBLE rather than GONE keeps the hidden rows' space in the layout.
			llOrderItemRealPay.setVisibility(View.INVISIBLE);
			llOrderItemSecurityCode.setVisibility(View.INVISIBLE);
			// Keeps only the first 16 characters; createTime is not checked here, so a null or
			// shorter string throws.
			tvOrderItemCreateTime.setText(orderItem.createTime.substring(0,16));
		}else{
			tvOrderItemIsPay.setTextColor(UIUtils.getColorStateList(R.color.light_black));
			tvOrderItemIsPay.setText(hadPay);						//已支付
			llOrderItemRealPay.setVisibility(View.VISIBLE);
			llOrderItemSecurityCode.setVisibility(View.VISIBLE);
			// When payTime is empty, the time text is cleared.
			if (!TextUtils.isEmpty(orderItem.payTime)){
				// payTime is checked for emptiness only, so it still needs at least 16 characters
				// for substring.
				tvOrderItemCreateTime.setText(orderItem.payTime.substring(0,16));
			}else{
				tvOrderItemCreateTime.setText("");
			}
			tvOrderItemSecurityCode.setText(orderItem.identifyCode);
		}
		tvOrderItemConsume.setText(orderItem.orderMoney);
		// Set in both branches, so an unpaid row's hidden real-pay text still holds the value.
		tvOrderItemRealPay.setText(orderItem.realPayMoney);
		// 设置图片
		String realLogoURL = Constants.LOGO_URL + orderItem.orgLogo;
		// With the options from initImageLoader, a failed load shows the errId image instead.
		loader.displayImage(realLogoURL,ivOrderItemLogo, options);
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.order_item, null);
		assignViews(view);
		initImageLoader(R.mipmap.weishangchuan);
		return view;
	}

	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * 异步加载商家logo图片引擎
	 * @param errId
	 */
	public void initImageLoader(int errId){
		// The loader is the library's shared instance; each holder builds its own options.
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(errId)//
				.showImageOnFail(errId)//
				.resetViewBeforeLoading(false)//
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.bitmapConfig(Bitmap.Config.ARGB_8888)//
				.build();
	}
}
