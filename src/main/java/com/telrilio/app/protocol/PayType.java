/*
 * Lists the three payment channels as plain constants with no fields or behaviour.
 */
package com.telrilio.app.protocol;

public enum PayType {
    ALI_PAY, WX_PAY, ISHOW_PAY
}
