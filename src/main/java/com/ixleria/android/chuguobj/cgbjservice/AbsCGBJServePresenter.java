/*
 * Declares the presenter contract that loads course service data for ICGBJServiceView.
 */
package com.ixleria.android.chuguobj.cgbjservice;

import com.ixleria.android.event.BasePresenter2;

public abstract class AbsCGBJServePresenter extends BasePresenter2<ICGBJServiceView> {
    public abstract void getCGBJServiceData(long productId,String orderNo);
}
