/*
 * Holds the latest-version reply: app name, version, description, an update state and the apk
 * download url.
 */
package com.telrilio.app.bean;

public class VersionBean {
	
	public String code;
	public String message;
	public VersionInfo data;
	public class VersionInfo{
		public String appname;
		public String version;
		public String description;
		public String state;	//1:强制更新  0：非强制更新
		public String apkurl;
		
	}
}
