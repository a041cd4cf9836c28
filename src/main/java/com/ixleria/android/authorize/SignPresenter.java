/*
 * Declares the two server calls SignActivity makes, for a presenter bound to an MvpView.
 */
package com.ixleria.android.authorize;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class SignPresenter extends BasePresenter2<MvpView> {

    public abstract void requestAuthorize(String appId);
    public abstract void requestAppInfo(String appId);

}
