package com.telrilio.app.api;

/**
 * Callbacks for an unread message count and the coupon-read state.
 */
public interface IPointNotify {

   void readingMsg(int count);
   void isReadCoupon(boolean isRead);
}
