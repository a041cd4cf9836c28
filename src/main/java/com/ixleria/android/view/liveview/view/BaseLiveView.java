/*
 * Base for the live-lesson views: it holds the hosting activity and two presenters, which
 * subclasses create in initPresenter, called from the constructor once the activity is stored.
 * Loading calls and getContext forward to the activity, and toasts go through the app. onDestroy
 * clears the activity and detaches whichever presenters exist.
 */
package com.ixleria.android.view.liveview.view;

import android.content.Context;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.course.live.LiveCoursePresenterImpl;
import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;

public abstract class BaseLiveView implements LiveView2 {
    protected BaseActivity context;
    protected LiveCoursePresenterImpl mPresenter;
    protected AbsGetEEOPlayParamPresenter mGetEEOPlayParamPresenter;

    public BaseLiveView(BaseActivity context) {
        this.context = context;
        // Runs during super(), so subclass field initialisers have not run yet when initPresenter
        // executes.
        initPresenter();
    }

    protected abstract void initPresenter();

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void toast(String text) {
        IxleriaApp.toast(text);
    }

    @Override
    public void showLoading() {
        context.showLoading();
    }

    @Override
    public void hideLoading() {
        context.hideLoading();
    }

    public void onDestroy() {
        if (context != null) {
            context = null;
        }

        if (mPresenter != null) {
            mPresenter.detachView();
        }

        if (mGetEEOPlayParamPresenter != null) {
            mGetEEOPlayParamPresenter.detachView();
        }
    }
}
