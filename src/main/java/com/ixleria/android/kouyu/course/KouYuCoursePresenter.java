/*
 * Loads a course off the main thread and hands the result to the attached view. loadCourse wraps a
 * CourseLoader callback in an RxJava Observable. A successful load is pushed through the emitter,
 * subscribed on the computation scheduler and observed on the main thread, where it is dispatched
 * to the view as a Message2. A failed load skips the stream and is posted straight to the main
 * thread. Both failure paths hide the loading indicator and show a toast, and each does so only
 * while a view is attached.
 */
package com.ixleria.android.kouyu.course;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.kouyu.course.data.CourseLoader;
import com.ixleria.android.kouyu.model.KouYuCourseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import net.ixleria.lib.net.IxleriaException;

class KouYuCoursePresenter extends BasePresenter2<MvpView> {

    public void loadCourse(final long userId, final long courseId, final String timeStamp,
                           final Map<String, String> params, boolean showDialog) {
        // The subscription goes to addSubscrebe rather than being kept here. Observing on the main
        // thread with delayError true lets any result already emitted reach the view before an
        // error does.
        addSubscrebe(Observable.create(new ObservableOnSubscribe<KouYuCourseResponse>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<KouYuCourseResponse> emitter) {
                new CourseLoader(userId, courseId, timeStamp, params)
                        .load(new LoadCallback() {
                            @Override
                            public void onLoadSuccess(Object result) {
                                handleResponse((KouYuCourseResponse) result);
                            }

                            @Override
                            public void onLoadFail(final IxleriaException ex) {
                                // onLoadFail never reaches the emitter, so the error consumer
                                // below only sees errors raised inside the stream, such as a
                                // failed cast. This path schedules its own main-thread work
                                // because the view calls need that thread and nothing here fixes
                                // which thread the callback runs on.
                                AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view can be gone by the time the posted work runs,
                                        // so the toast is dropped rather than sent to a null view.
                                        if (getView() == null) {
                                            return;
                                        }
                                        getView().hideLoading();
                                        getView().toast(ex.getErrorMessage());
                                    }
                                });
                            }


                            public void handleResponse(KouYuCourseResponse result) {
                                // Results that arrive after the subscription has been disposed are
                                // dropped instead of emitted.
                                if (emitter != null && !emitter.isDisposed()) {
                                    emitter.onNext(result);
                                }
                            }
                        }, showDialog);

            }
        })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleResponse((KouYuCourseResponse) o);
                    }

                    public void handleResponse(@NonNull KouYuCourseResponse course) {
                        if (getView() == null) {
                            return;
                        }
                        // The course travels as msg.obj under what code 10001, addressed to the
                        // view that is current when the result arrives.
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 10001;
                        msg.obj = course;
                        msg.dispatch();
                    }
                }, new Consumer() {
                    @Override
                    public void accept(@NonNull Object e) throws Exception {
                        handleError((Throwable) e);
                    }

                    public void handleError(@NonNull Throwable e) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        // Mirrors the failure handling in onLoadFail, so either kind of error
                        // leaves the loading indicator hidden.
                        getView().hideLoading();
                        getView().toast(e.getMessage());
                    }
                }));
    }
}
