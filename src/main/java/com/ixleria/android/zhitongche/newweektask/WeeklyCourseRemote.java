/*
 * Requests one weekly task view from ZTCApi and passes the result or the error on to a
 * LoadCallback. fetch builds the parameters from the session sid and an optional time range, and
 * NetworkManager turns them into the final request map. The call then runs through
 * requestByRxJava, and a successful result is cast to WeeklyCourseResponse.
 */
package com.ixleria.android.zhitongche.newweektask;

import android.text.TextUtils;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.weeklycourse.WeeklyCourseResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.zhitongche.network.ZTCApi;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class WeeklyCourseRemote {
    private ZTCApi.ZTCService api;
    private long courseId;
    private String productType;

    private String startTime;
    private String endTime;

    public WeeklyCourseRemote(long courseId, String productType, String startTime, String endTime) {
        api = ZTCApi.getService();
        this.courseId = courseId;
        this.productType = productType;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void fetch(final LoadCallback<WeeklyCourseResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());


        // The range is sent only when both bounds are non-empty; if either one is empty, neither
        // is sent and the request carries only sid.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        // The map returned by getRequestMap, not params itself, is what goes into the request.
        Map<String, String> requestMap = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params);

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(api.getWeekTaskView(courseId, productType, requestMap), new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object result) {
                // The result is cast unchecked, so a result of any other type throws
                // ClassCastException inside this callback.
                deliver((WeeklyCourseResponse) result);
            }

            public void deliver(WeeklyCourseResponse response) {
                if (callback != null) {
                    callback.onLoadSuccess(response);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }

            // The completion and pre-request hooks are left empty, so no loading state is tracked
            // at this level.
            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {
            }
        });

    }


}
