/*
 * Presenter for the course home screen that loads the course list and the recently live data
 * through repositories on an io thread and hands results to the main thread. It also sends one-off
 * network requests through NetworkManager: share-course check, evaluation check, review choice,
 * hiding and restoring courses or orders, last learning, and course extension. Each result reaches
 * the view as a Message2 with a numeric what code, sometimes with obj and arg1 payloads. Shared
 * state is the static refreshSkipCount plus two preferences: the stored overdue course ids and the
 * share-course toast flag. A delivered course list calls requestLastLearning() unless a skip is
 * pending.
 */
package com.ixleria.android.home.course;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.course.contract.CoursePresenter;
import com.ixleria.android.home.course.data.CourseRepository;
import com.ixleria.android.home.course.data.RecentlyLiveRepository;
import com.ixleria.android.model.IsEvaluationApp;
import com.ixleria.android.model.IsWatchShareCourse;
import com.ixleria.android.model.LastLearningResponse;
import com.ixleria.android.model.RecentlyLiveResponse;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.TopHideModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * Relies on getView() and addSubscrebe() from CoursePresenter; most callbacks here check getView()
 * for null before touching the view, because they run after a request returns.
 */
public class CourseHomePresenter extends CoursePresenter {

    /**
     * 大于0时，课程加载成功后跳过一次最近学习的请求
     */
    public static int refreshSkipCount = 0;

