/*
 * Requests one page of custom notifications of a given type and relays the result to the attached
 * view as a Message2. On success the view gets code 60006 with the whole response; on failure it
 * gets 60007 with the error's message. Each request carries the session id from AppPreferences,
 * and the single NetworkManager instance both prepares the parameter map and runs the resulting
 * observable.
 */
package com.ixleria.android.im.expand.notify.presenter;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.api.ImApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.notify.model.ImCustomNotifyResponse;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ImCustomNotifyPresenterImpl extends ImCustomNotifyPresenter {

    @Override
    public void getNotifys(int type, int pageIndex) {

        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("sid", AppPreferences.getSid());
        // The map holds only strings, so type and page are sent as decimal text; page 2 becomes
        // "2".
        dataMap.put("customType", type + "");
        dataMap.put("currentPage", pageIndex + "");

        // The plain map is passed through getRequestMap before it reaches the API call.
        Observable<ImCustomNotifyResponse> observable = ImApiClient.getApi().getImCustomNotifys(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(dataMap));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ImCustomNotifyResponse>() {
            // The pre and complete hooks do nothing; only error and success reach the view.
            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException ex) {
                // getView() is read when the callback runs, not when the request was started.
                Message2 message = Message2.obtain(getView());
                message.what = 60007;
                message.obj = ex.getErrorMessage();
                message.dispatch();
            }

            @Override
            public void requestSuccess(ImCustomNotifyResponse response) {
                Message2 message2 = Message2.obtain(getView());
                message2.what = 60006;
                message2.obj = response;
                message2.dispatch();
            }
        });
    }
}
