/*
 * Plain reply shape where data is a single string rather than an object.
 */
package com.telrilio.app.bean;

/**
 * 最简单的bean形式(code,data,message)
 */
public class SimpleDataBean {

	public String code;
	public String message;
	public String data;
}
