/*
 * Fills a coupon detail screen from one CouponDetail.Detail: end date, usable time span, an HTML
 * rule text, merchant logo, name, value and a store line. When the coupon lists several stores,
 * one location fix is taken, a pool thread picks a store by open status and distance, and the main
 * thread then shows it. With exactly one store, that store is shown at once. The use button, store
 * row and phone icon all act on the chosen store in storeItem, so clicks made before the location
 * pass ends see no store.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telrilio.app.DetailActivity;
import com.telrilio.app.R;
import com.telrilio.app.api.impl.StoreController;
import com.telrilio.app.base.BaseActivity;
import com.telrilio.app.bean.CouponDetail;
import com.telrilio.app.bean.IShowOrgInfo;
import com.telrilio.app.manager.AppManager;
import com.telrilio.app.manager.LocationServerManager;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.utils.CommonUtil;
import com.telrilio.app.utils.Constants;
import com.telrilio.app.utils.LogUtils;
import com.telrilio.app.utils.UIUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CouponDetailHolder extends BaseHolder<CouponDetail.Detail> implements OnClickListener {
	private Button btnCouponDetailUse;
	private TextView tvCouponDetailEffectiveDate;
	private TextView tvCouponDetailPartTimeValue;
	private TextView tvCouponDetailRuleValue;
	private LinearLayout llCouponDetailStoreAddress;
	private TextView tvCouponDetailStoreName;
	private TextView tvCouponDetailStoreAddress;
	private ImageView tvCouponDetailStorePhone;
	private LinearLayout llCouponDetailAll;
	private TextView tvCouponDetailOrgDes;
	private ImageView ivCouponDetailLogo;
	private TextView tvCouponDetailName;
	private TextView tvCouponDetailDes;
	private TextView tvCouponDetailValue;
	private LinearLayout llCouponCanUseItem;
	private TextView tvCouponDetailOrgAll;

	public CouponDetailHolder(Context mContext) {
		super(mContext);
		// The loader and options are set in the constructor, so they exist before refreshView
		// first calls displayImage.
		initImageLoader(R.mipmap.weishangchuan);

	}

	private ImageLoader loader;
	private DisplayImageOptions options;

	private void assignViews(View view) {
		btnCouponDetailUse = (Button) view.findViewById(R.id.btn_coupon_detail_use);
		tvCouponDetailEffectiveDate = (TextView) view.findViewById(R.id.tv_coupon_detail_effective_date);
		tvCouponDetailPartTimeValue = (TextView) view.findViewById(R.id.tv_coupon_detail_part_time_value);
		tvCouponDetailRuleValue = (TextView) view.findViewById(R.id.tv_coupon_detail_rule_value);
		llCouponDetailStoreAddress = (LinearLayout) view.findViewById(R.id.ll_coupon_detail_store_address);
		tvCouponDetailStoreName = (TextView) view.findViewById(R.id.tv_coupon_detail_store_name);
		tvCouponDetailStoreAddress = (TextView) view.findViewById(R.id.tv_coupon_detail_store_address);
		tvCouponDetailStorePhone = (ImageView) view.findViewById(R.id.tv_coupon_detail_store_phone);
		llCouponDetailAll = (LinearLayout) view.findViewById(R.id.ll_coupon_detail_all);
		llCouponCanUseItem = (LinearLayout) view.findViewById(R.id.ll_order_item_real_pay);
		tvCouponDetailOrgDes = (TextView) view.findViewById(R.id.tv_coupon_detail_org_des);
		ivCouponDetailLogo = (ImageView) view.findViewById(R.id.iv_coupon_detail_logo);
		tvCouponDetailName = (TextView) view.findViewById(R.id.tv_coupon_detail_name);
		tvCouponDetailDes = (TextView) view.findViewById(R.id.tv_coupon_detail_des);
		tvCouponDetailValue = (TextView) view.findViewById(R.id.tv_coupon_detail_value);
		tvCouponDetailOrgAll = (TextView) view.findViewById(R.id.tv_coupon_detail_org_all);

	}

	private void initImageLoader(int resId) {
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(/* url为空时显示的图片 */resId)
				.showImageOnFail(resId)/* 为不可访问地址时显示的图片 */.resetViewBeforeLoading(false)// default
				.cacheInMemory(true)// 默认缓存到内存false
				.cacheOnDisk(true)// 默认缓存到磁盘false
				.bitmapConfig(Bitmap.Config.ARGB_8888)// default
				.build();

	}

	private CouponDetail.Detail coupon;
	public static final int status = 0;
	/**
	 * Zero is the "no" value for withCard and withOther, and the store status read as open, since
	 * any other store status leads to the suspended-business toast.
	 */
	private final int defaultState = 0;
	private final String wrap = "<br/>";
	private final String can = "可";
	private final String noCan = "不可";
	private final String withCard = "与会员卡同时使用<br/>";
	private final String withOther = "与其他优惠券同时使用<br/>";
	private final String consumeTo = "消费满";
	private final String consumeCanUse = "元可用一张<br/>";
	private final String per = "每加价";
	private final String vouchers = "代金券";
	private final String coupons = "折扣券";

	@Override
	public void refreshView() {
		coupon = getData();
		// Passes len, which is 10, to the date helper and appends the " 止" suffix.
		tvCouponDetailEffectiveDate.setText(CommonUtil.getShortDate(CommonUtil.getDateBySplit(coupon.endtime,len))+" 止");
		tvCouponDetailPartTimeValue.setText(coupon.mintime+"~"+coupon.maxtime);
		// A withCard of 0 gives "不可" and any other value gives "可"; withOther follows the same
		// rule on the next line.
		String canWithCard =coupon.withCard == defaultState ? noCan:can;
		String canWithOther =coupon.withOther==defaultState?noCan:can;
		
		// The per-increment line is added only when unitConsumeMoney is non-empty; a null or empty
		// value leaves it out.
		String perStr = TextUtils.isEmpty(coupon.unitConsumeMoney)?"":per+coupon.unitConsumeMoney+consumeCanUse;
		// Each rule part ends in <br/>, which Html.fromHtml turns into a line break. For withCard
		// 1, withOther 0, consumeMoney 100 and no unitConsumeMoney, the lines read 可与会员卡同时使用,
		// 不可与其他优惠券同时使用 and 消费满100元可用一张.
		tvCouponDetailRuleValue.setText(Html.fromHtml(
				canWithCard+withCard+
				canWithOther+withOther+
				consumeTo+coupon.consumeMoney+consumeCanUse + perStr 
				));
		tvCouponDetailOrgDes.setText(Html.fromHtml(coupon.detail));
		// The logo field is a path appended to the shared base URL; an empty or failing address
		// shows the placeholder set in the options.
		String image = Constants.LOGO_URL + coupon.orgLogo;
		loader.displayImage(image, ivCouponDetailLogo, options);
		tvCouponDetailName.setText(coupon.orgName);
		tvCouponDetailDes.setText(coupon.couponName);
		// 0-代金券
		boolean isVoucher = coupon.couponType == 0;
		// Type 0 is a cash voucher and any other type is a discount: type 0 with denomination 20
		// gives 代金券(20元), and type 1 with 8.5 gives 折扣券(8.5折).
		tvCouponDetailValue.setText((isVoucher ? vouchers : coupons)+"("+coupon.denomination+(isVoucher ? "元":"折")+")");
		// More than one store needs a location fix to pick the store to show. Exactly one store is
		// shown directly and the all-stores row is hidden. With none, storeItem stays null and the
		// store views keep their layout content.
		if(coupon.storeList.size()>1){
			locationClient = LocationServerManager.createLocation(getContext(), new CouponDetailListener());
			 if(!locationClient.isStarted()){
				 locationClient.start();
			 }
		}else if(coupon.storeList.size()==1){
			storeItem = coupon.storeList.get(0);
			tvCouponDetailStoreName.setText(storeItem.storeName);
			tvCouponDetailStoreAddress.setText(storeItem.storeAddr);
			llCouponDetailAll.setVisibility(View.GONE);
		}

	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.coupon_detail, null);
		assignViews(view);
		initEvent();
		return view;
	}

	private void initEvent() {
		btnCouponDetailUse.setOnClickListener(this);
		tvCouponDetailStorePhone.setOnClickListener(this);
		llCouponDetailAll.setOnClickListener(this);
		llCouponDetailStoreAddress.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Context mContext = getContext();
		switch (v.getId()) {
			case R.id.btn_coupon_detail_use:
				// The use button lists stores when no store has been chosen or the chosen one is
				// open; a chosen store with a non-zero status only gets the suspended toast.
				if(storeItem == null || storeItem!=null && storeItem.status == defaultState){
					listStore(mContext);
				}else{
					CommonUtil.showToast("该门店已暂停营业!");
				}
				
				break;
			case R.id.ll_coupon_detail_all:
				listStore(mContext);
				break;
			case R.id.ll_coupon_detail_store_address:
				// The store row does nothing until a store is chosen. For an open store it opens
				// DetailActivity on the merchant home fragment with the org id, store id and name,
				// then finishes the current screen, which needs the context to be a BaseActivity
				// for the cast to hold.
				if(storeItem!=null){
					if(storeItem==null || storeItem!=null && storeItem.status == defaultState){
						Bundle bundle = new Bundle();
						bundle.putString(UIUtils.getString(R.string.OrgIdParams), storeItem.orgId);
						bundle.putString(UIUtils.getString(R.string.StoreIdParams), storeItem.storeId);
						bundle.putString(UIUtils.getString(R.string.StoreNameParams), storeItem.storeName);
						bundle.putString( UIUtils.getString(R.string.CurrentFragmentParams), UIUtils.getString(R.string.OrgHome));
				    	CommonUtil.intent2Element(mContext, DetailActivity.class, bundle);
						((BaseActivity)mContext).finish();
					}else{
						CommonUtil.showToast("该门店已暂停营业!");
					}
					
				}

				break;
			case R.id.tv_coupon_detail_store_phone:
				// The call dialog opens only once a store has been chosen.
				if(storeItem != null){
					AppManager.showCallPhoneDialog(mContext,  storeItem.storePhone);
				}
				break;
		}

	}
	
	private void listStore(Context mContext) {
		StoreController storeController = new StoreController();
			// Creates a fresh StoreController on each call and passes the coupon's own org and
			// store ids, not those of the chosen store.
			storeController.controller(mContext, coupon.orgId,coupon.storeId);
	}
	
	
	/**
	 * Receives the location fix requested in refreshView; it is only registered when the coupon
	 * has more than one store.
	 */
	class CouponDetailListener implements BDLocationListener{
		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			final double latitude = bdLocation.getLatitude();
			final double longitude = bdLocation.getLongitude();
			 // The client is stopped on the first fix, so the store choice rests on this one
			 // reading.
			 if(locationClient.isStarted()){
				 locationClient.stop();
			 }
				// The distance pass runs on a pool thread and writes storeItem there; the display
				// update is posted to the main thread after the loop.
				ThreadManager.getPoolProxy().execute(new Runnable() {
					@Override
					public void run() {
						for(IShowOrgInfo.StoreItem store:coupon.storeList){
							try {
								// store.location is read as "longitude,latitude". split[1] becomes
								// the latitude and split[0] the longitude. A missing or malformed
								// entry throws into the catch, which skips that store.
								String[] split = store.location.split(",");
								LatLng movePoint = new LatLng(latitude, longitude);
								LatLng normalPoint = new LatLng(Double.parseDouble(split[1]), Double.parseDouble(split[0]));
								//根据定位所得的坐标和店铺的坐标计算出距离
								double distance = DistanceUtil.getDistance(movePoint, normalPoint);
								// An open store beats a closed one, and among stores of the same
								// standing the nearer one wins. A closed pick is replaced by any
								// open store whatever its distance. For A closed at 50 m, B open
								// at 300 m and C open at 120 m, A is taken first, B replaces it as
								// open, and C then replaces B as nearer.
								if(storeItem == null){
									storeItem = store;
									// The distance is stored as text on the picked store object
									// and parsed back for the next comparison.
									storeItem.distanceText = ""+distance;
								}else if(storeItem.status == defaultState){
									if(store.status == defaultState && distance < Double.parseDouble(storeItem.distanceText)){
										storeItem = store;
										storeItem.distanceText = ""+distance;
									}
								}else{
									if(store.status == defaultState ){
										storeItem = store;
										storeItem.distanceText = ""+distance;
									}else if(distance < Double.parseDouble(storeItem.distanceText)){
										storeItem = store;
										storeItem.distanceText = ""+distance;
									}
								}
								
								LogUtils.i(Tag, "location="+distance);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// 更新界面必须在主线程来做
						UIUtils.runOnMainThread(new Runnable() {

							@Override
							public void run() {
								//刷新界面
								llCouponCanUseItem.setVisibility(View.VISIBLE);
								// With no store located, the store views keep their layout text.
								if(storeItem != null){
									tvCouponDetailStoreName.setText(storeItem.storeName);
									tvCouponDetailStoreAddress.setText(storeItem.storeAddr);
								}
								// The label counts every store in the list, including those whose
								// location could not be parsed.
								tvCouponDetailOrgAll.setText("查看全部"+coupon.storeList.size()+"分店");
							}
						});

					}
				});
		}
		
	}
	/**
	 * Created only in the multi-store branch of refreshView; the listener stops it.
	 */
	private LocationClient locationClient ;
	private final int len = 10;
	private final String Tag = "CouponDetailHolder";
	/**
	 * Null until a store is chosen. refreshView sets it for a single store, and the distance pass
	 * sets it for several.
	 */
	private IShowOrgInfo.StoreItem storeItem ;
}
