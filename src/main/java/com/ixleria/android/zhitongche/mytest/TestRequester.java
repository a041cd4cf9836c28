/*
 * Sends the test-data request and routes the outcome to a RequestCallback2: a non-null success
 * result goes to onSuccess, an error to onError.
 */
package com.ixleria.android.zhitongche.mytest;

import android.text.TextUtils;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.RequestCallback2;
import com.ixleria.android.RequestState;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.model.TestBean;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;


public class TestRequester {
    void request(Map map, RequestCallback2 callback2, boolean hasRequestHandle) {
        // When hasRequestHandle is false nothing is sent and the callback is never called.
        if (hasRequestHandle) executeRequest(map,callback2);
    }

    protected void executeRequest(Map map, final RequestCallback2 callback2){
        // When a stored sid exists it overwrites any sid already in the caller's map; otherwise
        // the caller's value stays.
        if(!TextUtils.isEmpty(AppPreferences.getSid())){
            map.put("sid",AppPreferences.getSid());
        }

        // The parameter map goes through the network manager's getRequestMap before it reaches the
        // service call.
        Observable<RequestState<TestBean>> observable = MainApi.getService()
                .getTestData(NetworkManager.getInstance(IxleriaApp.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() { }
            @Override
            public void requestSuccess(Object result) {
                // Unchecked cast; the result is taken to be the RequestState emitted by the
                // observable above.
                RequestState<TestBean> resultData = (RequestState<TestBean>) result;
                handleSuccess(resultData);
            }
            public void handleSuccess(RequestState<TestBean> result) {
                // A null result or callback is dropped, so neither callback method runs.
                if (callback2 != null && result != null) {
                    callback2.onSuccess(result);
                }
            }
            @Override
            public void onRequestError(IxleriaException error) {
                if (callback2 != null) {
                    callback2.onError(error);
                }
            }
            @Override
            public void onRequestComplete() { }
        });
    }

}
