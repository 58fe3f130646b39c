/*
 * Holds a store list; StoreItem is also reused by CouponDetail for the stores a coupon covers.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 *门店Bean
 */
public class IShowOrgInfo {

	public String code;
	public String message;
	public List<StoreItem> data;
	public class StoreItem{
		public String storeId;//门店id
		public String storeName;//门店名称
		public String storeAddr;	//地址
		public String storePhone;	//电话
		public String storeLogo;	//门店Logo
		public String orgLogo;	//机构Logo
		public String orgId;
		public int status;//是否已开启收款功能  
		public double distance;//当前门店与商家的距离,单位:KM
		/**
		 * Text form of the distance, kept alongside the numeric distance field.
		 */
		public String distanceText;
		public String location;//中心地址
	}
}
