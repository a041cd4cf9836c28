/*
 * Abstract presenter tied to an MvpView; subclasses must load notifications for a given type and
 * page index.
 */
package com.ixleria.android.im.expand.notify.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class ImCustomNotifyPresenter extends BasePresenter2<MvpView> {

    public abstract void getNotifys(int type, int pageIndex);
}
