/*
 * Holds a parsed coupon-detail reply: a code and message plus a list of coupon entries, each with
 * its organisation and the stores it applies to.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 优惠券详情Bean
 */
public class CouponDetail {

	public String code;
	public String message;
	public List<Detail> data;
	
	public class Detail{
		public String couponId;
		public String couponName;
		public String consumeMoney;
		public String maxtime;
		public String mintime;
		public String endtime;
		public String denomination;
		public String mostNum;
		public int couponType;
		public String unitConsumeMoney;
		public String unitConsumeNum;
		public String storeId;
		public int status;
		public int withCard;
		public int withOther;
		public String orgId;
		public String orgLogo;
		public String orgName;
		public String detail;
		/**
		 * Reuses the store item type from IShowOrgInfo, so both replies share one store shape.
		 */
		public List<IShowOrgInfo.StoreItem> storeList;
	}
}
