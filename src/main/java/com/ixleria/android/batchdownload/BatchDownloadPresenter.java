package com.ixleria.android.batchdownload;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

import java.util.List;

public abstract class BatchDownloadPresenter<TCourse, TNode> extends BasePresenter2<MvpView> {
    public abstract void loadCourse(TCourse course);

    /**
     * Receives the selection with completed nodes already removed.
     */
    public abstract void addNodesToQueue(List<TNode> nodes);

    public abstract void refreshCourse(TCourse course);
}
