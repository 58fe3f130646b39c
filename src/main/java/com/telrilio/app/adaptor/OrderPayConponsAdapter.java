/*
 * Lists coupons on the order payment page, and each holder made by getHolder is registered with
 * the one CouponHandler the adapter owns. A tap hands the stored amounts and the position to that
 * handler. The resulting pay amount, member discount and selected coupon are then reported to the
 * OrderObserver.
 */
package com.telrilio.app.adaptor;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.telrilio.app.api.CouponHandler;
import com.telrilio.app.api.OrderObserver;
import com.telrilio.app.base.SuperBaseAdapter;
import com.telrilio.app.bean.IShowOrderPay;
import com.telrilio.app.holder.BaseHolder;
import com.telrilio.app.holder.OrderPayConponHolder;

import java.util.List;

public class OrderPayConponsAdapter extends SuperBaseAdapter<IShowOrderPay.CouponList> implements AdapterView.OnItemClickListener {

	/**
	 * The consume amount, non-deductible amount and member discount are fixed at construction and
	 * passed unchanged on every click.
	 */
	private double consumeMoney;
	private double noDeduct;
	private double membemDiscount;
	
	private OrderObserver orderObserver;
	private CouponHandler couponHandler = new CouponHandler();
	
	
	public OrderPayConponsAdapter(List<IShowOrderPay.CouponList> data, AbsListView absListView, OrderObserver orderObserver, double consumeMoney, 
			double noDeduct, double membemDiscount) {
		super(data, absListView);
		absListView.setOnItemClickListener(this);
		
		this.consumeMoney = consumeMoney;
		this.noDeduct = noDeduct;
		this.membemDiscount = membemDiscount;
		
		this.orderObserver = orderObserver;
	}
	
	
	public BaseHolder getHolder() {
		OrderPayConponHolder orderPayConponHolder = new OrderPayConponHolder();
		// A new holder is registered on each getHolder call.
		couponHandler.register(orderPayConponHolder);
		return orderPayConponHolder;
	}
	
	public List<IShowOrderPay.CouponList> onLoadMore() {
		return null;
	}
	
	@Override
	public boolean hasMore() {
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// onClick must run first because the getters below read what it computes. The list has no
		// header, so the data index is the position.
		couponHandler.onClick(consumeMoney, noDeduct, membemDiscount, position);
		// The observer receives all three values in one call after each tap.
		orderObserver.onSelCoupon(couponHandler.getRealPayMoney(), couponHandler.getMemberDiscount(), couponHandler.getSelectCoupon());

	}

}
