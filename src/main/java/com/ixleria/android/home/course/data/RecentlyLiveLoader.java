/*
 * Fetches the nearest live session for the current user. The session id from AppPreferences goes
 * into a parameter map, and NetworkManager turns it into the request map for getNearestLive. The
 * RxJava request then reports back through LoadCallback: success as the parsed
 * RecentlyLiveResponse, failure as the IxleriaException.
 */
package com.ixleria.android.home.course.data;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.RecentlyLiveResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * 加载最近的直播
 */
public class RecentlyLiveLoader {
    private MainApiClient.MainApi courseApi;

    public RecentlyLiveLoader() {
        courseApi = MainApiClient.getApi();
    }

    /**
     * A null callback is allowed; the request still runs and its result is dropped.
     */
    public void loadRecentlyLive(final LoadCallback<RecentlyLiveResponse> callback) {
        Map<String,String> requestParams = new HashMap<>();
        requestParams.put("sid", AppPreferences.getSid());
        Observable<RecentlyLiveResponse> observable = MainApiClient.getApi().getNearestLive(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestParams));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<RecentlyLiveResponse>(){

            @Override
            public void requestSuccess(RecentlyLiveResponse response) {
                if (callback != null) {
                    callback.onLoadSuccess(response);
                }  

            }  

            @Override
            public void onRequestError(IxleriaException error) {
                if (callback != null) {
                    callback.onLoadFail(error);
                }  
            }  

            // No start or completion work is done here; only success and error reach the callback.
            @Override
            public void onRequestComplete() {
            }

            @Override
            public void onRequestPre() {
            }
        });  
    }
}
