/*
 * Builds and sends the network request for a course's lesson data, choosing the endpoint by a
 * numeric request type. For types 1001, 1002 and 1013 it also fetches common services in parallel
 * and attaches them to the course body. If the services call fails, an empty services object is
 * used instead, so the course data still arrives. The outcome goes to the LoadCallback as one
 * success or one failure; an unknown type fails at once with no request.
 */
package com.ixleria.android.course.live.cache;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.api.LiveApi;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * Description:录播课程数据请求类. 通过网络请求获取录播课程数据
 */
public class LiveCourseRequest {
    /**
     * Picks the endpoint in loadLiveCourse; only the codes listed there are served.
     */
    private int requestType;
    private int seasonId;
    private String courseKey;
    private int productLine;
    private LiveApi.LiveService apiService;

    private long courseId;

    public LiveCourseRequest(int requestType, long courseId, String courseKey,int seasonId,int productLine) {
        this.requestType = requestType;
        this.courseKey = courseKey;
        this.courseId = courseId;
        this.seasonId = seasonId;
        this.productLine = productLine;
        apiService = LiveApi.getLiveService();
    }

    public void loadLiveCourse(LoadCallback<LiveCourseResponse> callback) {
        Map<String, String> params = new HashMap<>();
        // Course endpoints get this map after getRequestMap processing, while the services
        // endpoint receives the bare map holding only sid.
        params.put("sid", AppPreferences.getSid());

        // Stays null for unknown types; the else branch returns before it is used.
        Observable<LiveCourseResponse> obvCourseData = null;
        Observable<CommonServicesResponse> obvServices = null;
        if (requestType == 1001) {
            obvCourseData = apiService.getLiveCourses(courseId, courseKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
            obvServices = CourseApiProvider.getCourseApi().getCommonServices(courseKey, courseId, params);
        } else if (requestType == 1002
                || requestType == 1013) {
            //获取录播课程接口和基础服务接口
            obvCourseData = apiService.getGeneralLiveCourses(courseId, courseKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
            obvServices = CourseApiProvider.getCourseApi().getCommonServices(courseKey, courseId, params);
        } else if (requestType == 1003) {
            obvCourseData = apiService.getServiceLiveCourses(courseId, courseKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        } else if (requestType == 1004) {
            obvCourseData = apiService.getOptionLiveCourses(courseId, courseKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        } else if (requestType == 1005) {
            obvCourseData = apiService.getKaoyanLiveCourses(courseId, courseKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        } else if (requestType == 1006) {
            obvCourseData = apiService.getKaoyanLiveCourses(courseId, courseKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        } else if (requestType == 1010) {
            // Membership courses are looked up by season and product line rather than course id
            // and key.
            obvCourseData = apiService.getMemberCourses(seasonId,productLine,NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        } else if (requestType == 1011) {
            // Uses course id with product line, not the course key.
            obvCourseData = apiService.getLiveQjCourses(courseId, productLine, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        }else if(requestType == 1012){
            obvCourseData = apiService.getDirectTrainLiveCourses(courseId, courseKey, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        }else {
            if (callback != null) {
                callback.onLoadFail(new IxleriaException(0, ""));
            }
            return;
        }

        if(obvServices != null) {
            // zip emits only after both calls succeed. Because the services error is turned into
            // an empty response, only a course-data error fails the whole request.
            obvCourseData = Observable.zip(obvCourseData.subscribeOn(Schedulers.computation()),
                    obvServices.onErrorReturn(new Function<Throwable, CommonServicesResponse>() {
                        @Override
                        public CommonServicesResponse apply(Throwable throwable) throws Exception {
                            return new CommonServicesResponse();
                        }
                    }).subscribeOn(Schedulers.computation()),new BiFunction<LiveCourseResponse, CommonServicesResponse, LiveCourseResponse>() {
                        @Override
                        public LiveCourseResponse apply(LiveCourseResponse liveCourseResponse, CommonServicesResponse commonServicesResponse) throws Exception {
                            // Services are attached only when the course response has a body;
                            // otherwise the response passes through unchanged.
                            if(liveCourseResponse != null && commonServicesResponse != null && liveCourseResponse.getObj() != null){
                                liveCourseResponse.getObj().setServices(commonServicesResponse.getObj());
                            }
                            return liveCourseResponse;
                        }
                    });
        }
        // Errors come back through onRequestError, which forwards them to the callback like a
        // failed load.
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(obvCourseData, new BaseRequestCallback<LiveCourseResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(LiveCourseResponse liveCourseResponse) {
                deliver(liveCourseResponse);
            }

            // Delivery is skipped when the callback is null, and the result is then dropped.
            protected void deliver(LiveCourseResponse liveCourseResponse) {
                if (callback != null) {
                    callback.onLoadSuccess(liveCourseResponse);
                }
            }

            @Override
            public void onRequestError(IxleriaException ixleriaException) {
                if (callback != null) {
                    callback.onLoadFail(ixleriaException);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

}
