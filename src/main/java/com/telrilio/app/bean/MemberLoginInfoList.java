/*
 * Holds a list of login records shaped like MemberLoginInfo's, but through its own nested type, so
 * the two types are not interchangeable.
 */
package com.telrilio.app.bean;

import java.util.List;

public class MemberLoginInfoList {

	public String code;
	public String message;
	public List<MemberLoginInfo> data;
	
	public class MemberLoginInfo{
		public String memberId;
		public String month;
		public String pwd;
		public String mobile;
		public String year;
		public String day;
	}
}
