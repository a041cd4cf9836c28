/*
 * Requests a course from the spoken-course API through NetworkManager's RxJava path and forwards
 * the outcome to a LoadCallback: data to onLoadSuccess, an IxleriaException to onLoadFail.
 */
package com.ixleria.android.kouyu.course.data;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.kouyu.KouyuApiFactory;
import com.ixleria.android.kouyu.model.KouYuCourseResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

class CourseNetworkSource{

    /**
     * The caller's map itself is kept, and fetch() writes into it.
     */
    private Map<String, String> params;

    private long courseId;

    private String courseType;

    private KouyuApiFactory.SpokenApi service;

    /**
     * The first argument is stored as courseId and passed first to getCourse; CourseLoader
     * supplies its productId here.
     */
    public CourseNetworkSource(long courseId, String courseType, Map<String, String> params) {
        this.courseId = courseId;
        this.courseType = courseType;
        this.params = params;
        service = KouyuApiFactory.getSpokenApi();
    }

    public void fetch(final LoadCallback<KouYuCourseResponse> callback) {
        // Writes the current sid into the shared map on each call, replacing any earlier value, so
        // every fetch sends the sid current at that time.
        params.put("sid", AppPreferences.getSid());
        // NetworkManager turns the params into the request map that is sent with the course id and
        // type.
        Observable<KouYuCourseResponse> observable = service.getCourse(courseId, courseType, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager networkManager = NetworkManager.getInstance(BaseApplication.getBaseApplication());
        networkManager.requestByRxJava(observable, new BaseRequestCallback<KouYuCourseResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(KouYuCourseResponse data) {
                deliver(data);
            }

            public void deliver(KouYuCourseResponse data) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onLoadSuccess(data);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
