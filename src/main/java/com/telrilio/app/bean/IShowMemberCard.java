/*
 * Holds the member-card list, one card per organisation with discount, dates, balance, level and
 * coupon count, all as strings.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 会员卡信息
 */
public class IShowMemberCard {

	public String code;
	public String message;
	public List<MemberCard> data;
	public class MemberCard{
		public String memberId;
		public String memeberDiscount;
		public String createTime;
		public String expireDate;
		public String realBalance;
		public String orgLogo;
		public String memberLevel;
		public String couponNum;
		public String orgId;
		public String orgName;
		public String isunion;
	}
}
