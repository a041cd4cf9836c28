/*
 * Presenter contract over an MvpView: subclasses send a return-visit message for one teacher
 * account id.
 */
package com.ixleria.android.im.returnvisit.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class AbsReturnVisitMessagePresenter extends BasePresenter2<MvpView>{
    public abstract void sendReturnVisitMessage(String teacherAccid);
}
