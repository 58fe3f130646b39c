/*
 * Holds the verification code for a mobile change, nested under data.
 */
package com.telrilio.app.bean;

/**
 * 修改手机号输入验证码的Bean
 */
public class UpdateMobileVerifyCodeBean {

	public String code;
	public String message;
	public Code data;
	public class Code{
		public String verifiCode;
	}
}
