/*
 * Fetches a course from the server by issuing two requests, the course and its common services,
 * each subscribed on the computation scheduler and zipped into one result. The services body is
 * attached to the course body before delivery. A services failure is replaced by an empty response
 * so the course still arrives, while a course failure fails the whole request. NetworkManager runs
 * the zipped observable and turns its outcome into onLoadSuccess or onLoadFail.
 */
package com.ixleria.android.chuguo.course;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.chuguo.ChuGuoApi;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ChuGuoCourseRemote {
    private ChuGuoApi.ChuGuoService service;

    /**
     * Sent with both requests as the course token.
     */
    private String token;
    private long courseId;

    public ChuGuoCourseRemote(long courseId, String courseToken) {
        this.courseId = courseId;
        this.token = courseToken;
        service = ChuGuoApi.getService();
    }

    public void fetch(final LoadCallback<ChuGuoCourseResponse> callback) {
        Map<String, String> rawParam = new HashMap<>();
        // The session id is the only raw parameter; getRequestMap turns it into the map passed to
        // both calls.
        rawParam.put("sid", AppPreferences.getSid());
        Map<String, String> params =
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(rawParam);

        Observable<ChuGuoCourseResponse> getCourseObservable
                = service.loadCourse(courseId, token, params);

        Observable<CommonServicesResponse> getCommonServiceObservable =
                service.loadCommonServices(token, courseId, params);

        // zip emits only once both sources have emitted, pairing their first items.
        Observable<ChuGuoCourseResponse> zipped =
                Observable.zip(getCourseObservable.subscribeOn(Schedulers.computation()),
                    getCommonServiceObservable.onErrorReturn(new io.reactivex.functions.Function<Throwable, CommonServicesResponse>() {
                           @Override
                           public CommonServicesResponse apply(Throwable throwable) throws Exception {
                               return new CommonServicesResponse();
                           }
                       }).subscribeOn(Schedulers.computation()),
                        new io.reactivex.functions.BiFunction<ChuGuoCourseResponse,CommonServicesResponse,ChuGuoCourseResponse>() {
                            @Override
                            public ChuGuoCourseResponse apply(ChuGuoCourseResponse courseResponse, CommonServicesResponse commonServicesResponse) throws Exception {
                                // Without a course body there is nothing to attach to, and the
                                // course response is returned unchanged.
                                if (courseResponse != null && commonServicesResponse != null && courseResponse.getObj() != null) {
                                    courseResponse.getObj().setServices(commonServicesResponse.getObj());
                                }
                                return courseResponse;
                            }
                        });
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(zipped, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object object) {
                // The zipped observable emits ChuGuoCourseResponse, which makes this cast hold.
                onResponse((ChuGuoCourseResponse) object);
            }
            public void onResponse(ChuGuoCourseResponse response) {
                if (callback != null) {
                    callback.onLoadSuccess(response);
                }
            }

            @Override
            public void onRequestError(IxleriaException paramIxleriaException) {
                if (callback != null) {
                    callback.onLoadFail(paramIxleriaException);
                }
            }

            // The pre and complete hooks do nothing here.
            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }
        });

    }
}
