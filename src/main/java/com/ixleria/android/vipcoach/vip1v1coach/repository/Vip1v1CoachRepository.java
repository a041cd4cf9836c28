/*
 * Loads the one-to-one coach course schedule and submits a lesson type for a class schedule. Each
 * call puts the session id and its arguments into a map, turns the map into request parameters
 * through NetworkManager, asks VipCoachApi for an observable, and runs it with requestByRxJava.
 * Results reach the caller through RequestCallback2, with successes wrapped in a RequestState. The
 * two calls differ in error order: the course load runs dealWithException before callback.onError,
 * while the lesson-type submit calls the callback first and then dealWithException only in one
 * case.
 */
package com.ixleria.android.vipcoach.vip1v1coach.repository;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.RequestCallback2;
import com.ixleria.android.RequestState;
import com.ixleria.android.api.VipCoachApi;
import com.ixleria.android.model.Vip1v1CoachCourseResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class Vip1v1CoachRepository {
    /**
     * Numeric arguments become strings by concatenation, so productId 42 and originType 1 are sent
     * as "42" and "1".
     */
    public void loadCoachCourse(String orderNo, long productId, int originType, RequestCallback2<RequestState<Vip1v1CoachCourseResponse>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("orderNo", orderNo);
        params.put("productId", productId + "");
        params.put("type", originType + "");
        // The service method receives the map returned by getRequestMap, not the raw params map.
        Observable<Vip1v1CoachCourseResponse> observable = VipCoachApi.getService().getVip1v1CoachCourse(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object data) {
                // The cast depends on the observable having been built from getVip1v1CoachCourse,
                // so the data is a Vip1v1CoachCourseResponse.
                onCourseLoaded((Vip1v1CoachCourseResponse) data);
            }

            public void onCourseLoaded(Vip1v1CoachCourseResponse data) {
                callback.onSuccess(new RequestState<Vip1v1CoachCourseResponse>().success(data));
            }

            @Override
            public void onRequestError(IxleriaException error) {
                // The error goes through the application-wide handler before the caller is told,
                // unlike submitLessonType.
                BaseApplication.dealWithException(error);
                callback.onError(error);
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    public void submitLessonType(String classScheduleId, String lessonType,RequestCallback2<RequestState<BaseResponseMode>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("classScheduleId", classScheduleId);
        params.put("lessonType", lessonType);
        Observable<BaseResponseMode> observable = VipCoachApi.getService().submitLessonSwitch(NetworkManager.getInstance(IxleriaApp.getInstance())
                .getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object data) {
                onLessonTypeSubmitted((BaseResponseMode) data);
            }

            public void onLessonTypeSubmitted(BaseResponseMode data) {
                // A null body stops here, so neither the toast nor the callback runs.
                if (data == null) {
                    return;
                }
                // The server message is shown as a toast before the success state reaches the
                // caller.
                IxleriaApp.toast(data.getMessage());
                callback.onSuccess(new RequestState<BaseResponseMode>().success(data));
            }

            @Override
            public void onRequestError(IxleriaException error) {
                callback.onError(error);
                // The caller always hears of the error first; the application-wide handler runs
                // only for code 9779 with a non-empty message.
                if (error.getErrorCode() == 9779
                        && !TextUtils.isEmpty(error.getErrorMessage())) {
                    BaseApplication.dealWithException(error);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
