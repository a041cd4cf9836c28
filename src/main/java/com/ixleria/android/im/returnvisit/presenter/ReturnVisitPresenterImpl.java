/*
 * Sends a return-visit request for a teacher account by building a parameter map with the stored
 * sid, passing it through the network manager's getRequestMap, and issuing it through
 * requestByRxJava. Only a request error reaches the view, as a Message2; the pre, success and
 * completion callbacks do nothing.
 */
package com.ixleria.android.im.returnvisit.presenter;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.ImApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ReturnVisitPresenterImpl extends AbsReturnVisitMessagePresenter {
    @Override
    public void sendReturnVisitMessage(String teacherAccid) {
        // A null teacherAccid is stored as is, because HashMap accepts null values, and it is sent
        // on to getRequestMap unchanged.
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("teacherAccid", teacherAccid);

        Observable<BaseResponseMode> observable = ImApiClient.getApi().sendReturnVisitMessage(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestError(IxleriaException e) {
                // The view may be gone when the error arrives, so this check avoids calling
                // handleMessage on null.
                if (ReturnVisitPresenterImpl.this.getView() != null) {
                    Message2 message = Message2.obtain();
                    // message code telling the view that sending the return visit message failed
                    message.what = 10079;
                    ReturnVisitPresenterImpl.this.getView().handleMessage(message);
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode result) {

            }

            @Override
            public void onRequestComplete() {

            }
        });

    }
}
