/*
 * Declares the presenter contract for the home screen: index data by product and order, and page
 * data for a chosen week.
 */
package com.ixleria.android.chuguobj.home.presenter;

import com.ixleria.android.chuguobj.iview.IChuGuoBJHomeView;
import com.ixleria.android.event.BasePresenter2;

public abstract class AbsChuGuoBJHomePresenter extends BasePresenter2<IChuGuoBJHomeView> {


    public abstract void getIndexData(long productId, String orderNo);
    public abstract void getPagerData(long productId, String orderNo, int week);
}
