/*
 * Requests the course response from the server and reports the outcome through a LoadCallback. The
 * constructor fixes the request type, season and product line; fetchCourses builds a request map
 * carrying the session id, picks the API method by request type and hands the call to
 * NetworkManager.requestByRxJava, whose success and error hooks forward to the callback.
 */
package com.ixleria.android.course.kaoyan.repository;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 負責課程遠端加載
 */

public class CourseRemoteSource {

    private int seasonId; // 阶段Id
    private int productLine; // 产品线
    private int requestType;
    /**
     * Taken from MainApiClient.getApi() once, when the source is constructed.
     */
    private MainApiClient.MainApi courseApi; // 远程获取数据操作

    public CourseRemoteSource(int requestType, int seasonId, int productLine) {
        this.seasonId = seasonId;
        this.productLine = productLine;
        this.requestType = requestType;
        this.courseApi = MainApiClient.getApi();
    }


    public void fetchCourses(final LoadCallback<KaoYanCourseResponse> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        Observable call = null;
        // 30001 selects getKaoYanCourse and 30002 selects getKaoYanQiuji; both take the same
        // season, product line and request map.
        if (requestType == 30001) {
            call = courseApi.getKaoYanCourse(seasonId, productLine, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        } else if (requestType == 30002) {
            call = courseApi.getKaoYanQiuji(seasonId, productLine, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        }

        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(call, new BaseRequestCallback() {
            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object obj) {
                // The result object is cast to KaoYanCourseResponse without a check.
                onCoursesLoaded((KaoYanCourseResponse) obj);
            }

            protected void onCoursesLoaded(KaoYanCourseResponse response) {
                // The callback is optional; with a null callback both success and error become
                // no-ops.
                if (null != callback) {
                    callback.onLoadSuccess(response);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (null != callback) {
                    callback.onLoadFail(e);
                }
            }
        });
    }
}
