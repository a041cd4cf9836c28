/*
 * Loads a date range of the live calendar for a CalendarView and turns a tap on a calendar item
 * into the right course screen. On load, loadCalendar reads a cached copy on an IO thread and
 * shows it, then fetchCalendar requests the same range from the server, shows the result and saves
 * it back to the cache. On a tap, onItemClick fetches the SharkModel off the main thread. It then
 * opens the admission screen or the live course, or calls resolveCourse to preload the course
 * through a loader chosen by the elective and member flags and the course type before opening it.
 * Each of the three Rx chains hands its subscription to addSubscrebe and delivers results on the
 * main thread.
 */
package com.ixleria.android.live_calendar.presenter;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.LiveApi;
import com.ixleria.android.chuguo.course.ChuGuoCourseLoader;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository2;
import com.ixleria.android.course.live.cache.LiveCourseLoader;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.live_calendar.LiveCalendarCache;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.SharkModelUtil;
import com.ixleria.android.utils.XLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CalendarPresenterImpl extends CalendarPresenter {
    /**
     * Live calendar service, created once per presenter and reused for every fetch.
     */
    LiveApi.LiveService api = LiveApi.getLiveService();
    /**
     * Set only after a successful network fetch. fetchCalendar shows a loading indicator only when
     * asked to and this is already true, so the very first fetch never shows one from here.
     */
    private boolean dataLoaded = false;

    @Override
    public void loadCalendar(final long timeStamp, final long nextTimeStamp) {
        // With no view attached nothing is read or requested.
        if (getView() == null) return;
        //读取cache
        Observable.create(new ObservableOnSubscribe<LiveCalendarResponse>() {
            @Override
            public void subscribe(ObservableEmitter<LiveCalendarResponse> emitter) throws Exception {
                // The cache key is the start timestamp formatted by DateUtils.formatIsoDate plus
                // the constant 1. The save in fetchCalendar uses the same pair, so both must
                // change together or cached data is never found. In RxJava 2 a null passed to
                // onNext is turned into an error, so a cache miss lands in the error consumer.
                LiveCalendarResponse response = new LiveCalendarCache()
                        .getCachedCalendar(DateUtils.formatIsoDate(timeStamp), 1);
                emitter.onNext(response);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Registers the subscription through the base class, as the other chains
                        // in this class do.
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<LiveCalendarResponse>() {
                    @Override
                    public void accept(@NonNull LiveCalendarResponse response) throws Exception {
                        if (getView() == null) return;
                        // Hides any loading indicator before either branch runs.
                        getView().hideLoading();
                        // With a cached copy the user sees it at once and the refresh runs with
                        // loadingIfData false. Without one, the fetch is allowed to show loading.
                        if (response != null) {
                            //展示cache
                            getView().showCalendar(response);
                            //重新请求api缓存
                            fetchCalendar(timeStamp, nextTimeStamp, false);
                        } else {
                            //loading+直接请求api缓存
                            fetchCalendar(timeStamp, nextTimeStamp, true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any failed cache read, including a null result, falls back to a network
                        // fetch that may show loading.
                        fetchCalendar(timeStamp, nextTimeStamp, true);
                    }
                });
    }

    /**
     * Example: the first call with loadingIfData true shows nothing because dataLoaded is still
     * false. After one success, the same call shows the loading indicator.
     */
    private void fetchCalendar(final long timeStamp, final long nextTimeStamp, boolean loadingIfData) {
        if (getView() == null) return;
        //loading数据
        if (loadingIfData && dataLoaded) getView().showLoading();
        // The server receives the session id and the range as the raw timestamps passed in,
        // written as decimal strings.
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("startTime", String.valueOf(timeStamp));//开始时间
        params.put("endTime", String.valueOf(nextTimeStamp));
        Observable<LiveCalendarResponse> liveCalendarResponse =
                api.getLiveCalendar(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        // requestByRxJava runs the request and reports through this callback. Its pre and complete
        // hooks do nothing here.
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(liveCalendarResponse, new BaseRequestCallback<LiveCalendarResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(LiveCalendarResponse response) {
                if (getView() == null) return;
                // The result is shown first, then cached under the same start-date key that
                // loadCalendar reads. dataLoaded is then set, so later forced fetches show
                // loading.
                getView().showCalendar(response);
                getView().hideLoading();
                new LiveCalendarCache().saveCalendar(response, DateUtils.formatIsoDate(timeStamp), 1);
                dataLoaded = true;
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) return;
                getView().hideLoading();
                // On failure the view keeps whatever it already shows, such as the cached copy,
                // and the exception goes to the application-wide handler.
                BaseApplication.dealWithException(e);
            }
        });
    }


    @Override
    public void onItemClick(final LiveCalendarResponse.ObjBean item) {
        //获取sharkModel
        Observable.create(new ObservableOnSubscribe<SharkModel>() {
            @Override
            public void subscribe(ObservableEmitter<SharkModel> emitter) throws Exception {
                // Looks up the model by the item's user product id on an IO thread. The item is
                // also logged as JSON.
                SharkModel sharkModel = SharkModelUtil.getSharkModel(item.getUserProductId());
                XLog.debug("LIVECALENDAR", "getSharkModel live:" + new Gson().toJson(item));
                XLog.debug("LIVECALENDAR", "getSharkModel:" + sharkModel.toString());
                emitter.onNext(sharkModel);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<SharkModel>() {
                    @Override
                    public void accept(SharkModel sharkModel) throws Exception {
                        if (getView() == null) return;
                        getView().hideLoading();
                        // If the model or its parent model needs admission, archives or signing,
                        // that screen takes precedence over opening any course.
                        if (isAdmissionRequired(sharkModel)) {
                            //如果需要认证入学
                            getView().showSharkModel(sharkModel);
                        } else {
                            //如果已入学
                            if (item.getGroupType() == 1) {
                                //直播组
                                getView().showLiveCourse(sharkModel, item);
                            } else {
                                //非直播组
                                getView().showLoading();
                                resolveCourse(sharkModel,item);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure here happens before any model is available, so the error is
                        // reported with a null SharkModel.
                        getView().showCourseError(null, item);
                    }
                });
    }

    /**
     * Preloads course data for items outside the live group and emits the same model once loading
     * succeeds. The subscriber then opens the course with it, and any loader failure reaches
     * showCourseError together with the model.
     */
    private void resolveCourse(final SharkModel model, final LiveCalendarResponse.ObjBean course) {
        Observable
                .create(new ObservableOnSubscribe<SharkModel>() {
                    @Override
                    public void subscribe(final ObservableEmitter<SharkModel> emitter) throws Exception {

                        if (model != null) {
                            // Elective or member items take priority over the course type. The
                            // item's course id is cast to int and stored on the model, because
                            // loadSelectiveCourse builds its repository from the model's course
                            // id.
                            if (course.isElective() || course.isMember()) {
                                model.setCourseId((int) course.getCourseId());
                                loadSelectiveCourse(model, new LoadCallback<GeneralCourseResponse>() {
                                    @Override
                                    public void onLoadSuccess(GeneralCourseResponse resp) {
                                        handleResult(resp);
                                    }

                                    // The loaded response is not used. Success only emits the
                                    // unchanged model and completes the stream.
                                    private void handleResult(GeneralCourseResponse resp) {
                                        emitter.onNext(model);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onLoadFail(IxleriaException e) {
                                        emitter.onError(e);
                                    }
                                });
                            } else {
                                // Course types 1, 4, 5, 7, 9 and 12 use the general course
                                // repository, 6 uses the live loader and 3 uses
                                // ChuGuoCourseLoader.
                                int type = model.getCourseType();
                                switch (type) {
                                    case 1:
                                    case 4:
                                    case 5:
                                    case 7:
                                    case 9:
                                    case 12:
                                        loadGeneralCourse(model, new LoadCallback<GeneralCourseResponse>() {
                                            @Override
                                            public void onLoadSuccess(GeneralCourseResponse resp) {
                                                handleResult(resp);
                                            }

                                            private void handleResult(GeneralCourseResponse resp) {
                                                emitter.onNext(model);
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onLoadFail(IxleriaException e) {
                                                emitter.onError(e);
                                            }
                                        });
                                        break;
                                    case 6://直播
                                        loadLiveCourse(model, new LoadCallback<LiveCourseResponse>() {
                                            @Override
                                            public void onLoadSuccess(LiveCourseResponse resp) {
                                                handleResult(resp);
                                            }

                                            private void handleResult(LiveCourseResponse resp) {
                                                emitter.onNext(model);
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onLoadFail(IxleriaException e) {
                                                emitter.onError(e);
                                            }
                                        });
                                        break;
                                    case 3:
                                        loadChuGuoCourse(new LoadCallback<ChuGuoCourseResponse>() {
                                            @Override
                                            public void onLoadSuccess(ChuGuoCourseResponse resp) {
                                                handleResult(resp);
                                            }

                                            private void handleResult(ChuGuoCourseResponse resp) {
                                                emitter.onNext(model);
                                                emitter.onComplete();
                                            }

                                            @Override
                                            public void onLoadFail(IxleriaException e) {
                                                emitter.onError(e);
                                            }
                                        });
                                        break;
                                    // For any other type, the model is emitted at once and the
                                    // course opens without preloading.
                                    default:
                                        emitter.onNext(model);
                                        break;
                                }
                            }
                        }
                        // A null model skips every branch above and is emitted as is. RxJava 2
                        // turns that null onNext into an error, which ends in showCourseError.
                        if (model == null) {
                            emitter.onNext(model);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<SharkModel>() {
                    @Override
                    public void accept(SharkModel result) throws Exception {
                        if(getView() == null){
                            return;
                        }
                        getView().hideLoading();
                        // Opens the course with the model emitted above, after the loader has
                        // finished.
                        getView().showLiveCourse(result, course);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from loader failures passed through onError arrive here along
                        // with the model and the tapped item.
                        getView().showCourseError(model,course);
                    }
                });
    }

    private void loadChuGuoCourse(LoadCallback<ChuGuoCourseResponse> callback) {
        // Unlike the other loaders, this one takes no values from the model.
        new ChuGuoCourseLoader().load(callback, true);
    }

    private void loadSelectiveCourse(SharkModel model, LoadCallback<GeneralCourseResponse> callback) {
        // A course id of zero or below cannot identify the course. It is logged and reported
        // through onLoadFail, which resolveCourse turns into a stream error.
        if (model != null && model.getCourseId() <= 0) {
            XLog.debug("LIVE_CALENDAR", "选修非直播组跳转失败" + model.toString());
            callback.onLoadFail(new IxleriaException("选修非直播组跳转失败" + model.toString()));
            return;
        }
        // The elective/member repository is keyed by user id, user product id, product id and
        // course id.
        GeneralCourseRepository2 repository = new GeneralCourseRepository2(AppPreferences.getUserId(), model.getUserProductId(), model.getProductId(), model.getCourseId());
        repository.load(callback, true);
    }

    private void loadGeneralCourse(SharkModel model, LoadCallback<GeneralCourseResponse> callback) {
        if (model == null) {
            return;
        }
        // Maps course type to loader type. For example, types 4, 5 and 12 give 20001, 1 gives
        // 20002, 7 gives 20005 and 9 gives 20011, and any other type leaves 0.
        int loaderType = 0;
        switch (model.getCourseType()) {
            case 1:
                loaderType = 20002;
                break;
            case 4:
            case 5:
                loaderType = 20001;
                break;
            case 7:
                loaderType = 20005;
                break;
            case 9:
                loaderType = 20011;
                break;
            case 12:
                loaderType = 20001;
                break;
        }
        // Unlike the selective path, this repository is keyed by loader type and order number
        // instead of course id.
        GeneralCourseRepository2 repository = new GeneralCourseRepository2(loaderType, AppPreferences.getUserId(), model.getUserProductId(), model.getProductId(), model.getOrderNo());
        repository.load(callback, true);
    }

    private void loadLiveCourse(SharkModel model, LoadCallback<LiveCourseResponse> callback) {
        if (model == null) {
            return;
        }
        // Only course type 6 maps to 1002, and resolveCourse calls this method only for type 6.
        int loaderType = 0;
        switch (model.getCourseType()) {
            case 6://直播
                loaderType = 1002;
                break;
        }
        // The live loader also takes the season id, product line and name from the model.
        LiveCourseLoader loader = new LiveCourseLoader(loaderType, AppPreferences.getUserId(), model.getUserProductId(), model.getProductId(), model.getOrderNo(),
                model.getSeasonId(), model.getProductLine(), model.getName());
        loader.load(callback, true);
    }

    /**
     * Returns false for a null model, so a missing model is treated as not needing admission and
     * goes on to the course path.
     */
    private boolean isAdmissionRequired(SharkModel model) {
        if (model == null) {
            return false;
        } else if (model.isNeedAdmission() || model.isNeedArchives() || model.isNeedSign()) {
            return true;
        } else if (model.getpModel() != null && (model.getpModel().isNeedAdmission() ||
                model.getpModel().isNeedArchives() || model.getpModel().isNeedSign())) {
            return true;
        }
        return false;
    }
}
