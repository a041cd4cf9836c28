/*
 * Abstract presenter for an MvpView; subclasses supply load to fetch their data.
 */
package com.ixleria.android.selectcourse.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class SelectCoursePresenter extends BasePresenter2<MvpView> {
    public abstract void load();
}
