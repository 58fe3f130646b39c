/*
 * Holds a push message's two titles, description, url, target member and organisation ids and
 * type, all as public strings set directly.
 */
package com.telrilio.app.bean;

public class PushMessageBean {
	
	public String title1;
	public String title2;
	public String describe;
	public String url;
	public String member_id;
	public String org_id;
	public String type;

	@Override
	public String toString() {
		return "PushMessageBean [title1=" + title1 + ", title2=" + title2
				+ ", describe=" + describe + ", url=" + url + ", member_id="
				+ member_id + ", type=" + type + "]";
	}
	
	
}
