/*
 * Supplies course data for one product menu from two sources: the GeneralCourseRepository load and
 * a common-services request. loadCourseData starts both at once, so its callback can get onSuccess
 * twice, in whichever order the results arrive. The services result is wrapped as a
 * GeneralCourseResponse that carries only the services. It is flagged as coming from the server
 * and saved through the loader before delivery.
 */
package com.ixleria.android.dailytask.allcourse;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.RequestCallback2;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 日常规划
 */

public class DailyCourseRepository {
    /**
     * Built from productId and menuId; userProductId and orderNo are used only by the
     * common-services request.
     */
    private GeneralCourseRepository loader;
    private long userProductId;
    private String orderNo;

    public DailyCourseRepository(long productId, int menuId, long userProductId, String orderNo){
        this.userProductId = userProductId;
        this.orderNo = orderNo;
        this.loader = new GeneralCourseRepository(productId,menuId);
    }


    public void loadCourseData(Map params , RequestCallback2 callback){
        loadGeneralCourse(callback);
        // Both requests start without waiting for each other; the services result does not replace
        // or merge with the general course result before reaching the callback.
        requestCommonServices(params,callback);
    }

    /**
     * 加载通用课程数据
     */
    public void loadGeneralCourse(RequestCallback2 callback) {
        loader.loadCourses(new LoadCallback<GeneralCourseResponse>() {
            @Override
            public void onLoadSuccess(GeneralCourseResponse data) {
                callback.onSuccess(data);
            }

            @Override
            public void onLoadFail(IxleriaException ex) {
                // Load failures are passed straight to the caller's onError.
                callback.onError(ex);
            }
        });
    }


    /**
     * 请求公共服务数据，并包装成GeneralCourseResponse回调
     */
    public void requestCommonServices(Map params, RequestCallback2 callback) {
        // The caller's params are turned into the request map through NetworkManager.getRequestMap
        // before the API call.
        Observable<CommonServicesResponse> observable = CourseApiProvider.getCourseApi().getCommonServices(orderNo, userProductId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<CommonServicesResponse>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(CommonServicesResponse data) {
                // With a null callback, the response is neither wrapped nor saved.
                if (callback != null) {
                    GeneralCourseResponse response = new GeneralCourseResponse();
                    response.setCode(data.getCode());
                    response.setMessage(data.getMessage());
                    GeneralCourseResponse.ObjBean objBean = new GeneralCourseResponse.ObjBean();
                    objBean.setServices(data.getObj());
                    response.setObj(objBean);
                    // Marks the wrapped response as server data before loader.saveResponse stores
                    // it.
                    response.isRequestServer = true;
                    loader.saveResponse(response);
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                // Service request errors are only printed; callback.onError is not called here,
                // unlike in loadGeneralCourse.
                ex.printStackTrace();
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
