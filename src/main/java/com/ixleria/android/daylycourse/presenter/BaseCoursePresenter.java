/*
 * Common abstract base for course presenters, bound to an MvpView.
 */
package com.ixleria.android.daylycourse.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class BaseCoursePresenter extends BasePresenter2<MvpView> {
}
