/*
 * Holds a parsed message list; each Message carries the sending organisation and store, the
 * recipient member, timing fields and its read state.
 */
package com.telrilio.app.bean;

import java.util.List;

/**
 * 消息Bean
 */
public class IShowMassager {

	public String code;
	public String message;
	public List<Message> data;
	public class Message{
		public String messageId;
		public String orgName;
		public String memberId;
		public String memberMobile;
		public String planTime;
		public String title;
		public String content;
		public String createTime;
		public String sendFlag;
		public String sourceMessageId;
		public String sourceOrgId;
		public String sourceStoreId;
		public String readTime;
		/**
		 * Only readFlag is numeric; sendFlag and the time fields arrive as strings.
		 */
		public int readFlag; // 1:已读  0：未读
		public String sendTime;
	}
}
