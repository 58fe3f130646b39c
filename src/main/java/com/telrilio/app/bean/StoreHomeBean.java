/*
 * Holds a store's home page: store contact and hours, its organisation, allied organisations,
 * banners, and member balance, coupons and score as strings.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 门店首页Bean
 */
public class StoreHomeBean {

	public String code;
	public String message;
	public StoreHome data;
	public class StoreHome{
		public String storeId;
		public String storeName;
		public String storeAddr;
		public String storePhone;
		public String businessHours;
		public String orgName;
		public String orgId;
		/**
		 * Each union entry names an organisation by id, name and logo.
		 */
		public List<OrgUnion> orgUnion;
		public List<StoreBanner> storeBanner;
		public String memberBenefit;	//门店动态
		public String location;	//地理位置
		public String realBalance;	//实际余额
		public String couponNum;//优惠券数量
		public String detail;	//门店介绍
		public String orgScore;	//机构积分
		public String orderFlag;	//是否已绑定小二
	}
	public class OrgUnion{
		public String orgId;
		public String orgName;
		public String orgLogo;
	}
	/**
	 * StoreBanner is also reused by IShowAddMember for its store banners.
	 */
	public class StoreBanner{
		public String gotoUrl;
		public String url;
		public String storeId;
	}
}
