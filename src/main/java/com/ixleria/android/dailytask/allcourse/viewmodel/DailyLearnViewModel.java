/*
 * Loads a day's course, a month's status and a week's status, and publishes each through its own
 * LiveData. Each public load method reads a stored copy from the repository on an IO thread. Then,
 * on the main thread, it either publishes that copy as a success and may refresh from the server
 * without the loading indicator, or, when there is no copy or reading fails, requests the server
 * with the indicator shown. The request methods report through RequestCallback2 and hide the
 * indicator only when they showed it. Subscriptions go into the base class's composite so they end
 * with the view model.
 */
package com.ixleria.android.dailytask.allcourse.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.ixleria.android.RequestCallback2;
import com.ixleria.android.RequestState;
import com.ixleria.android.dailytask.allcourse.learnrecord.DailyLearnNetwork;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.DailyMonthLearnStatusResponse;
import com.ixleria.android.model.DailyWeeklyLearnStatusResponse;
import com.ixleria.android.utils.DateUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import net.ixleria.lib.net.IxleriaException;

public class DailyLearnViewModel extends BaseViewModel {

    /**
     * Each state may be set twice per load, first from the stored copy and then from the server
     * response, so observers must accept a second value replacing the first.
     */
    private MutableLiveData<RequestState<DailyLearnCourseResponse>> courseState = new MutableLiveData<>();
    private MutableLiveData<RequestState<DailyMonthLearnStatusResponse>> monthStatusState = new MutableLiveData<>();
    private MutableLiveData<RequestState<DailyWeeklyLearnStatusResponse>> weeklyStatusState = new MutableLiveData<>();
    /**
     * Shared by all three loads: its get methods are read synchronously inside an Observable, and
     * its request methods report back through callbacks.
     */
    private DailyLearnNetwork repository = new DailyLearnNetwork();

