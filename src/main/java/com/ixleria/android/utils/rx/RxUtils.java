/*
 * Moves work off the main thread with RxJava. loadAsync computes an Accessor value on the io
 * scheduler and delivers it on the Android main thread, while runInBackground runs a plain
 * Runnable on an io worker.
 */
package com.ixleria.android.utils.rx;

import com.ixleria.android.utils.XLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;

/**
 * Rx工具
 */
public class RxUtils {

    /**
     * Emits at most one value and never completes, so the stream ends only on error or when the
     * caller disposes the returned Disposable. A null accessor emits nothing. If getValue returns
     * null, RxJava turns it into a NullPointerException error, which is then logged.
     */
    public static <T> Disposable loadAsync(final Accessor<T> accessor) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<T> emitter) {
                if (accessor != null) {
                    emitter.onNext(accessor.getValue());
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        logError(throwable);
                    }

                    public void logError(Throwable e) throws Exception {
                        e.printStackTrace();
                        XLog.error("RxJavaManager",""+e);
                    }
                })
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(@NonNull T t) {
                        if (accessor != null) {
                            accessor.setValue(t);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // This error consumer is required: without it, RxJava would send the error to
                    // its global handler as an OnErrorNotImplementedException.
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        // already logged in doOnError
                    }
                });
    }

    public static void runInBackground(final Runnable runnable) {
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    if (worker != null) {
                        runnable.run();
                    }
                } finally {
                    // The worker is disposed in finally, so it is released even when the runnable
                    // throws.
                    worker.dispose();
                }
            }
        });
    }
}
