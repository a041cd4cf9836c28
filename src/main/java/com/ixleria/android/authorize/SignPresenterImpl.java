/*
 * Sends the authorize and app-info requests for SignActivity and turns their outcomes into
 * Message2 codes delivered through the view's handleMessage. Both requests send the stored sid
 * with the appId as clientId, wrap the map with NetworkManager.getRequestMap, and run through
 * requestByRxJava with a callback that shows loading first. Success hides loading and posts 70027
 * or 70029 carrying the response obj. Failure hides loading, toasts the error and posts 70028 or
 * 70030 with no obj. Every view call is guarded by getView() != null, so results are dropped when
 * no view is attached.
 */
package com.ixleria.android.authorize;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.authorize.model.AppInfoResponse;
import com.ixleria.android.authorize.model.AuthorizeResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class SignPresenterImpl extends SignPresenter {

    @Override
    public void requestAuthorize(String appId) {

        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        // clientId is the appId from the launching URI and may be null if the intent had no data.
        map.put("clientId", appId);
        Observable<AuthorizeResponse> observable = MainApiClient.getApi().authorize(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<AuthorizeResponse>() {
            @Override
            public void requestSuccess(AuthorizeResponse response) {
                handleAuthorizeResponse(response);
            }

            @Override
            public void onRequestPre() {
                if (getView() != null) {
                    getView().showLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());

                    Message2 msg = Message2.obtain();
                    // SignActivity's switch has no case for 70028, so the toast above is what the
                    // user sees on failure.
                    msg.what = 70028;
                    getView().handleMessage(msg);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });


    }

    @Override
    public void requestAppInfo(String appId) {
        Map<String, String> map = new HashMap<>();
        // This runs from onCreate before any login check, so the sid sent here can be empty.
        map.put("sid", AppPreferences.getSid());
        map.put("clientId", appId);
        Observable<AppInfoResponse> observable = MainApiClient.getApi().getAppInfo(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<AppInfoResponse>() {
            @Override
            public void requestSuccess(AppInfoResponse response) {
                handleAppInfoResponse(response);
            }

            @Override
            public void onRequestPre() {
                if (getView() != null) {
                    getView().showLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());

                    Message2 msg = Message2.obtain();
                    // Like 70028, this code matches no case in SignActivity.handleMessage.
                    msg.what = 70030;
                    getView().handleMessage(msg);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

    private void handleAuthorizeResponse(AuthorizeResponse response) {
        if (getView() == null) {
            return;
        }

        // Loading is hidden before the null checks, so the spinner closes even when the body has
        // no obj. Such a response posts nothing.
        getView().hideLoading();

        if (response == null || response.getObj() == null) {
            return;
        }

        Message2 msg = Message2.obtain();
        // 70027 makes SignActivity broadcast the token held in this obj.
        msg.what = 70027;
        msg.obj = response.getObj();
        getView().handleMessage(msg);
    }

    private void handleAppInfoResponse(AppInfoResponse response) {
        if (getView() == null) {
            return;
        }

        getView().hideLoading();

        if (response == null || response.getObj() == null) {
            return;
        }

        Message2 msg = Message2.obtain();
        // 70029 makes SignActivity load the icon and name from this obj.
        msg.what = 70029;
        msg.obj = response.getObj();
        getView().handleMessage(msg);
    }
}
