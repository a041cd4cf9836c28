/*
 * Presenter that loads course detail, fetches NPS survey data and submits feedback, reporting each
 * result to the attached MvpView. The three detail methods wrap a GeneralCourseRepository2 load in
 * an RxJava Observable: the load runs off the main thread, successes are pushed through the
 * emitter and handled on the main thread. There, a response with a non-null obj is dispatched to
 * the view as a Message2 with what 10002, and anything else produces a data_fetch_fail toast. Load
 * errors bypass the stream and are posted directly to the main thread. The NPS and feedback calls
 * go through NetworkManager.requestByRxJava with a parameter map built around the session id.
 */
package com.ixleria.android.course.generalcourse;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.R;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository2;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.ShowNPSBean;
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

public class GeneralCourseDataPresenter extends GeneralCoursePresenter {

    @Override
    public void fetchCourseDefault(final int productLine, final String userId, final long optionId, final long productId, final String isFromAllCourse, final boolean useCache) {
        // Delegates to fetchCourse with courseId 0, so the loader's subjectId ends up as 0.
        fetchCourse(productLine, userId, optionId, productId, isFromAllCourse, 0, useCache);
    }

    @Override
    public void fetchCourse(final int productLine, final String userId, final long optionId, final long productId, final String isFromAllCourse, final long courseId, final boolean useCache) {
        // 请求课程详情
        Disposable disposable = Observable.create(new ObservableOnSubscribe<GeneralCourseResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<GeneralCourseResponse> emitter) {
                // The loader is created inside subscribe, so it is built on the computation thread
                // once per subscription.
                GeneralCourseRepository2 loader = new GeneralCourseRepository2(productLine, userId, optionId, productId, isFromAllCourse);
                // courseId reaches the loader as subjectId, not through the constructor.
                loader.subjectId = courseId;
                // useCache is forwarded to load exactly as the caller passed it.
                loader.load(new LoadCallback<GeneralCourseResponse>() {
                    @Override
                    public void onLoadSuccess(GeneralCourseResponse generalCourseResponse) {
                        handleResponse(generalCourseResponse);
                    }

                    @Override
                    public void onLoadFail(final IxleriaException e) {
                        // Errors are not sent through the emitter; instead the toast and the 70026
                        // message are scheduled on a main-thread worker, and the getView() check
                        // skips both when no view is attached.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                getView().toast(e.getErrorMessage());
                                handleResponseError(e);
                            }
                        });
                    }

                    private void handleResponseError(IxleriaException e) {
                        Message2 message = Message2.obtain(getView());
                        // The view learns of the failure only through what 70026; the exception
                        // itself is not forwarded.
                        message.what = 70026;
                        message.dispatch();
                    }

                    public void handleResponse(GeneralCourseResponse response) {
                        // onNext is skipped once the subscription is disposed, so a result that
                        // arrives after disposal is discarded.
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(response);
                        }
                    }
                }, useCache);
            }
            // 1、在子线程请求数据
        }).subscribeOn(Schedulers.computation())
                // 2、在主线程更新数据
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<GeneralCourseResponse>() {
                    @Override
                    public void accept(@NonNull GeneralCourseResponse generalCourseResponse) throws Exception {
                        handleResponse(generalCourseResponse);
                    }

                    public void handleResponse(@NonNull GeneralCourseResponse response) {
                        // The view can be detached by the time the main thread runs this, so the
                        // null check comes before any toast or dispatch.
                        if (getView() == null) {
                            return;
                        }
                        // A response with a null obj counts as a failed fetch and is shown as the
                        // data_fetch_fail toast instead of being dispatched.
                        if (response != null && response.getObj() != null) {
                            Message2 message = Message2.obtain(getView());
                            message.what = 10002;
                            message.obj = response;
                            message.dispatch();
                        } else {
                            getView().toast(getView().getContext().getString(R.string.data_fetch_fail));
                        }
                    }
                });

        // The subscription is handed to the base presenter through addSubscrebe.
        addSubscrebe(disposable);
    }

    /**
     * Same flow as fetchCourse, but on the io scheduler and with a loader keyed by productId,
     * userProductId and courseId; a good result is likewise dispatched as what 10002.
     */
    @Override
    public void fetchGeneralCourse(final String userId, final long productId, final long userProductId, final long courseId,
                                   final boolean useCache) {
        // 请求课程详情
        Disposable disposable = Observable.create(new ObservableOnSubscribe<GeneralCourseResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<GeneralCourseResponse> emitter) {
                GeneralCourseRepository2 loader = new GeneralCourseRepository2(userId, productId, userProductId, courseId);
                loader.load(new LoadCallback<GeneralCourseResponse>() {
                    @Override
                    public void onLoadSuccess(GeneralCourseResponse generalCourseResponse) {
                        handleResponse(generalCourseResponse);
                    }

                    @Override
                    public void onLoadFail(final IxleriaException e) {
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                // On failure this path hides the loading indicator and toasts the
                                // error message, without sending a failure message to the view.
                                getView().hideLoading();
                                getView().toast(e.getErrorMessage());
                            }
                        });
                    }

                    public void handleResponse(GeneralCourseResponse response) {
                        if (emitter != null) {
                            emitter.onNext(response);
                        }
                    }
                }, useCache);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<GeneralCourseResponse>() {
                    @Override
                    public void accept(@NonNull GeneralCourseResponse generalCourseResponse) throws Exception {
                        handleResponse(generalCourseResponse);
                    }

                    public void handleResponse(@NonNull GeneralCourseResponse response) {
                        if (getView() == null) {
                            return;
                        }
                        if (response != null && response.getObj() != null) {
                            Message2 message = Message2.obtain(getView());
                            message.what = 10002;
                            message.obj = response;
                            message.dispatch();
                        } else {
                            getView().toast(getView().getContext().getString(R.string.data_fetch_fail));
                        }
                    }
                });
        addSubscrebe(disposable);
    }

    /**
     * Runs the same load as fetchGeneralCourse but shows nothing: the success handler never calls
     * onNext and errors are ignored, so the downstream consumer never receives a value.
     */
    @Override
    public void prefetchGeneralCourse(final String userId, final long productId, final long userProductId, final long courseId,
                                      final boolean useCache) {
        // 请求课程详情
        Disposable disposable = Observable.create(new ObservableOnSubscribe<GeneralCourseResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<GeneralCourseResponse> emitter) {
                GeneralCourseRepository2 loader = new GeneralCourseRepository2(userId, productId, userProductId, courseId);
                loader.load(new LoadCallback<GeneralCourseResponse>() {
                    @Override
                    public void onLoadSuccess(GeneralCourseResponse generalCourseResponse) {
                        handleResponse(generalCourseResponse);
                    }

                    @Override
                    public void onLoadFail(final IxleriaException e) {
                        // The error runnable is scheduled on the main thread but is empty, so a
                        // failed prefetch gives no feedback.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // 预取失败不给提示
                            }
                        });
                    }

                    // Prefetch results are dropped here, before they reach the emitter.
                    public void handleResponse(GeneralCourseResponse response) {
                        // 预取不需要渲染页面
                    }
                }, useCache);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(new Consumer<GeneralCourseResponse>() {
                    @Override
                    public void accept(@NonNull GeneralCourseResponse generalCourseResponse) throws Exception {
                        handleResponse(generalCourseResponse);
                    }

                    public void handleResponse(@NonNull GeneralCourseResponse response) {
                    }
                });
        // The subscription is registered like the others even though it never produces values.
        addSubscrebe(disposable);
    }


    @Override
    public void fetchNps(long userProductId, String orderNo) {
        // The userProductId argument is sent under the key productId, together with the session id
        // from AppPreferences and the order number.
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("productId", String.valueOf(userProductId));
        params.put("orderNo", orderNo);

        Observable<ShowNPSBean> observable = CourseApiProvider.getCourseApi().getNps(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ShowNPSBean>() {
            @Override
            public void requestSuccess(ShowNPSBean response) {
                handleNps(response);
            }

            // No work happens before the request or on completion; the loading indicator is hidden
            // only on error.
            @Override
            public void onRequestPre() {
            }

            public void handleNps(ShowNPSBean response) {
                // The NPS bean is dispatched unchanged as what 10078.
                Message2 message = Message2.obtain(getView());
                message.what = 10078;
                message.obj = response;
                message.dispatch();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // Errors toast the server message and hide the loading indicator, but only while a
                // view is attached.
                if (getView() != null) {
                    getView().toast(e.getErrorMessage());
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    @Override
    public void submitFeedback(long userProductId, String orderNo, String score, String comment) {
        // The comment argument goes out under the key commentary, and userProductId again under
        // productId.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("sid", AppPreferences.getSid());
        parmas.put("productId", String.valueOf(userProductId));
        parmas.put("orderNo", orderNo);
        parmas.put("score", score);
        parmas.put("commentary", comment);

        Observable<BaseResponseMode> observable = CourseApiProvider.getCourseApi().commitFeedback(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(parmas));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void requestSuccess(BaseResponseMode response) {
                handleFeedbackResult(response);
            }

            @Override
            public void onRequestPre() {
            }

            public void handleFeedbackResult(BaseResponseMode response) {
                // Success is taken from requestSuccess alone; the returned BaseResponseMode is not
                // inspected before the success toast.
                if (getView() != null) {
                    getView().toast(getView().getContext().getString(R.string.my_feedback_commit_success));
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().toast(e.getErrorMessage());
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }
}
