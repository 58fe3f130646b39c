/*
 * Same code, message and data shape as SimpleDataBean, with data as a string.
 */
package com.telrilio.app.bean;

/**
 * 验证码Bean
 */
public class VerifyCodeBean {

	public String code;
	public String message;
	public String data;
}
