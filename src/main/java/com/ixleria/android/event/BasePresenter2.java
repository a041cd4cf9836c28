/*
 * Keeps the attached view and a lazily created CompositeDisposable. detachView nulls the view and
 * clears subscriptions, so subclass callbacks must null-check getView().
 */
package com.ixleria.android.event;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Presenter base: holds the attached view and the subscriptions that end when it detaches.
 */
public abstract class BasePresenter2<V extends MvpView> {

    private V view;
    private CompositeDisposable compositeDisposable;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    public V getView() {
        return view;
    }

    /**
     * Creates the container on first add. Because detachView uses clear() rather than dispose(),
     * the container stays usable after a detach.
     */
    protected void addSubscrebe(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }
}
