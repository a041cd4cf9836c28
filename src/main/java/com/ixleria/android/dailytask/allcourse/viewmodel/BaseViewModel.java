/*
 * Base for view models that collect RxJava subscriptions so they end when the view model is
 * cleared, and that forward loading-indicator requests to an optional callback only when asked.
 */
package com.ixleria.android.dailytask.allcourse.viewmodel;

import android.arch.lifecycle.ViewModel;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

public class BaseViewModel extends ViewModel {

    private CompositeDisposable disposables;
    protected LoadingCallback loadingCallback;

    /**
     * Creates the composite lazily on the first subscription, so view models that never subscribe
     * allocate none.
     */
    protected void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    protected void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    protected void onCleared() {
        clearDisposables();
    }


    public void setLoadingCallback(LoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    /**
     * Does nothing when no callback is set or the flag is false, so background refreshes stay
     * silent.
     */
    public void showLoading(boolean showLoading) {
        if (loadingCallback != null && showLoading) {
            loadingCallback.showLoading();
        }
    }

    public void hideLoading(boolean showLoading) {
        if (loadingCallback != null && showLoading) {
            loadingCallback.hideLoading();
        }
    }

    public interface LoadingCallback {
        void showLoading();

        void hideLoading();
    }
}
