/*
 * Holds a parsed list of home banners, each with an image url, a gotoUrl target, the creating
 * operator's details and an isDelete flag.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 会员首页广告Bean
 */
public class HomeBanner {

	public String code;
	public String message;
	public List<Banner> data;
	public class Banner{
		public String url;
		public String gotoUrl;
		public String createTime;
		public String systemImgId;
		public String operatorId;
		public String operatorName;
		public int isDelete;
	}
}
