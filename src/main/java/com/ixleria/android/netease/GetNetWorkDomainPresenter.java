/*
 * Abstract presenter over an MvpView whose subclasses load the domains to diagnose.
 */
package com.ixleria.android.netease;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class GetNetWorkDomainPresenter extends BasePresenter2<MvpView> {
    public abstract void getDomains();
}
