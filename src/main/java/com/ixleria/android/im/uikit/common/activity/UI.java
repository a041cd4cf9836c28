/*
 * Base activity that gives subclasses typed view lookup, a toast shortcut, a main-thread Handler,
 * and a pool of RxJava subscriptions that is cleared when the activity is destroyed.
 */
package com.ixleria.android.im.uikit.common.activity;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ixleria.android.BaseApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 云信页面的基类 Activity：查找视图、提示、订阅回收
 */
public abstract class UI extends AppCompatActivity {
    /**
     * Static, so every activity instance of every subclass shares one Handler bound to the main
     * looper.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private final CompositeDisposable disposables = new CompositeDisposable();

    protected final Handler getHandler() {
        return handler;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    public void toast(String text) {
        BaseApplication.toast(text);
    }

    public void addSubscrebe(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes every subscription added through addSubscrebe before the activity is
        // torn down, and the container stays usable afterwards.
        disposables.clear();
        super.onDestroy();
    }
}
