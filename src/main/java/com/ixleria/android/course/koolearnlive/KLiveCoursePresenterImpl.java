/*
 * Does the screen's background work. loadCourseData runs a LiveCourseLoader on an io thread and
 * hands its answer to the main thread, where failures become toasts and a usable response is
 * dispatched to the view as a Message2 with what 100. startLiveRoom sends the lesson's ids to
 * getProductLiveParams through NetworkManager and passes the result, with the requested room type,
 * to the view's playWithGK. Both check getView() before starting and again in every callback, so a
 * detached view drops late results. The loading indicator is shown at the start of each call and
 * hidden on each path that reaches the view.
 */
package com.ixleria.android.course.koolearnlive;

import android.text.TextUtils;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.koolearnlive.data.LiveCourseLoader;
import com.ixleria.android.course.live.model.KLiveCourseResponse;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.Message2;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class KLiveCoursePresenterImpl extends KLiveCoursePresenter {
    /**
     * Fetched once in the constructor and used only by startLiveRoom.
     */
    private CourseApiProvider.CourseApi courseApi;

    public KLiveCoursePresenterImpl() {
        courseApi = CourseApiProvider.getCourseApi();
    }


    @Override
    public void loadCourseData(final int courseType, final String userId, final long accountId, final String title, final boolean boo) {
        if (getView() == null) {
            return;
        }
        getView().showLoading();
        // The emitter only ever calls onNext. A loader failure becomes a response with code 3001
        // instead of onError, so the error consumer below sees only exceptions thrown inside the
        // pipeline.
        Observable<KLiveCourseResponse> courseResponseO = Observable.create(new ObservableOnSubscribe<KLiveCourseResponse>() {

            @Override
            public void subscribe(@NonNull final ObservableEmitter<KLiveCourseResponse> emitter) throws Exception {
                // The loader is created and started inside subscribe, so it begins on the io
                // scheduler chosen below.
                LiveCourseLoader liveCourseLoader = new LiveCourseLoader(courseType,userId, accountId, title);
                liveCourseLoader.load(new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object object) {
                        deliverResponse((KLiveCourseResponse) object);
                    }

                    public void deliverResponse(KLiveCourseResponse response) {
                        if (emitter != null) {
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onLoadFail(IxleriaException ixleriaException) {
                        if (emitter != null) {
                            KLiveCourseResponse response = new KLiveCourseResponse();
                            // Code 3001 marks a loader failure for the subscriber, which shows the
                            // exception's message only when it is not empty.
                            response.setCode(3001);
                            response.setMessage(ixleriaException.getErrorMessage());
                            emitter.onNext(response);
                        }
                    }
                }, boo);
            }
        });

        courseResponseO.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                    // The disposable is handed to addSubscrebe as soon as the subscription starts,
                    // before any result arrives.
                    addSubscrebe(disposable);
                }
            }).subscribe(new Consumer<KLiveCourseResponse>() {
            @Override
            public void accept(@NonNull KLiveCourseResponse courseResponse) throws Exception {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Checked in order: a null response, the 3001 code and a missing obj each end in a
                // toast. Anything else goes to the view under what 100.
                if (courseResponse == null) {
                    getView().toast(IxleriaApp.getInstance().getResources().getString(R.string.data_fetch_fail));
                    return;
                }
                if (courseResponse.getCode() == 3001) {
                    if (!TextUtils.isEmpty(courseResponse.getMessage())) {
                        getView().toast(courseResponse.getMessage());
                    }
                } else {
                    if (courseResponse.getObj() == null) {
                        getView().toast(IxleriaApp.getInstance().getResources().getString(R.string.data_fetch_fail));
                    } else {
                        // The message is built for the current view and carries the whole
                        // response, which the activity reads in handleMessage.
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 100;
                        msg.obj = courseResponse;
                        msg.dispatch();
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Shows the throwable's raw message as the toast text.
                getView().toast(throwable.getMessage());
            }
        });

    }


    @Override
    public void startLiveRoom(int consumerType, final int knowledgeId, final int roomType) {
        if (getView() == null) {
            return;
        }

        getView().showLoading();

        // consumerType is sent twice, under "type" and "consumerType". user_type is fixed at "1"
        // and the session id comes from the preferences.
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("type",String.valueOf(consumerType));
        map.put("knowledge_id",String.valueOf(knowledgeId));
        map.put("consumerType",String.valueOf(consumerType));
        map.put("user_type","1");

        Observable<LiveParam> liveParamO = courseApi
                .getProductLiveParams(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(liveParamO, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object o) {
                // roomType passes through unchanged so playWithGK can pick live or playback, and
                // the status argument is always -1.
                handleLiveParam((LiveParam) o);
            }

            public void handleLiveParam(LiveParam o) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().playWithGK(o,roomType, knowledgeId, -1);
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Request errors go to the app-wide exception handler instead of a toast here.
                IxleriaApp.dealWithException(ex);
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }
        });
    }
}
