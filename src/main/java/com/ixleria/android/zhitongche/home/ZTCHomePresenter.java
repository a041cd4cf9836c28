/*
 * Abstract home presenter for ZTCHomeView: one call loads the month's weeks, the other loads the
 * express data.
 */
package com.ixleria.android.zhitongche.home;

import com.ixleria.android.event.BasePresenter2;

public abstract class ZTCHomePresenter extends BasePresenter2<ZTCHomeView> {
  public abstract   void loadHomeData(long productId, String orderId);
   public abstract void loadExpressData(int year, int month, String orderId, long productId);
}
