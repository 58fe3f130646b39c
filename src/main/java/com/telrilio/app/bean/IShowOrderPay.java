/*
 * Holds the order prepared for signing and paying: OrderInfo groups the order itself, the coupons
 * offered against it and the store balance and discount. Money values are doubles here, and field
 * names follow the reply's snake_case keys.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 签单提交订单
 */
public class IShowOrderPay {

	public String code;
	public OrderInfo data;
	public String message;
	public class OrderInfo{
		public OrderMap orderMap;
		/**
		 * This CouponList is the nested class below, not the top-level
		 * com.telrilio.app.bean.CouponList.
		 */
		public List<CouponList> couponList;
		public StoreMap storeMap;
	}
	public class OrderMap{
		public String org_id;
		public String org_name;
		public String org_logo;
		public String store_id;
		public String store_name;
		public String store_logo;
		public String member_id;
		public String member_mobile;
		/**
		 * Monetary fields are numeric, unlike the string money fields in IShowOrders.
		 */
		public double real_pay_money;
		public double min_consume_money;
		public double max_consume_money;
		public double order_money;
		public String remark;
		public double no_deduct;
		public double deduct_denomination;
		public String identify_code;
		public String is_delete;
		public String create_time;
		public String operator_id;
		public String operator_name;
		public String third_order_code;
		public String use_score;
		public String trade_no;
		public String score_reduct;
		public String coupon_reduct;
		public String status;
	}
	/**
	 * Describes one coupon offered for this order, with its value (denomination, discount) and use
	 * fields such as consume_money, unit counts, most_num and allow_store_id.
	 */
	public class CouponList{
		public String coupon_id;
		public String coupon_num;
		public String coupon_name;
		/**
		 * end_time is numeric here, while use_min_time and use_max_time stay strings.
		 */
		public double end_time;
		public String use_min_time;
		public String use_max_time;
		public double denomination;
		public double discount;
		public String member_coupon_id;
		public String consume_money;
		public int coupon_type;
		public int with_card;
		public int with_other_coupon;
		public int unit_consume_num;
		public double unit_consume_money;
		public String allow_store_id;
		public int most_num;
	}
	public class StoreMap{
		public double real_balance;
		public String memeber_discount;
	}
}
