/*
 * Builds a parameter map from the stored sid, the order number and the product id, sends the
 * make-up course request through the shared NetworkManager, and reports the outcome to the
 * attached view as Message2 dispatches. The callback shows loading before the request and hides it
 * when a result or an error arrives. Each callback checks getView() first, so a detached view
 * receives nothing. A success with a usable body dispatches what 12009 carrying the response,
 * while errors and empty bodies dispatch what 12010 with no object.
 */
package com.ixleria.android.vipcoach.makeupcourse.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.VipCoachApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.vipcoach.MakeUpCourseResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class MakeUpCoursePresenter extends BaseMakeUpCoursePresenter {

    /**
     * 请求补课数据
     */
    @Override
    public void requestMakeUpCourse(final String orderNo, final String productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("orderNo", orderNo);
        params.put("productId", productId);

        // getRequestMap converts the raw params before the service call, and the resulting
        // observable is handed to requestByRxJava, which drives the callbacks below.
        Observable<MakeUpCourseResponse> req = VipCoachApi.getService().makeUpCourse(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(req, new BaseRequestCallback<MakeUpCourseResponse>() {
            @Override
            public void onRequestPre() {
                if (getView() != null) {
                    getView().showLoading();
                }
            }

            @Override
            public void requestSuccess(MakeUpCourseResponse response) {
                if (getView() == null) { return; }
                getView().hideLoading();
                // A null response or null obj is reported to the view as the failure message.
                if (response == null || response.getObj() == null) {
                    Message2 failure = Message2.obtain(getView());
                    failure.what = 12010;
                    failure.dispatch();
                    return;
                }
                Message2 message = Message2.obtain(getView());
                message.what = 12009;
                message.obj = response;
                message.dispatch();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) { return; }
                getView().hideLoading();
                // The exception goes to the app-wide handler before the view is told, so the view
                // only receives the bare 12010 code.
                IxleriaApp.dealWithException(e);
                Message2 message = Message2.obtain(getView());
                message.what = 12010;
                message.dispatch();
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
