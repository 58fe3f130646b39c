/*
 * Gathers device, location, app and account details into one object: callers fill it field by
 * field through setters, then read it back as a single string with toString, which prints all 28
 * fields in declaration order. Only six fields also have getters, so the rest can be seen only
 * through toString.
 */
package com.telrilio.app.bean;

/**
 * 设备信息bean
 * 
 */
public class MobileInfo {

		//经纬度
		private String Lat;
		/**
		 * Coordinates are stored as strings exactly as set; nothing checks their format or range.
		 */
		private String Lng;
		private String city;
		private String className;
		private String cpu;
		private String district;

		private String ip;
		private String machine_id;
		/**
		 * member_id, mobile, password and sim_id start as empty strings, so before any setter runs
		 * they print as '' in toString and the getters return "", while every other field starts
		 * null.
		 */
		private String member_id = "";
		private String memory;
		private String mobile = "";
		private String mac;
		private String mobile_phone_brand;
		private String mobile_phone_type;
		private String mobile_sn;
		private String os;
		private String password = "";
		private String province;
		private String screen_height;
		private String screen_width;
		private String sim_id = "";
		private String street;
		private String version;
		private String appversion;
		private String create_date;
		private String operation_type;
		private String store_id;
		private String org_id;

		
		public void setStore_id(String store_id) {
			this.store_id = store_id;
		}

		public String getOrg_id() {
			return org_id;
		}

		public void setOrg_id(String org_id) {
			this.org_id = org_id;
		}

		/**
		 * Like create_date, operation_type is a plain string; no format is imposed on set.
		 */
		public void setOperation_type(String operation_type) {
			this.operation_type = operation_type;
		}

		public void setCreate_date(String create_date) {
			this.create_date = create_date;
		}
		
		public void setAppversion(String appversion) {
			this.appversion = appversion;
		}
		
		public void setLat(String lat) {
			// Writes to the capitalised Lat field; the parameter name differs only in case, so no
			// this. qualifier is needed.
			Lat = lat;
		}

		
		public void setLng(String lng) {
			Lng = lng;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public void setCpu(String cpu) {
			this.cpu = cpu;
		}

		public void setDistrict(String district) {
			this.district = district;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public void setMachine_id(String machine_id) {
			this.machine_id = machine_id;
		}

		public String getMember_id() {
			return member_id;
		}

		public void setMember_id(String member_id) {
			this.member_id = member_id;
		}

		public void setMemory(String memory) {
			this.memory = memory;
		}


		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public void setMac(String mac) {
			this.mac = mac;
		}

		public void setMobile_phone_brand(String mobile_phone_brand) {
			this.mobile_phone_brand = mobile_phone_brand;
		}

		public void setMobile_phone_type(String mobile_phone_type) {
			this.mobile_phone_type = mobile_phone_type;
		}

		public void setMobile_sn(String mobile_sn) {
			this.mobile_sn = mobile_sn;
		}

		public String getOs() {
			return os;
		}

		public void setOs(String os) {
			this.os = os;
		}
		
		public String getPassword() {
			return password;
		}

		/**
		 * Accepts null, which replaces the empty-string default.
		 */
		public void setPassword(String password) {
			this.password = password;
		}

		public void setProvince(String province) {
			this.province = province;
		}

		public void setScreen_height(String screen_height) {
			this.screen_height = screen_height;
		}

		public void setScreen_width(String screen_width) {
			this.screen_width = screen_width;
		}

		public void setSim_id(String sim_id) {
			this.sim_id = sim_id;
		}

		public void setStreet(String street) {
			this.street = street;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		@Override
		public String toString() {
			// Concatenates every field, so unset ones appear as the text null; for instance, with
			// only setCity("X") called, the output starts MobileInfo{Lat='null', Lng='null',
			// city='X'. Values containing a quote are not escaped.
			return "MobileInfo{Lat='" + Lat + "', Lng='" + Lng + "', city='" + city
					+ "', className='" + className + "', cpu='" + cpu
					+ "', district='" + district + "', ip='" + ip
					+ "', machine_id='" + machine_id + "', member_id='" + member_id
					+ "', memory='" + memory + "', mobile='" + mobile + "', mac='"
					+ mac + "', mobile_phone_brand='" + mobile_phone_brand
					+ "', mobile_phone_type='" + mobile_phone_type
					+ "', mobile_sn='" + mobile_sn + "', os='" + os + "', password='"
					+ password + "', province='" + province + "', screen_height='"
					+ screen_height + "', screen_width='" + screen_width
					+ "', sim_id='" + sim_id + "', street='" + street
					+ "', version='" + version + "', appversion='" + appversion
					+ "', create_date='" + create_date + "', operation_type='"
					+ operation_type + "', store_id='" + store_id + "', org_id='"
					+ org_id + "'}";
		}

		
}
