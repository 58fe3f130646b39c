/*
 * Holds the recharge agreement reply: the agree string plus the store's id, name and logo and a
 * stores string.
 */
package com.telrilio.app.bean;

/**
 * 充值协议Bean
 */
public class IShowRechargeProtocol {

	public String code;
	public String message;
	public RechargeProtocol data;
	public class RechargeProtocol{
		public String agree;
		public String storeId;
		public String storeName;
		public String storeLogo;
		public String stores;
	}
}
