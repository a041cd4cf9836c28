/*
 * Fetches live-course data for one product, subject and date range through ZTCApi and forwards the
 * outcome to a LoadCallback. loadRemote builds the query map, lets NetworkManager complete it, and
 * starts the request with requestByRxJava. Success arrives in requestSuccess and failure in
 * onRequestError, and each is passed on only when a callback was given.
 */
package com.ixleria.android.zhitongche.weektask.data;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.zhitongche.model.ZTCLiveCourseResponse;
import com.ixleria.android.zhitongche.network.ZTCApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ZTCLiveCourseRemote {
    private long userProductId;
    private String productCode;
    private long subjectId;
    private String beginDate;
    private String endDate;

    /**
     * The service is obtained once per instance, when the object is created.
     */
    private ZTCApi.ZTCService api = ZTCApi.getService();

    public ZTCLiveCourseRemote(long userProductId, String productCode, long subjectId,
                               String beginDate, String endDate) {
        this.userProductId = userProductId;
        this.productCode = productCode;
        this.subjectId = subjectId;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public void loadRemote(final LoadCallback<ZTCLiveCourseResponse> callback) {
        Map<String, String> requestMap = new HashMap<>();
        // The session id is read at call time, so each request uses the current login session.
        requestMap.put("sid", AppPreferences.getSid());
        requestMap.put("beginDate", beginDate);
        requestMap.put("endDate", endDate);
        // The ids go to the API as separate arguments, while sid and the date range travel in the
        // map finished by NetworkManager.getRequestMap.
        Observable<ZTCLiveCourseResponse> observable = api.getLiveCourse(userProductId, productCode, subjectId,
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                observable, new BaseRequestCallback() {
                    // Nothing is done before or after the request; only success and error matter
                    // here.
                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void requestSuccess(Object object) {
                        // The untyped result is cast to the live-course response; any other type
                        // would throw ClassCastException here.
                        deliverResponse((ZTCLiveCourseResponse) object);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException errorMessage) {
                        // Errors are passed to the caller unchanged.
                        if (callback != null) {
                            callback.onLoadFail(errorMessage);
                        }
                    }

                    public void deliverResponse(ZTCLiveCourseResponse response) {
                        if (callback != null) {
                            callback.onLoadSuccess(response);
                        }
                    }
                }
        );

    }
}
