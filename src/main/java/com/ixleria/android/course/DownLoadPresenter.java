package com.ixleria.android.course;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

/**
 * Download actions on a node of type T. The view is attached through BasePresenter2.
 */
public abstract class DownLoadPresenter<T> extends BasePresenter2<MvpView> {

    /**
     * Declared here so that subclasses extending this presenter raw still get an MvpView.
     */
    @Override
    public MvpView getView() {
        return super.getView();
    }

    /**
     * 开始下载
     */
    public abstract void startDownLoad(T mNode);

    /**
     * 暂停下载
     */
    public abstract void pauseDownLoad(T task);

    /**
     * 删除下载
     */
    public abstract void removeDownLoad(T mNode);
}
