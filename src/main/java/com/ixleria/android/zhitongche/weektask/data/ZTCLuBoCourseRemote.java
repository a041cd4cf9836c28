/*
 * Fetches recorded weekly course data for one product, subject and date range through ZTCApi and
 * hands the result to a LoadCallback. loadRemote builds the query map, has NetworkManager complete
 * it, and starts the request with requestByRxJava. Success comes back through requestSuccess and
 * failure through onRequestError, and each reaches the caller only when a callback is present.
 */
package com.ixleria.android.zhitongche.weektask.data;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.zhitongche.model.ZTCLuBoCourseResponse;
import com.ixleria.android.zhitongche.network.ZTCApi;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ZTCLuBoCourseRemote {
    private long userProductId;
    private String productCode;
    private long subjectId;
    private String beginDate;
    private String endDate;

    /**
     * Looked up once, when the instance is created.
     */
    private ZTCApi.ZTCService api = ZTCApi.getService();

    public ZTCLuBoCourseRemote(long userProductId, String productCode, long subjectId,
                               String beginDate, String endDate) {
        this.userProductId = userProductId;
        this.productCode = productCode;
        this.subjectId = subjectId;
        this.beginDate = beginDate;
        this.endDate = endDate;
    }

    public void loadRemote(final LoadCallback<ZTCLuBoCourseResponse> callback) {
        Map<String, String> requestMap = new HashMap<>();
        // sid is read when the request is built, so a login change between calls is picked up.
        requestMap.put("sid", AppPreferences.getSid());
        requestMap.put("beginDate", beginDate);
        requestMap.put("endDate", endDate);
        // The ids are sent as separate API arguments, and the date range and sid go in the map
        // completed by getRequestMap.
        Observable<ZTCLuBoCourseResponse> observable = api.getLuBoWeekCourse(userProductId, productCode, subjectId,
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestMap));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(
                observable, new BaseRequestCallback() {
                    // No preparation or completion step is needed for this request.
                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void requestSuccess(Object object) {
                        // The result is cast to the recorded-course response; a different type
                        // would throw ClassCastException here.
                        deliverResponse((ZTCLuBoCourseResponse) object);
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException errorMessage) {
                        // The error is forwarded unchanged.
                        if (callback != null) {
                            callback.onLoadFail(errorMessage);
                        }
                    }

                    public void deliverResponse(ZTCLuBoCourseResponse response) {
                        if (callback != null) {
                            callback.onLoadSuccess(response);
                        }
                    }
                }
        );
    }
}
