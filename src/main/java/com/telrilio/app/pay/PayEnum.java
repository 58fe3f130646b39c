/*
 * Kinds of payment; PayController picks the result handler from this value.
 */
package com.telrilio.app.pay;

public enum PayEnum {
	RECHARGE, ORDER, ADDMEMBER
}
