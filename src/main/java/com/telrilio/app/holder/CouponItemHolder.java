/*
 * Binds one row of the coupon list: merchant logo, merchant and coupon names, end date, face value
 * marked 元 or 折 by coupon type, an unread marker, and a faded ticket background for coupons that
 * are no longer unused. initView creates the image loader and options that refreshView uses, so
 * refreshView relies on initView having run first.
 */
package com.telrilio.app.holder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrilio.app.R;
import com.telrilio.app.bean.CouponList;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CouponItemHolder extends BaseHolder<CouponList.CouponItem>{
	/**
	 * 代金券
	 */
	private final int MONEY = 0;
	/**
	 * 已失效
	 */
	public static final int expired = 2;
	/**
	 *暂停营业
	 */
	public static final int stop = 3;
	/**
	 * 未读的
	 */
	private final int noReadState = 0;
	/**
	 * 折扣券      1-折扣券
	 */
	private final int DISCOUNT = 1;
	/**
	 * 企业logo
	 */
	private ImageView tvCouponItemLogo;
	/**
	 * 新消息
	 */
	private ImageView tvCouponItemNews;
	/**
	 * 企业名称
	 */
	private TextView tvCouponItemName;
	/**
	 * 优惠卷说明
	 */
	private TextView tvCouponItemDes;
	/**
	 * 有效期至
	 */
	private TextView tvCouponItemEffectiveDate;
	/**
	 * 优惠券折扣或现金券面额
	 */
	private TextView tvCouponItemDiscount;
	/**
	 * 使用范围
	 */
	private TextView tvCouponItemUseDes;
	private ImageLoader loader;
	private DisplayImageOptions options;
	/**
	 * 背景图
	 */
	private LinearLayout llItem;

	private void assignViews(View view) {
		tvCouponItemLogo = (ImageView) view.findViewById(R.id.tv_coupon_item_logo);
		tvCouponItemNews = (ImageView) view.findViewById(R.id.tv_coupon_item_news);
		tvCouponItemName = (TextView) view.findViewById(R.id.tv_coupon_item_name);
		tvCouponItemDes = (TextView) view.findViewById(R.id.tv_coupon_item_des);
		tvCouponItemEffectiveDate = (TextView) view.findViewById(R.id.tv_coupon_item_effective_date);
		tvCouponItemDiscount = (TextView) view.findViewById(R.id.tv_coupon_item_discount);
		tvCouponItemUseDes = (TextView) view.findViewById(R.id.tv_coupon_item_use_des);
		// 背景图
		llItem = (LinearLayout) view.findViewById(R.id.ll_pay_resul_org);

	}

	@Override
	public void refreshView() {
		// 开始绑定数据
		CouponList.CouponItem coupon = getData();
		String image = Constants.LOGO_URL+coupon.orgLogo;
		loader.displayImage(image, tvCouponItemLogo, options);
		tvCouponItemName.setText(coupon.orgName);
		tvCouponItemDes.setText(coupon.couponName);
		// Prefixes the limit_time_2text string to the end date, which is passed through the date
		// helper with len, 10.
		tvCouponItemEffectiveDate.setText(UIUtils.getString(R.string.limit_time_2text)+CommonUtil.getDateBySplit(coupon.endtime,len));
		// Type 0 shows the amount with 元 and type 1 with 折, for example 20元 or 8.5折; any other
		// type leaves the discount text as it was.
		if(coupon.couponType == MONEY){
			tvCouponItemDiscount.setText(coupon.denomination+"元");
		}else if(coupon.couponType == DISCOUNT){
			tvCouponItemDiscount.setText(coupon.denomination+"折");
		}
		// A readStatus of 0 marks an unread coupon and shows the news icon; any other value hides
		// it.
		tvCouponItemNews.setVisibility(coupon.readStatus == noReadState ? View.VISIBLE:View.GONE);
		// 非未使用的优惠券显示失效背景
		if(coupon.status != CouponsHolder.noUse){
			llItem.setBackgroundResource(R.mipmap.ticket_shixiao);
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.coupon_item, null);
		assignViews(view);
		initImageLoader(R.mipmap.weishangchuan);

		return view;
	}
	/**
	 * 初始化图片显示
	 * @param resId
	 */
	private void initImageLoader(int resId) {
		loader = ImageLoader.getInstance();
		// Empty and unreachable URLs both fall back to resId, and loaded images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(/*url为空时显示的图片*/resId)
		.showImageOnFail( resId)/*为不可访问地址时显示的图片*/
		.resetViewBeforeLoading(false)// default
		.cacheInMemory(true)// 默认缓存到内存false
		.cacheOnDisk(true)// 默认缓存到磁盘false
		.bitmapConfig(Bitmap.Config.ARGB_8888)// default
		.build();

	}
	/**
	 * 默认位数
	 */
	private final int len = 10;

}
