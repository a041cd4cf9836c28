/*
 * Loads one week's course tasks and the history course list for a week, and reports each outcome
 * to the attached view as a numbered Message2. loadWeeklyCourse wraps a WeeklyCourseLoader
 * callback in an Observable that runs on the io scheduler. A success is dispatched on the main
 * thread as 13005 with the response. A failure skips the Observable: it schedules its own
 * main-thread task that hides loading, toasts and dispatches 13006. loadHistoryCourse sends a
 * request through NetworkManager and dispatches 13007 on success or 13008 on error.
 */
package com.ixleria.android.zhitongche.newweektask.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.weeklycourse.HistoryWeeklyCourseResponse;
import com.ixleria.android.model.weeklycourse.WeeklyCourseResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.zhitongche.network.ZTCApi;
import com.ixleria.android.zhitongche.newweektask.WeeklyCourseLoader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class WeeklyCoursePresenterImpl extends WeeklyCoursePresenter {

    @Override
    public void loadWeeklyCourse(final String courseType, final long productId, final long courseId, final String weekNo, final boolean showCache, final String beginDate, final String endDate) {
        // This runs on the caller's thread with no null check, so a view must be attached when
        // loadWeeklyCourse is called; the success and failure paths both hide the indicator again.
        getView().showLoading();

        Observable<WeeklyCourseResponse> complete = Observable.<WeeklyCourseResponse>create(new ObservableOnSubscribe<WeeklyCourseResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<WeeklyCourseResponse> emitter) {
                // The loader is built inside subscribe, so it is created and started on the io
                // thread. showCache is not a constructor argument; it is passed to load() instead.
                WeeklyCourseLoader loader = new WeeklyCourseLoader(courseType, productId, courseId, weekNo, beginDate, endDate);
                loader.load(new LoadCallback<WeeklyCourseResponse>() {
                    @Override
                    public void onLoadSuccess(WeeklyCourseResponse data) {
                        deliverResponse(data);
                    }

                    public void deliverResponse(final WeeklyCourseResponse response) {
                        // Once the subscription is disposed, a late result is dropped instead of
                        // emitted.
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onLoadFail(final IxleriaException exception) {

                        // Failures never reach the emitter, so observeOn does not move them to the
                        // main thread; this worker does that, because the view calls below must
                        // run on the main thread.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The view may have been detached by the time this task runs.
                                if (getView() == null) return;

                                getView().hideLoading();
                                getView().toast(exception.getErrorMessage());
                                Message2 message = Message2.obtain(getView());
                                message.what = 13006;
                                message.dispatch();
                            }
                        });
                    }
                }, showCache);
            }
        });

        // Because of subscribeOn(io), the loader starts off the main thread. observeOn with
        // delayError true delivers any queued responses before a termination signal.
        addSubscrebe(complete.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<WeeklyCourseResponse>() {
                    @Override
                    public void accept(@NonNull WeeklyCourseResponse response) throws Exception {
                        deliverResponse(response);
                    }

                    public void deliverResponse(@NonNull final WeeklyCourseResponse response) {
                        // The view may have detached while the load was in flight.
                        if (getView() == null) return;

                        getView().hideLoading();
                        Message2 message = Message2.obtain(getView());
                        message.what = 13005;
                        message.obj = response;
                        message.dispatch();
                    }
                }));
    }


    @Override
    public void loadHistoryCourse(final String courseType, final long productId, final String weekNo) {
        // The request parameters are the session id from preferences plus weekNo. They go through
        // getRequestMap; productId and courseType are passed as separate API arguments.
        HashMap hashMap = new HashMap();
        hashMap.put("sid", AppPreferences.getSid());
        hashMap.put("weekNo", weekNo);

        Observable<HistoryWeeklyCourseResponse> complete = ZTCApi.getService().getHistoryWeekCourse(productId, courseType, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(hashMap));
        // onRequestPre and onRequestComplete are empty, so the history load shows no loading
        // indicator.
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(complete, new BaseRequestCallback<HistoryWeeklyCourseResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(HistoryWeeklyCourseResponse data) {
                showHistoryCourse(data);
            }

            public void showHistoryCourse(HistoryWeeklyCourseResponse response) {
                // A null body is ignored, so the view gets neither 13007 nor 13008.
                if (response == null) {
                    return;
                }

                if (getView() == null) return;

                Message2 message = Message2.obtain(getView());
                message.what = 13007;
                message.obj = response;
                message.dispatch();
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException ex) {
                if (getView() == null) return;

                // The error text is sent as the message object. If the view is gone, the early
                // return above also skips dealWithException.
                Message2 message = Message2.obtain(getView());
                message.what = 13008;
                message.obj = ex.getErrorMessage();
                message.dispatch();
                IxleriaApp.dealWithException(ex);
            }
        });
    }
}
