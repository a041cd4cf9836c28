/*
 * Sends the three course-adjustment requests and reports their outcome to the attached view as
 * Message2 codes. Each method builds a parameter map that starts with the session id from
 * AppPreferences, passes it through NetworkManager.getRequestMap, and hands the resulting
 * Observable to requestByRxJava with an anonymous callback. onRequestPre shows loading, and
 * success or error hides it again before anything is dispatched. Every callback re-reads getView()
 * and returns early when it is null, so results that arrive after the view has detached are
 * dropped. Load and apply dispatch a success code with the response or an error code, while submit
 * dispatches only on success.
 */
package com.ixleria.android.vipcoach.adjustcourse.presenter;

import com.ixleria.android.event.MvpView;
import android.text.TextUtils;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.VipCoachApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.vipcoach.AdjustCourseApplyResponse;
import com.ixleria.android.model.vipcoach.AdjustCourseResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * @title AdjustCoursePresenterImpl
 */
public class AdjustCoursePresenterImpl extends AdjustCoursePresenter {

    @Override
    public void loadAdjustCourse(String orderNo, String productId) {
        // The keys "sid", "orderNo" and "productId" are the request fields for this call; a null
        // orderNo or productId is stored as a null value rather than rejected here.
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", AppPreferences.getSid());
        paramsMap.put("orderNo", orderNo);
        paramsMap.put("productId", productId);
        // The service receives the map returned by getRequestMap, not paramsMap itself, so any
        // common fields that method adds are included in the request.
        Observable<AdjustCourseResponse> observable = VipCoachApi.getService().getAdjustCourse(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<AdjustCourseResponse>() {
            @Override
            public void requestSuccess(AdjustCourseResponse adjustCourseResponse) {
                // requestSuccess only forwards to handleResponse, which holds the null checks and
                // the dispatch.
                handleResponse(adjustCourseResponse);
            }

            public void handleResponse(AdjustCourseResponse adjustCourseResponse) {
                // A null response or null obj only hides loading and returns, so nothing is
                // dispatched for it.
                if (adjustCourseResponse == null || adjustCourseResponse.getObj() == null) {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                    return;
                }
                MvpView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                // Success is sent as what = 12001 with the whole response in obj;
                // AdjustCourseActivity.handleMessage casts obj back to AdjustCourseResponse under
                // that code, so the code and the object type must change together.
                Message2 message2 = Message2.obtain(getView());
                message2.what = 12001;
                message2.obj = adjustCourseResponse;
                message2.dispatch();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                MvpView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                // The exception goes to IxleriaApp.dealWithException first, and only then is 12002
                // dispatched, with no obj attached.
                IxleriaApp.dealWithException(e);
                Message2 message2 = Message2.obtain(getView());
                message2.what = 12002;
                message2.dispatch();
            }

            @Override
            public void onRequestPre() {
                // Loading is shown here and hidden on every success and error path that still has
                // a view, which is why onRequestComplete has nothing to do.
                MvpView view = getView();
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    @Override
    public void applyAdjustCourse(String orderNo, String productId) {
        // Same parameter shape as loadAdjustCourse, but it goes to the applyAdjustCourse endpoint
        // and yields an AdjustCourseApplyResponse.
        final HashMap<String, String> pragramsMap = new HashMap<>();
        pragramsMap.put("sid", AppPreferences.getSid());
        pragramsMap.put("orderNo", orderNo);
        pragramsMap.put("productId", productId);
        Observable<AdjustCourseApplyResponse> observable = VipCoachApi.getService().applyAdjustCourse(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(pragramsMap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<AdjustCourseApplyResponse>() {
            @Override
            public void requestSuccess(AdjustCourseApplyResponse adjustCourseApplyResponse) {
                handleResponse(adjustCourseApplyResponse);
            }

            public void handleResponse(AdjustCourseApplyResponse adjustCourseApplyResponse) {
                if (adjustCourseApplyResponse == null || adjustCourseApplyResponse.getObj() == null) {
                    if (getView() != null) {
                        getView().hideLoading();
                    }
                    return;
                }
                MvpView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                // Success is sent as 12005 with the apply response in obj;
                // AdjustCourseActivity.handleMessage has a case only for 12001.
                Message2 message2 = Message2.obtain(getView());
                message2.what = 12005;
                message2.obj = adjustCourseApplyResponse;
                message2.dispatch();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                MvpView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                IxleriaApp.dealWithException(e);
                Message2 message2 = Message2.obtain(getView());
                // Error code 12006 follows the same order as the load error path: hide loading,
                // dealWithException, then dispatch with no obj.
                message2.what = 12006;
                message2.dispatch();
            }

            @Override
            public void onRequestPre() {
                MvpView view = getView();
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    /**
     * @param classScheduleId 课程安排ID
     * @param lessonType      课程类型
     */
    @Override
    public void submitLessonSwitch(String classScheduleId, String lessonType) {
        // The map is keyed by classScheduleId and lessonType instead of order and product, still
        // led by the session id.
        final HashMap<String, String> pragramsMap = new HashMap<>();
        pragramsMap.put("sid", AppPreferences.getSid());
        pragramsMap.put("classScheduleId", classScheduleId);
        pragramsMap.put("lessonType", lessonType);
        Observable<BaseResponseMode> observable = VipCoachApi.getService().submitLessonSwitch(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(pragramsMap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void requestSuccess(BaseResponseMode o) {
                handleResponse(o);
            }

            // The response body is not inspected: any success, even with a null response,
            // dispatches 12007 with no obj.
            public void handleResponse(BaseResponseMode response) {
                MvpView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                Message2 message2 = Message2.obtain(getView());
                message2.what = 12007;
                message2.dispatch();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                MvpView view = getView();
                if (view == null) {
                    return;
                }
                view.hideLoading();
                // Only error code 9779 with a non-empty message shows a toast; every other error
                // just hides loading, with no dealWithException call and no message dispatched.
                if (e.getErrorCode() == 9779) {
                    if (!TextUtils.isEmpty(e.getErrorMessage())) {
                        getView().toast(e.getErrorMessage());
                    }
                }
            }

            @Override
            public void onRequestPre() {
                MvpView view = getView();
                if (view != null) {
                    view.showLoading();
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

}
