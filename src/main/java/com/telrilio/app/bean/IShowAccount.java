/*
 * Plain data holder for one account. Every field has a plain getter and setter, with no validation
 * and no defaults beyond Java's: strings start null, and state and deleted start at 0.
 */
package com.telrilio.app.bean;

/**
 * 当前登录账户, 对应数据库 memberinfo 表的一行
 */
public class IShowAccount {
	private String memberId;
	private String mobile;
	private String pwd;
	/**
	 * Year, month and day are separate strings, and nothing here checks that they form a valid
	 * date.
	 */
	private String year;
	private String month;
	private String day;
	private int state;
	/** 0 表示有效, 1 表示已逻辑删除 */
	private int deleted;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getDeleted() {
		return deleted;
	}

	public void setDeleted(int deleted) {
		this.deleted = deleted;
	}
}
