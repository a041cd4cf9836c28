/*
 * Declares a presenter bound to an MvpView whose one operation requests data by an id.
 */
package com.ixleria.android.dayi;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * @Description 科目
 */
public abstract class SubjectPresenter extends BasePresenter2<MvpView> {

    public abstract void requestData(String kId);
}
