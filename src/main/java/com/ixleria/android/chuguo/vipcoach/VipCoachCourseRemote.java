/*
 * Fetches the vip-coach course for one product and order from the server. requestCourse puts the
 * stored session id, order number and product id into a parameter map, lets NetworkManager wrap
 * it, and sends it through the ChuGuoApi service's getVipCoachList call. The response, or the
 * IxleriaException, is forwarded unchanged to the LoadCallback, and nothing is cached here.
 */
package com.ixleria.android.chuguo.vipcoach;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.chuguo.ChuGuoApi;
import com.ixleria.android.chuguo.ChuGuoApi.ChuGuoService;
import com.ixleria.android.chuguo.model.VipCoachCourseResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class VipCoachCourseRemote {

    /**
     * Taken once in the constructor, so every request from this instance uses the same service
     * object.
     */
    private ChuGuoService api;
    private long productId;
    private String orderNo;

    public VipCoachCourseRemote(long productId, String orderNo) {
        api = ChuGuoApi.getService();
        this.productId = productId;
        this.orderNo = orderNo;
    }


    /**
     * send request to server for vip course
     */
    public void requestCourse(final LoadCallback<VipCoachCourseResponse> listener) {
        Map<String, String> params = new HashMap<String, String>();
        // The session id is read from AppPreferences on each call rather than stored, so every
        // request picks up the current value.
        params.put("sid", AppPreferences.getSid());
        params.put("orderNo", orderNo);
        params.put("productId", productId + "");
        Map<String, String> request = NetworkManager.getInstance(BaseApplication.getBaseApplication())
            .getRequestMap(params);

        NetworkManager.getInstance(BaseApplication.getBaseApplication())
            .requestByRxJava(api.getVipCoachList(request), new BaseRequestCallback() {

                @Override
                public void requestSuccess(Object response) {
                    deliver((VipCoachCourseResponse) response);
                }

                // A null listener turns both success and failure into no-ops, although the request
                // is still sent.
                public void deliver(VipCoachCourseResponse vipCoachCourseResp) {
                    if (listener != null) {
                        listener.onLoadSuccess(vipCoachCourseResp);
                    }
                }

                @Override
                public void onRequestError(IxleriaException e) {

                    if (listener != null) {
                        listener.onLoadFail(e);
                    }
                }

                @Override
                public void onRequestPre() {

                }

                @Override
                public void onRequestComplete() {

                }
            });
    }


}
