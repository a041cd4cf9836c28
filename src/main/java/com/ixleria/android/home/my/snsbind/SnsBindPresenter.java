/*
 * Presenter contract for the account binding screen: refresh user info and load, bind, unbind or
 * sync third-party account bindings.
 */
package com.ixleria.android.home.my.snsbind;

import com.ixleria.android.event.BasePresenter2;

public abstract class SnsBindPresenter extends BasePresenter2<SnsBindView> {

    public abstract void refreshUserInfo();

    public abstract void loadBindInfo();

    public abstract void bindSns(String domain, String domain_uid, String access_token, String domain_uname);

    public abstract void unbindSns(String domain);

    public abstract void syncBindInfo();
}
