/*
 * Holds the reply to requesting an unbind code; data carries only a flag.
 */
package com.telrilio.app.bean;

/**
 * 解绑生成验证码Bean
 */
public class RelievePhoneBean {

	public String code;
	public String message;
	public Flag data;
	
	public class Flag{
		public String flag;
	}
}
