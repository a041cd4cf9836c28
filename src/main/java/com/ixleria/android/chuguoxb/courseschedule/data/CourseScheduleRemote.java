/*
 * Requests a course schedule from the small-class API for one order, product and service ids set,
 * and maps the outcome onto a LoadCallback. These parameters, plus the session id from
 * preferences, pass through NetworkManager's getRequestMap before the request is built and run by
 * requestByRxJava. The result is checked before success is reported.
 */
package com.ixleria.android.chuguoxb.courseschedule.data;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.SmallClassApiProvider;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.chuguoxb.CourseScheduleResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 课表信息数据加载
 */
public class CourseScheduleRemote {
    private String orderNo;
    private String productId;
    private String serviceIds;

    public CourseScheduleRemote(String orderNo, String productId, String mServiceIds) {
        this.orderNo = orderNo;
        this.productId = productId;
        this.serviceIds = mServiceIds;
    }

    public void fetch(final LoadCallback<CourseScheduleResponse> callback) {
        // No callback means no request is sent.
        if (callback == null) {
            return;
        }

        HashMap<String, String> urlPrams = new HashMap<>();
        urlPrams.put("orderNo", orderNo);
        urlPrams.put("productId", productId);
        urlPrams.put("serviceIds", serviceIds);
        // The sid is read at each fetch rather than at construction, so it follows the current
        // session.
        urlPrams.put("sid", AppPreferences.getSid());

        Observable<CourseScheduleResponse> request = SmallClassApiProvider.getSmallClassApi().getCourseSchedule(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(urlPrams));

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<CourseScheduleResponse>() {
            @Override
            public void requestSuccess(CourseScheduleResponse service) {
                checkResponse(service);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                callback.onLoadFail(e);
            }

            // The start and finish hooks are required by the base callback but do nothing here.
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            /*
             * 检测接口正确性
             * @param response
             */
            public void checkResponse(CourseScheduleResponse response) {
                // A null response, or one whose getObj() is null, is reported to the callback as a
                // failure, and no fresh data is saved.
                boolean pass = response != null && response.getObj() != null;
                if (!pass) {
                    // The failure carries a null exception, so onLoadFail handlers must accept
                    // null.
                    callback.onLoadFail(null);
                    return;
                }

                callback.onLoadSuccess(response);
            }
        });
    }
}
