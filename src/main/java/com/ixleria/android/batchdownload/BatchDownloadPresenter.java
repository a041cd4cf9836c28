/*
 * Declares the presenter contract for a batch download screen that is generic over course and node
 * types: loading a course, queueing chosen nodes and refreshing a course. It also supplies a
 * shared error callback that shows a throwable's message as a toast.
 */
package com.ixleria.android.batchdownload;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

import java.util.List;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public abstract class BatchDownloadPresenter<TCourse, TNode> extends BasePresenter2<MvpView> {
    public abstract void loadCourse(TCourse course);

    public abstract void addNodesToQueue(List<TNode> nodes);

    public abstract void refreshCourse(TCourse course);

    /**
     * Subclasses can pass this as the error consumer of a reactive call, so any failure shows
     * e.getMessage() through IxleriaApp.toast instead of being handled per call.
     */
    protected final Consumer<Throwable> toastError = new Consumer<Throwable>() {
        @Override
        public void accept(@NonNull Throwable e) throws Exception {
            IxleriaApp.toast(e.getMessage());
        }
    };
}
