package com.telrilio.app.bean;

/**
 * 完善信息生日Bean
 */
public class CheckBirthdayBean {

}
