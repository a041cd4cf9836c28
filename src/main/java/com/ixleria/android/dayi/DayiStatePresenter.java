/*
 * Fetches message state for a set of product ids and sends the whole response, which may be null,
 * to the view as message 50005.
 */
package com.ixleria.android.dayi;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.dayi.model.MessageStateResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class DayiStatePresenter extends SubjectPresenter {

    @Override
    public void requestData(String productIds) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", AppPreferences.getSid());
        paramsMap.put("productIds", productIds);
        Observable<MessageStateResponse> apiCall = MainApiClient.getApi()
                .getMessageState(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(apiCall, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object data) {
                handleResponse((MessageStateResponse) data);
            }

            // The message is built before the view check, and nothing is filtered: the view must
            // handle a null response or a null obj itself.
            public void handleResponse(MessageStateResponse response) {
                Message2 msg = Message2.obtain();
                msg.what = 50005;
                msg.obj = response;
                if (getView() != null) {
                    getView().handleMessage(msg);
                }
            }

            // Failure shows a toast and hides loading but sends no message code, so the view gets
            // no 50005 on error.
            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().toast(e.getErrorMessage());
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