    /**
     * With retry false, a stored course ends the load: for example, a stored response gives one
     * success and no server call. With retry true, the stored course is followed by a silent
     * server request. The date is formatted as an ISO date for the stored lookup but passed raw to
     * the server request.
     */
    public void loadDailyLearnCourse(final long date, final String courseIds, final long startTime, final long timestamp, final boolean retry, final String... fields) {
        // The disposable is kept so that clearing the view model stops delivery to these
        // consumers.
        this.addDisposable(Observable.create(//使用create()创建一个Observable
                new ObservableOnSubscribe<DailyLearnCourseResponse>() {

                    //重写subscribe()
                    @Override
                    public void subscribe(ObservableEmitter<DailyLearnCourseResponse> e) throws Exception {
                        // Runs on an IO thread via subscribeOn, and only one item is emitted.
                        DailyLearnCourseResponse response = repository.getCourse(DateUtils.formatIsoDate(date),timestamp);
                        e.onNext(response);
                    }
                })
                .subscribeOn(Schedulers.io())//定义Observable运行线程
                .observeOn(AndroidSchedulers.mainThread())//定义Subscriber运行线程
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object responseObject) throws Exception {
                        handleResponse((DailyLearnCourseResponse) responseObject);
                    }

                    // A null response and any error both lead to a server request with the loading
                    // indicator shown, since there is nothing to display yet.
                    public void handleResponse(DailyLearnCourseResponse response) throws Exception {
                        if(response != null) {
                            courseState.setValue(new RequestState<DailyLearnCourseResponse>().success(response));
                            // The silent refresh passes showLoading as false, so if it fails
                            // neither the indicator nor a failure state appears, and the stored
                            // copy stays displayed.
                            if(retry) {
                                requestCourse(date, courseIds,startTime,timestamp,false, fields);
                            }
                        } else {
                            requestCourse(date, courseIds, startTime, timestamp,true, fields);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwableObject) throws Exception {
                        handleError((Throwable) throwableObject);
                    }

                    public void handleError(Throwable error) throws Exception {
                        requestCourse(date, courseIds, startTime, timestamp,true, fields);
                    }
                }));
    }

    /**
     * The showLoading flag both controls the indicator and decides whether an error is published,
     * while fields passes through unchanged to the repository.
     */
    private void requestCourse(long date, String courseIds, long startTime, long timestamp, final boolean showLoading, String... fields) {
        showLoading(showLoading);

        repository.requestCourse(date, courseIds,startTime, timestamp, new RequestCallback2<RequestState<DailyLearnCourseResponse>>() {

            @Override
            public void onSuccess(RequestState<DailyLearnCourseResponse> response) {
                hideLoading(showLoading);
                // Marks the data as coming from the server so observers can tell it from the
                // stored copy published earlier. This assumes a successful result carries data,
                // since a null getData() would throw here.
                response.getData().isRequestServer = true;
                courseState.setValue(response);
            }

            @Override
            public void onError(IxleriaException e) {
                hideLoading(showLoading);
                // Failures of a silent refresh are dropped so they do not replace the stored
                // success already on screen.
                if(showLoading) {
                    courseState.setValue(new RequestState<DailyLearnCourseResponse>().failure(e.getErrorMessage()));
                }
            }
        }, fields);
    }

    /**
     * Unlike the course load, a stored month status is always followed by a silent server refresh,
     * because there is no retry switch. monthStart, courseId and startTime are used only by the
     * server request.
     */
    public void loadMonthStatus(final long date, final long monthStart, final String courseId, final long startTime, final long timestamp) {
        this.addDisposable(Observable.create(//使用create()创建一个Observable
                new ObservableOnSubscribe<DailyMonthLearnStatusResponse>() {

                    //重写subscribe()
                    @Override
                    public void subscribe(ObservableEmitter<DailyMonthLearnStatusResponse> e) throws Exception {
                        // The stored lookup is keyed by the ISO-formatted date and the timestamp.
                        DailyMonthLearnStatusResponse response = repository.getMonthStatus(DateUtils.formatIsoDate(date), timestamp);
                        e.onNext(response);
                    }
                })
                .subscribeOn(Schedulers.io())//定义Observable运行线程
                .observeOn(AndroidSchedulers.mainThread())//定义Subscriber运行线程
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object responseObject) throws Exception {
                        handleResponse((DailyMonthLearnStatusResponse) responseObject);
                    }

                    public void handleResponse(DailyMonthLearnStatusResponse response) throws Exception {
                        if(response != null) {
                            monthStatusState.setValue(new RequestState<DailyMonthLearnStatusResponse>().success(response));
                            // Publishing the stored copy first lets the UI show it while the
                            // server request runs without the indicator.
                            requestMonthStatus(date, monthStart, courseId, startTime, timestamp,false);
                        } else {
                            requestMonthStatus(date, monthStart, courseId, startTime, timestamp,true);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwableObject) throws Exception {
                        handleError((Throwable) throwableObject);
                    }

                    public void handleError(Throwable error) throws Exception {
                        requestMonthStatus(date, monthStart, courseId, startTime, timestamp,true);
                    }
                }));
    }

    /**
     * Same shape as requestCourse, but the server result is published as returned, with no server
     * flag set.
     */
    private void requestMonthStatus(long date, long monthStart, String courseId, long startTime, long timestamp, final boolean showLoading) {
        showLoading(showLoading);
        repository.requestMonthStatus(date, monthStart, courseId, startTime, timestamp, new RequestCallback2<RequestState<DailyMonthLearnStatusResponse>>() {

            @Override
            public void onSuccess(RequestState<DailyMonthLearnStatusResponse> response) {
                hideLoading(showLoading);
                monthStatusState.setValue(response);
            }

            @Override
            public void onError(IxleriaException e) {
                hideLoading(showLoading);
                if(showLoading) {
                    monthStatusState.setValue(new RequestState<DailyMonthLearnStatusResponse>().failure(e.getErrorMessage()));
                }
            }
        });
    }

    /**
     * The stored week status is looked up by weekStart alone, while courseId and startTime only
     * reach the server request. A stored copy is always followed by a silent refresh.
     */
    public void loadWeeklyStatus(final String courseId, final long startTime, final long weekStart) {
        this.addDisposable(Observable.create(//使用create()创建一个Observable
                new ObservableOnSubscribe<DailyWeeklyLearnStatusResponse>() {

                    //重写subscribe()
                    @Override
                    public void subscribe(ObservableEmitter<DailyWeeklyLearnStatusResponse> e) throws Exception {
                        DailyWeeklyLearnStatusResponse response = repository.getWeekStatus(weekStart);
                        e.onNext(response);
                    }
                })
                .subscribeOn(Schedulers.io())//定义Observable运行线程
                .observeOn(AndroidSchedulers.mainThread())//定义Subscriber运行线程
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object responseObject) throws Exception {
                        handleResponse((DailyWeeklyLearnStatusResponse) responseObject);
                    }

                    public void handleResponse(DailyWeeklyLearnStatusResponse response) throws Exception {
                        if(response != null) {
                            weeklyStatusState.setValue(new RequestState<DailyWeeklyLearnStatusResponse>().success(response));
                            requestWeeklyStatus(courseId, startTime, weekStart,false);
                        } else {
                            requestWeeklyStatus(courseId, startTime, weekStart, true);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object throwableObject) throws Exception {
                        handleError((Throwable) throwableObject);
                    }

                    public void handleError(Throwable error) throws Exception {
                        requestWeeklyStatus(courseId, startTime, weekStart,true);
                    }
                }));
    }

    /**
     * Errors are published only when showLoading is true, so a silent refresh that fails leaves
     * weeklyStatusState at the stored success.
     */
    private void requestWeeklyStatus(String courseId, long startTime, long weekStart, final boolean showLoading) {
        showLoading(showLoading);
        repository.requestWeekStatus(courseId, startTime, weekStart, new RequestCallback2<RequestState<DailyWeeklyLearnStatusResponse>>() {

            @Override
            public void onSuccess(RequestState<DailyWeeklyLearnStatusResponse> response) {
                hideLoading(showLoading);
                weeklyStatusState.setValue(response);
            }

            @Override
            public void onError(IxleriaException e) {
                hideLoading(showLoading);
                if(showLoading) {
                    weeklyStatusState.setValue(new RequestState<DailyWeeklyLearnStatusResponse>().failure(e.getErrorMessage()));
                }
            }
        });
    }

    /**
     * The getters return the mutable LiveData itself, so callers can both observe it and set
     * values.
     */
    public MutableLiveData<RequestState<DailyLearnCourseResponse>> getCourseState() {
        return courseState;
    }

    public MutableLiveData<RequestState<DailyMonthLearnStatusResponse>> getMonthStatusState() {
        return monthStatusState;
    }

    public MutableLiveData<RequestState<DailyWeeklyLearnStatusResponse>> getWeeklyStatusState() {
        return weeklyStatusState;
    }
}
