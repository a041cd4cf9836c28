/*
 * Declares the single request a homework presenter must offer: loading one page of homework for a
 * tid.
 */
package com.ixleria.android.im.expand.homework.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class ImHomeworkPresenter extends BasePresenter2<MvpView> {

    public abstract void getHomeworkList(int page, String tid);

}
