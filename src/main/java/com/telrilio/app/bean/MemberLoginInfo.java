/*
 * Holds one member's login reply: id, mobile, password and year, month and day, all as strings.
 */
package com.telrilio.app.bean;

/**
 * 会员登录信息Bean
 */
public class MemberLoginInfo {

	public String code;
	public MemberInfo data;
	public String message;

	public class MemberInfo{
		public String memberId;
		public String month;
		public String pwd;
		public String mobile;
		public String year;
		public String day;
	}
}
