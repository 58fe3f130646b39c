/*
 * Holds the balance list for the growth screen: one entry per organisation with member dates,
 * balance, a server url and the stores under it.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 成长界面中余额信息Bean
 */
public class IShowBalanceInfo {

	public String code;
	public String message;
	public List<BalanceItem> data;
	public class BalanceItem{
		public String orgLogo;
		public String orgId;
		public String orgName;
		public String memberCreate;
		public String memberExpire;
		public String memberMoney;
		public String serverUrl;
		public List<StoreInfo> stores;
	}
	public class StoreInfo{
		public String storeId;
		public String storeName;
	}
}
