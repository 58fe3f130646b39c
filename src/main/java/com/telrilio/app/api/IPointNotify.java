package com.telrilio.app.api;

/**
 * Callbacks for an unread message count and whether a new coupon is unread.
 */
public interface IPointNotify {

   void readingMsg(int count);
   void setHasNewCoupon(boolean hasNewCoupon);
}
