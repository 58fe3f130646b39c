/*
 * Small string helpers: zero-padding and a numeric check.
 */
package com.telrilio.app.utils;

/**
 * 截取，拼接
 */
public class StringUtils {
	public static String addZeroAtFront(String input, int length) {
		String temp = input;
		// Pads with leading zeros up to length, so ("1", 2) gives "01"; longer input is returned
		// unchanged, and null throws.
		while (temp.length() < length) {
			temp = "0" + temp;
		}
		return temp;
	}

	/**
	 * 判断字符串是否为数字
	 * 
	 * @param value
	 *            待测试的字符串
	 * @return 能解析为数字时返回 true，否则返回 false。
	 */
	public static boolean isNumeric(String value) {
		try {
			// 如果不是数字，那么会抛出异常
			Double.parseDouble(value);
			return true;
		} catch (Exception e) {
		}
		return false;
	}


	public static void main(String[] args) {
		System.out.print(StringUtils.addZeroAtFront("1", 2));
	}
}
