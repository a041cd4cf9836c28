/*
 * Implements two NodePresenter requests in the same way. Each builds a parameter map with the
 * stored session id, wraps it with NetworkManager.getRequestMap and runs it through
 * requestByRxJava. The anonymous callback prints and logs any failure. The do-not-remind call only
 * reports to the server and tells the view nothing. The refund-tuition call passes its
 * RefundTuitionModel to the view. NetworkManager is obtained with IxleriaApp.getInstance(), and
 * the message goes straight to getView().handleMessage rather than through dispatch.
 */
package com.ixleria.android.course;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.RefundTuitionModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class OtherPresenterImpl extends NodePresenter {

    @Override
    public void requestDoNotRemind(long productId, String orderNo, long testNodeId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("testNodeId", String.valueOf(testNodeId));
        params.put("orderNo", orderNo);
        params.put("productId", String.valueOf(productId));
        Observable<BaseResponseMode> observable = MainApi.getService().doNotRemind(
                NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable,
                new BaseRequestCallback() {
                    @Override
                    public void requestSuccess(Object obj) {
                        handleResponse((BaseResponseMode) obj);
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        e.printStackTrace();
                        // Failures are only printed and logged with this class name as tag, so the
                        // caller is not told the request failed.
                        XLog.error("OtherPresenterImpl", "doNotRemind request error : " + e);
                    }

                    public void handleResponse(BaseResponseMode obj) {
                    }

                    @Override
                    public void onRequestComplete() {
                    }

                    @Override
                    public void onRequestPre() {
                    }
                });
    }

    @Override
    public void requestRefundTuition(long productId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("productId", String.valueOf(productId));
        Observable<RefundTuitionModel> observable = MainApi.getService().getRefundTuition(
                NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable,
                new BaseRequestCallback() {

                    @Override
                    public void requestSuccess(Object obj) {
                        handleRefundTuition((RefundTuitionModel) obj);
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        e.printStackTrace();
                        XLog.error("OtherPresenterImpl", "request error : " + e);
                    }

                    public void handleRefundTuition(RefundTuitionModel obj) {
                        // The view is checked before the response, so a detached presenter ignores
                        // even a valid model.
                        if (getView() == null) {
                            return;
                        }
                        if (obj == null) {
                            return;
                        }
                        // The message is obtained without a target and handed synchronously to the
                        // view's handleMessage with code 80009 and the model as payload.
                        Message2 msg = Message2.obtain();
                        msg.what = 80009;
                        msg.obj = obj;
                        getView().handleMessage(msg);
                    }

                    @Override
                    public void onRequestComplete() {
                    }

                    @Override
                    public void onRequestPre() {
                    }
                });
    }
}
