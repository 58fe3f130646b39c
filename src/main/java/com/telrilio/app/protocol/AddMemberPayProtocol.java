/*
 * Sends a join-store payment request through AbstactPayProtocol and parses the reply with Gson
 * into a SimpleDataBean; malformed JSON is printed and yields null.
 */
package com.telrilio.app.protocol;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrilio.app.bean.SimpleDataBean;

/**
 * 入会协议
 */
public class AddMemberPayProtocol extends AbstactPayProtocol<SimpleDataBean> {

	@Override
	public SimpleDataBean paresJson(String json) {
		Gson gson = new Gson();
		SimpleDataBean simpleDataBean = null;
		try {
			simpleDataBean = gson.fromJson(json, SimpleDataBean.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return simpleDataBean;
	}

}
