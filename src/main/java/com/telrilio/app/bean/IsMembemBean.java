/*
 * Holds a membership check reply: status and isDelete strings.
 */
package com.telrilio.app.bean;

/**
 * 会员判断bean
 */
public class IsMembemBean {

	public String code;
	public String message;
	public IsMember data;
	public class IsMember{
		public String status;
		public String isDelete;
	}
}