    @Override
    public void loadCourseList(final boolean useCache, final boolean forceRemote) {
        // A load that both uses the cache and forces the remote skips the last-learning request
        // for one delivered list. Every later list, or every list when this is 0, triggers
        // requestLastLearning().
        if (useCache && forceRemote) {
            refreshSkipCount = 1;
        }
        // Wraps the callback-based repository fetch in an Observable. The emitter never completes
        // or errors, so each onLoadSuccess becomes one onNext and one 10001 message, while
        // failures reach the view by a separate path.
        Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<Object>> emitter) throws Exception {
                // Builds a repository for the current user id; the useCache and forceRemote flags
                // passed at the end of fetch decide where the list comes from.
                new CourseRepository<>(
                    AppPreferences.getUserId())
                    .fetch( new LoadCallback<List<Object>>() {
                        @Override
                        public void onLoadSuccess(List<Object> object) {
                            emitList(object);
                        }

                        public void emitList(List<Object> list) {
                            // The disposed check stops a late repository callback from emitting
                            // after the subscription has been disposed.
                            if (emitter != null && !emitter.isDisposed()) {
                                emitter.onNext(list);
                            }
                        }

                        @Override
                        public void onLoadFail(final IxleriaException e1) {
                            // The fetch was started on an io thread, so failure handling is posted
                            // to a main-thread worker before it uses the view; it bypasses the Rx
                            // chain entirely.
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() == null) {
                                        return;
                                    }
                                    getView().toast(e1.getErrorMessage());
                                    Message2 msg = Message2.obtain(getView());
                                    // After the toast, a 70026 message with no payload is
                                    // dispatched to the view.
                                    msg.what = 70026;
                                    msg.dispatch();
                                }
                            });
                        }
                    }, useCache, forceRemote);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                    // Registers the subscription with the presenter so it can be disposed together
                    // with the others it tracks.
                    addSubscrebe(disposable);
                }
            })
            .subscribe(new Consumer<List<Object>>() {
                @Override
                public void accept(@NonNull List<Object> b) {
                    // Each delivered list becomes a 10001 message that carries the list in obj and
                    // the overdue tip text in arg1; building that text can also rewrite the stored
                    // overdue ids.
                    Message2 msg = Message2.obtain(getView());
                    msg.what = 10001;
                    msg.obj = b;
                    msg.arg1 = buildOverdueTips(b);
                    msg.dispatch();

                    getView().hideLoading();
                    // The counter is consumed by one list at a time. With refreshSkipCount = 1,
                    // the first list skips requestLastLearning() and the next one calls it.
                    if (refreshSkipCount > 0) {
                        refreshSkipCount--;
                    } else {
                        requestLastLearning();
                    }
                }
            });
    }

    @Override
    public void checkWatchShareCourse() {
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put("sid", AppPreferences.getSid());
        Observable<IsWatchShareCourse> request = MainApi
            .getService()
            .isWatchShareCourse(net.ixleria.lib.net.NetworkManager
                .getInstance(IxleriaApp.getInstance()).getRequestMap(parmormap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback() {
                @Override
                public void requestSuccess(Object object) {
                    // The response is cast straight to IsWatchShareCourse, so requestByRxJava must
                    // deliver that type for this request.
                    handleWatchShare((IsWatchShareCourse) object);
                }

                public void handleWatchShare(IsWatchShareCourse response) {
                    // Only a response with a non-null body is forwarded; otherwise the view
                    // receives nothing.
                    if (response != null && response.getObj() != null) {
                        Message2 msg = Message2.obtain(getView());
                        msg.obj = response;
                        // arg1 carries the share tip, and building it clears the one-time toast
                        // flag, so only the first qualifying response carries text.
                        msg.arg1 = buildShareTips(response);
                        msg.what = 10025;
                        msg.dispatch();
                    }
                }

                @Override
                public void onRequestError(IxleriaException e) {
                    // Errors are only logged; the view is not told.
                    XLog.error("", e.getErrorMessage());
                }

                @Override
                public void onRequestComplete() {
                }

                @Override
                public void onRequestPre() {
                }
            });
    }

    /**
     * 构建分享赠送课程的提示语句
     */
    public String buildShareTips(IsWatchShareCourse response) {
        // Returns an empty string unless the body status is true and the preference flag is still
        // set.
        StringBuilder notice = new StringBuilder();
        if (response != null && response.getObj() != null && response.getObj().isStatus() && AppPreferences.isShowShareCourseToast()) {
            notice.append("<br>您朋友的赠课在这里");
            // Clears the flag so each later call returns an empty string, which makes the tip
            // appear at most once until the flag is set again elsewhere.
            AppPreferences.setShowShareCourseToast(false);
        }
        return notice.toString();
    }

    /**
     * 构建用户过期课程提示语句
     *
     * @param disposable 课程列表
     */
    public String buildOverdueTips(final List<Object> disposable) {
        // Collects the ids of overdue entries as a comma-terminated list, e.g. ids 11 and 12 give
        // "11,12,".
        StringBuilder allInfo = new StringBuilder();
        int unrecordedNum = 0;
        if (disposable != null) {
            for (Object object : disposable) {
                // The list mixes types; anything that is not a SharkModel is skipped.
                if (object instanceof SharkModel) {
                    SharkModel model = (SharkModel) object;
                    // Only course status 4 counts; entries with any other status add nothing to
                    // the count or the id list.
                    if (model.getCourseStatus() == 4) {
                        unrecordedNum++;
                        allInfo.append(model.getUserProductId()).append(",");
                    }
                }
            }
        }
        StringBuilder overdueTips = new StringBuilder();
        // With no qualifying entries the result is empty and the stored ids stay as they were.
        if (unrecordedNum > 0) {
            String oldInfo = AppPreferences.getOldOverdueCourse();
            // An empty stored value means no ids were saved yet, so the resource tip is shown
            // without counting and the current ids become the baseline.
            if (TextUtils.isEmpty(oldInfo)) {
                //第一次进来显示提示
                overdueTips.append(IxleriaApp.getBaseApplication().getString(R.string.overdue_course_tips));
                //将本次记录保存
                AppPreferences.setOldOverdueCourse(allInfo.toString());
            } else {
                //非本地记录
                int count = countUnrecordedIds(allInfo.toString().split(","));
                // Example: stored "11,12,", current "11,12,13," gives count 1, so the tip names
                // one course and "11,12,13," is saved. If every current id was already stored,
                // count is 0, the tip stays empty and the stored value is left unchanged.
                if (count > 0) {
                    overdueTips
                        .append("您近期有<font color='#FF7600'>" + count + "</font>个课程" +
                            "已过期");
                    //将本次记录保存
                    AppPreferences.setOldOverdueCourse(allInfo.toString());
                }
            }
        }
        return overdueTips.toString();
    }

    /**
     * 统计不是上次记录的数目
     */
    private int countUnrecordedIds(String[] ids) {
        // Re-reads the stored ids. String.split drops trailing empty strings, so the trailing
        // comma in "11,12," yields just ["11","12"].
        List<String> oldInfo = Arrays.asList(AppPreferences.getOldOverdueCourse().split(","));
        int numOfUnrecord = 0;
        // Each current id not found in the stored list counts once. Duplicates count each time,
        // and ids that have dropped out of the current list do not reduce the total.
        for (int i = 0; i < ids.length; i++) {
            if (!oldInfo.contains(ids[i])) {
                numOfUnrecord++;
            }
        }
        return numOfUnrecord;
    }

    @Override
    public void checkEvaluationPop() {
        // Sends only the session id; the server's answer decides whether the evaluation prompt
        // applies.
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put("sid", AppPreferences.getSid());
        Observable<IsEvaluationApp> request = MainApi
            .getService()
            .checkEvaluationPop(net.ixleria.lib.net.NetworkManager
                .getInstance(IxleriaApp.getInstance()).getRequestMap(parmormap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback() {
                @Override
                public void requestSuccess(Object object) {
                    handleEvaluation((IsEvaluationApp) object);
                }

                public void handleEvaluation(IsEvaluationApp response) {
                    // A 10042 message is dispatched only when both the response and its body are
                    // non-null; errors are ignored silently.
                    if (response != null && response.getObj() != null) {
                        Message2 msg = Message2.obtain(getView());
                        msg.obj = response;
                        msg.what = 10042;
                        msg.dispatch();
                    }
                }

                @Override
                public void onRequestComplete() {
                }

                @Override
                public void onRequestError(IxleriaException e) {
                }

                @Override
                public void onRequestPre() {
                }
            });
    }

    @Override
    public void submitReviewType(int reviewType) {
        // Sends the session id plus the chosen review type to the chooseEvaluation endpoint.
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put(
            "sid",
            AppPreferences.getSid());
        // reviewType is sent as its decimal string.
        parmormap.put(
            "reviewType", reviewType + "");
        Observable<BaseResponseMode> request = MainApi
            .getService()
            .chooseEvaluation(net.ixleria.lib.net.NetworkManager
                .getInstance(BaseApplication.getBaseApplication()).getRequestMap(parmormap));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(request, new BaseRequestCallback() {
                @Override
                public void requestSuccess(Object object) {
                    handleReviewResult((BaseResponseMode) object);
                }

                public void handleReviewResult(BaseResponseMode response) {
                    // Any non-null response is forwarded as 10043, whatever its content; errors
                    // produce no message.
                    if (response != null) {
                        Message2 msg = Message2.obtain(getView());
                        msg.obj = response;
                        msg.what = 10043;
                        msg.dispatch();
                    }
                }

                @Override
                public void onRequestComplete() {
                }

                @Override
                public void onRequestError(IxleriaException e) {
                }

                @Override
                public void onRequestPre() {
                }
            });
    }

    /**
     * 请求最近直播
     */
    @Override
    public void requestRecentlyLive(final boolean useCache, final boolean isAutoRefresh) {
        // Follows the same pattern as loadCourseList: the repository callback feeds an emitter
        // that never completes, on an io thread, with results observed on the main thread.
        Observable.create(new ObservableOnSubscribe<RecentlyLiveResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<RecentlyLiveResponse> emitter) throws Exception {
                // useCache and isAutoRefresh are passed to the repository and are not otherwise
                // read here.
                new RecentlyLiveRepository().fetch(new LoadCallback<RecentlyLiveResponse>() {
                    @Override
                    public void onLoadSuccess(RecentlyLiveResponse object) {
                        emitResponse(object);
                    }

                    public void emitResponse(RecentlyLiveResponse response) {
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(response);
                        }
                    }

                    @Override
                    public void onLoadFail(final IxleriaException e) {
                        // Failure is posted to the main thread, where it hides the loading
                        // indicator and shows the error text in the view. No message is dispatched
                        // on this path.
                        AndroidSchedulers.mainThread().createWorker()
                            .schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() == null) {
                                        return;
                                    }
                                    getView().hideLoading();
                                    getView().showError(e.getErrorMessage());
                                }
                            });
                    }
                }, useCache, isAutoRefresh);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .doOnSubscribe(new Consumer<Disposable>() {
                @Override
                public void accept(@NonNull Disposable disposable) throws Exception {
                    // Tracked like the course list subscription, so disposing the presenter's
                    // subscriptions stops further live updates.
                    addSubscrebe(disposable);
                }
            })
            .subscribe(new Consumer() {
                @Override
                public void accept(Object response) throws Exception {
                    // The subscriber is an untyped Consumer, so the value is cast back to
                    // RecentlyLiveResponse here.
                    showRecentlyLive((RecentlyLiveResponse) response);
                }

                public void showRecentlyLive(RecentlyLiveResponse response) throws Exception {
                    // Each non-null response becomes a 19000 message carrying the response.
                    if (response != null) {
                        Message2 msg = Message2.obtain(getView());
                        msg.obj = response;
                        msg.what = 19000;
                        msg.dispatch();
                    }
                }
            });
    }

    /**
     * 请求隐藏订单
     */
    @Override
    public void hideCourseByOrder(long userProductId, String orderNo, int hide) {
        // The four hide and restore methods build the same map of session id plus status, where
        // hide is sent as its decimal string, e.g. 1 becomes "1".
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put(
            "sid",
            AppPreferences.getSid());
        parmormap.put(
            "status", hide + "");
        // The user product id and order number go to the API as separate arguments next to the
        // request map.
        Observable<TopHideModel> request = MainApiClient.getApi().hideCourseByOrder(userProductId, orderNo,
            NetworkManager
                .getInstance(BaseApplication.getBaseApplication()).getRequestMap(parmormap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object object) {
                handleHideResult((TopHideModel) object);
            }

            public void handleHideResult(TopHideModel response) {
                // A missing view drops the result.
                if (getView() == null) {
                    return;
                }
                if (response != null) {
                    Message2 msg = Message2.obtain(getView());
                    msg.obj = response;
                    // 10045 identifies the hide-by-order result; the restore and course variants
                    // below use 10046, 10047 and 10048.
                    msg.what = 10045;
                    msg.dispatch();
                }
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // On failure the error text is shown as an app-level toast and the loading
                // indicator is hidden. No message is dispatched.
                if (getView() == null) {
                    return;
                }
                IxleriaApp.toast(e.getErrorMessage());
                getView().hideLoading();
            }

            @Override
            public void onRequestPre() {
            }
        });
    }


    /**
     * 请求取消隐藏订单
     */
    @Override
    public void restoreCourseByOrder(long userProductId, String orderNo, int hide) {
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put(
            "sid",
            AppPreferences.getSid());
        parmormap.put(
            "status", hide + "");
        // Same request shape as hideCourseByOrder, but sent to the restore endpoint.
        Observable<TopHideModel> request = MainApiClient.getApi().restoreCourseByOrder(userProductId, orderNo,
            NetworkManager
                .getInstance(BaseApplication.getBaseApplication()).getRequestMap(parmormap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object object) {
                handleHideResult((TopHideModel) object);
            }

            public void handleHideResult(TopHideModel response) {
                if (getView() == null) {
                    return;
                }
                if (response != null) {
                    Message2 msg = Message2.obtain(getView());
                    msg.obj = response;
                    // Dispatches 10046, which keeps this restore result apart from the hide result
                    // that shares the same handler shape.
                    msg.what = 10046;
                    msg.dispatch();
                }
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                IxleriaApp.toast(e.getErrorMessage());
                getView().hideLoading();
            }

            @Override
            public void onRequestPre() {
            }
        });
    }

    /**
     * 请求隐藏课程
     */
    @Override
    public void hideCourse(long productId, int userId, int hide) {
        // Same as the order variants except that it identifies the course by product id and user
        // id.
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put(
            "sid",
            AppPreferences.getSid());
        parmormap.put(
            "status", hide + "");
        Observable<TopHideModel> request = MainApiClient.getApi().hideCourse(productId, userId,
            NetworkManager
                .getInstance(BaseApplication.getBaseApplication()).getRequestMap(parmormap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object object) {
                handleHideResult((TopHideModel) object);
            }

            public void handleHideResult(TopHideModel response) {
                if (getView() == null) {
                    return;
                }
                if (response != null) {
                    Message2 msg = Message2.obtain(getView());
                    msg.obj = response;
                    // 10047 marks the course-level hide result.
                    msg.what = 10047;
                    msg.dispatch();
                }
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                IxleriaApp.toast(e.getErrorMessage());
                getView().hideLoading();
            }

            @Override
            public void onRequestPre() {
            }
        });
    }

    /**
     * 请求取消隐藏课程
     */
    @Override
    public void restoreCourse(long productId, int userId, int hide) {
        // Course-level counterpart of restoreCourseByOrder, sent with product id and user id.
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put(
            "sid",
            AppPreferences.getSid());
        parmormap.put(
            "status", hide + "");
        Observable<TopHideModel> request = MainApiClient.getApi().restoreCourse(productId, userId,
            NetworkManager
                .getInstance(BaseApplication.getBaseApplication()).getRequestMap(parmormap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object object) {
                handleHideResult((TopHideModel) object);
            }

            public void handleHideResult(TopHideModel response) {
                if (getView() == null) {
                    return;
                }
                if (response != null) {
                    Message2 msg = Message2.obtain(getView());
                    msg.obj = response;
                    // 10048 marks the course-level restore result.
                    msg.what = 10048;
                    msg.dispatch();
                }
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                IxleriaApp.toast(e.getErrorMessage());
                getView().hideLoading();
            }

            @Override
            public void onRequestPre() {
            }
        });
    }

    @Override
    public void requestLastLearning() {
        // Sends only the session id. loadCourseList calls this after a list is delivered, unless a
        // skip is pending in refreshSkipCount.
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put("sid", AppPreferences.getSid());
        Observable<LastLearningResponse> request = MainApiClient.getApi()
            .getLastLearning(net.ixleria.lib.net.NetworkManager
                .getInstance(BaseApplication.getBaseApplication()).getRequestMap(parmormap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object object) {
                handleLastLearning((LastLearningResponse) object);
            }

            public void handleLastLearning(LastLearningResponse response) {
                if (getView() == null) {
                    return;
                }
                // A 10049 message is sent only for a record with a positive user product id; a
                // zero or negative id means nothing is dispatched.
                if (response != null && response.getObj() != null && response.getObj().getUserProductId() > 0) {
                    Message2 message = Message2.obtain(getView());
                    message.what = 10049;
                    message.obj = response;
                    message.dispatch();
                }
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                // On failure a 19999 message with a null obj is dispatched, so the view receives a
                // signal even without data.
                Message2 msg = Message2.obtain(getView());
                msg.what = 19999;
                msg.obj = null;
                msg.dispatch();
            }

            @Override
            public void onRequestPre() {
            }
        });
    }

    @Override
    public void showHideDialog(long userProductId, String orderNo, SharkModel shark) {
        // Sends the session id, the order number and userProductId under the key productId to the
        // extendCourse endpoint.
        Map<String, String> parmormap = new HashMap<String, String>();
        parmormap.put(
            "sid",
            AppPreferences.getSid());
        parmormap.put(
            "orderNo", orderNo);
        parmormap.put(
            "productId", String.valueOf(userProductId));
        // The observable is named disposable but is the request itself, and it is handed to
        // requestByRxJava below.
        Observable<BaseResponseMode> disposable = MainApiClient.getApi().extendCourse(
            NetworkManager
                .getInstance(BaseApplication.getBaseApplication()).getRequestMap(parmormap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(disposable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object object) {
                handleDelayResult((BaseResponseMode) object);
            }

            // The response content is not read; success alone triggers the 11000 message.
            public void handleDelayResult(BaseResponseMode response) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 msg = Message2.obtain(getView());
                msg.what = 11000;
                // obj is the SharkModel passed in by the caller, not the server response, so the
                // view gets back the course it asked about.
                msg.obj = shark;
                msg.dispatch();
            }

            @Override
            public void onRequestComplete() {
                if (getView() == null) {
                    return;
                }
                // Loading is hidden on success, on completion and on error, so it disappears
                // whichever callbacks run.
                getView().hideLoading();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // Error code -1 gets a fixed retry message, while other codes show the server's
                // text.
                if (e.getErrorCode() == -1) {
                    IxleriaApp.toast("延期失败，请稍后重试");
                } else {
                    IxleriaApp.toast(e.getErrorMessage());
                }
                Message2 msg = Message2.obtain(getView());
                // 11001 tells the view the extension failed; it carries no payload.
                msg.what = 11001;
                msg.dispatch();
            }

            @Override
            public void onRequestPre() {
                // Shows the loading indicator before the request starts; the callbacks above are
                // the ones that hide it.
                getView().showLoading();
            }
        });
    }

}
