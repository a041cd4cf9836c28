/*
 * View contract the home presenter calls to deliver the month's week data and the express data.
 */
package com.ixleria.android.zhitongche.home;

import com.ixleria.android.event.MvpView;
import com.ixleria.android.zhitongche.model.ZTCHomeData;
import com.ixleria.android.zhitongche.model.ZTCHomeExpressData;

public interface ZTCHomeView extends MvpView {
    void showHomeData(ZTCHomeData data);
    void showExpressData(ZTCHomeExpressData data);
}
