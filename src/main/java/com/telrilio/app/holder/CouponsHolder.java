/*
 * Shows the user's coupons in two tabbed lists, unused and no longer usable. refreshView sorts the
 * server's dated groups on a pool thread and puts a header item before the first unused coupon of
 * each group. It then stores both lists and sets an adapter on each list view on the main thread.
 * The radio group switches which child of the frame layout is visible, and an empty page is added
 * to the frame when the data or the chosen list is empty.
 */
package com.telrilio.app.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.telrilio.app.R;
import com.telrilio.app.adaptor.CouponsAdapter;
import com.telrilio.app.bean.CouponList;
import com.telrilio.app.bean.CouponList.Coupon;
import com.telrilio.app.bean.CouponList.CouponItem;
import com.telrilio.app.manager.ThreadManager;
import com.telrilio.app.utils.UIUtils;
import com.telrilio.app.widget.SuperListView;

import java.util.ArrayList;
import java.util.List;

public class CouponsHolder extends BaseHolder<CouponList> implements OnCheckedChangeListener {
	private RadioButton btnCouponItemDisabled;
	private SuperListView lvCouponItemDisabled;
	private RadioGroup container;
	private FrameLayout frameLayout;
	private RadioButton btnCouponItemEnabled;
	private SuperListView lvCouponItemEnabled;
	public CouponsHolder(Context mContext) {
		super(mContext);
	}

	private void assignViews(View view) {
		container = (RadioGroup) view.findViewById(R.id.bg_main_activity_container);
		frameLayout = (FrameLayout) view.findViewById(R.id.fl_detail_container);
		btnCouponItemEnabled = (RadioButton) view.findViewById(R.id.btn_order_item_all);
		btnCouponItemEnabled.setText(UIUtils.getString(R.string.coupon_item_enabled));
		btnCouponItemDisabled = (RadioButton) view.findViewById(R.id.btn_order_item_wait_pay);
		btnCouponItemDisabled.setText(UIUtils.getString(R.string.coupon_item_disabled));
		lvCouponItemEnabled = (SuperListView) view.findViewById(R.id.lv_order_item_all);
		lvCouponItemDisabled = (SuperListView) view.findViewById(R.id.lv_order_item_wait_pay);
	}

	/**
	 * Both lists are filled on a pool thread, then set and read on the main thread.
	 */
	private List<CouponItem> noUses = new ArrayList<CouponItem>();
	private List<CouponItem> invalid = new ArrayList<CouponItem>();
	@Override
	public void refreshView() {
		// 开始绑定数据
		final List<Coupon> couponList = getData().data;
		// A null or empty group list skips sorting and adds an empty page to the frame, so both
		// field lists stay empty.
		if(couponList!=null&&couponList.size()>0){
			ThreadManager.getPoolProxy().execute(new Runnable() {
				@Override
				public void run() {
					// Filled in local lists and swapped into the fields on the main thread only
					// after the loop ends, so tab switches never read a list still being filled.
					final List<CouponItem> noUses = new ArrayList<CouponItem>();
					final List<CouponItem> invalid = new ArrayList<CouponItem>();
					for(Coupon coupon : couponList){
						// Reset for each group, so a group gets at most one header, placed before
						// its first unused coupon. A group of used, unused, unused yields header,
						// unused, unused in noUses and puts the used coupon in invalid.
						boolean isExpire = true;
						List<CouponItem> couponLists = coupon.couponList;
						for(CouponItem item:couponLists){
							final int status = item.status;
							// Status 0 goes to noUses and 1, 2 and 3 go to invalid; any other
							// status is left out of both lists.
							switch (status) {
								case noUse://	未使用
									if(isExpire){
										// 每组未使用优惠券前插入一条到期日期标题
										isExpire = false;
										// CouponItem is an inner class, so creating the header
										// item needs a CouponList instance; isExpired set to true
										// marks the item as a header rather than a real coupon.
										CouponItem co = new CouponList().new CouponItem();
										co.isExpired = true;
										
										co.endtime = coupon.date;
										noUses.add(co);
									}
									noUses.add(item);
									break;
								case hadUse://已使用
									invalid.add(item);
									break;
								case expired://过期
									invalid.add(item);
									break;
								case disable://停用
									invalid.add(item);
									break;
							}
						}
					}
					// 更新界面必须在主线程来做
					UIUtils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							Context mContext = getContext();
							CouponsHolder.this.noUses = noUses;
							CouponsHolder.this.invalid = invalid;
							lvCouponItemEnabled.setAdapter(new CouponsAdapter(noUses,lvCouponItemEnabled,mContext));
							lvCouponItemDisabled.setAdapter(new CouponsAdapter(invalid,lvCouponItemDisabled,mContext));
						}
					});
				}
			});
		}else{
			//空页面
			EmptyHolder emptyCouponHolder = new EmptyCouponHolder();
			frameLayout.addView(emptyCouponHolder.getRootView());
		}
	}

	@Override
	public View initView() {
		View view = View.inflate(UIUtils.getContext(), R.layout.order_item_list, null);
		assignViews(view);
		initEvent();
		return view;
	}

	private void initEvent() {
		container.setOnCheckedChangeListener(this);
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Every child is hidden first, and then only the view for the checked tab is shown.
		int childCount = frameLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = frameLayout.getChildAt(i);
			child.setVisibility(View.GONE);
		}
		switch (checkedId) {
			case R.id.btn_order_item_all:
				// noUses is the field set on the main thread, so it is also empty until the
				// pool-thread sort has finished.
				if(noUses.size()== 0){
					// The frame starts with the two list views, so a count of 2 means no empty
					// page exists yet and one is added; otherwise the third child is reused. On
					// the first empty tab the page is added, and on later switches child 2 is only
					// made visible again.
					if(childCount==2){
						//空页面
						EmptyHolder emptyCouponHolder = new EmptyCouponHolder();
						frameLayout.addView(emptyCouponHolder.getRootView());
					}else{
						View childAt =frameLayout.getChildAt(2);
						childAt.setVisibility(View.VISIBLE);
					}
				}else{
					lvCouponItemEnabled.setVisibility(View.VISIBLE);
				}
				
				break;
			case R.id.btn_order_item_wait_pay:
				// Follows the same empty-page rule as the unused tab, applied to the invalid list.
				if(invalid.size()==0){
					if(childCount==2){
						//空页面
						EmptyHolder emptyCouponHolder = new EmptyCouponHolder();
						frameLayout.addView(emptyCouponHolder.getRootView());
					}else{
						View childAt =frameLayout.getChildAt(2);
						childAt.setVisibility(View.VISIBLE);
					}
				}else{
					lvCouponItemDisabled.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
		
	}
	/**
	 * 未使用
	 */
	public static final int noUse = 0;
	/**
	 *已使用
	 */
	private final int hadUse = 1;
	/**
	 *已过期
	 */
	private final int expired = 2;
	/**
	 *已停用
	 */
	private final int disable = 3;

}
