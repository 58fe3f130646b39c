/*
 * Holds the quick-account reply: one store with its organisation, banners and the member levels
 * offered on joining, plus recommender fields.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 快捷建号Bean
 */
public class IShowAddMember {

	public String code;
	public String message;
	public MemberData data;
	
	public class MemberData{
		public String storeId;
		public String storeName;
		public String orgId;
		public String orgLogo;
		public String orgName;
		public String detail;
		public String orgState;
		public String storeLogo;
		/**
		 * Banner entries reuse the StoreBanner type from StoreHomeBean.
		 */
		public List<StoreHomeBean.StoreBanner> storeBanner;
		public List<MemberLevel> intoLevels;
		public String recommendMember;
		public String recommendUser;
	}
	
	public class MemberLevel{
		public String levelName;
		public String levelId;
		public String valid;
		public String giveMoney;
		public String giveType;
		public String giveMsg;
		public String ruleId;
		public String memberDiscount;
		/**
		 * inPrice is parsed as a number and isSelected as a boolean, while the other level fields
		 * stay strings.
		 */
		public double inPrice;
		public String unit;
		public boolean isSelected;
	}
}
