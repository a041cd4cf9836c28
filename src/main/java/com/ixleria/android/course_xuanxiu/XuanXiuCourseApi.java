/*
 * Fetches the elective-package course list for one order and user product from the server and
 * reports the outcome through a LoadCallback. The order number and product id are fixed at
 * construction and reused by every requestCourseList call.
 */
package com.ixleria.android.course_xuanxiu;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course_xuanxiu.model.XuanXiuCourseListResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 描述：选修包课程列表
 */

public class XuanXiuCourseApi {
   private long userProductId;
   private String orderNo;

    public XuanXiuCourseApi(String orderNo, long userProductId) {
        this.orderNo = orderNo;
        this.userProductId = userProductId;
    }

    /**
     * Builds the query map from the stored session id and lets NetworkManager process it. It then
     * runs the API observable through requestByRxJava. Success goes to onLoadSuccess and any
     * IxleriaException goes to onLoadFail. With a null callback the request still runs, but both
     * outcomes are dropped.
     */
    public void requestCourseList(final LoadCallback<XuanXiuCourseListResponse> callback) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", AppPreferences.getSid());
        // The map returned by getRequestMap replaces the local one, so the request sends whatever
        // that call returns.
        paramsMap = NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap);

        Observable<XuanXiuCourseListResponse> observable = MainApiClient.getApi().getXuanXiuCourseList(userProductId, this.orderNo, paramsMap);
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<XuanXiuCourseListResponse>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(XuanXiuCourseListResponse model) {
                notifySuccess(model);
            }

            private void notifySuccess(XuanXiuCourseListResponse model) {
                if (callback != null) {
                    callback.onLoadSuccess(model);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }

            @Override
            public void onRequestComplete() {}
        });
    }




}
