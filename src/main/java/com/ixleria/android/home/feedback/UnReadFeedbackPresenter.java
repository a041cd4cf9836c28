/*
 * Builds the request from the stored session id and the application context. It delivers the
 * result through the view that BasePresenter2 keeps attached, and the callback's other hooks are
 * empty.
 */
package com.ixleria.android.home.feedback;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.UnReadFeedBackResponse;
import com.ixleria.android.utils.AppPreferences;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the server for the number of unread feedback replies and hands the answer to the view as
 * message 10038. Errors leave the badge as it is.
 */
public class UnReadFeedbackPresenter extends BaseFeedbackPresenter {

    @Override
    public void loadUnreadCount() {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        // Uses the application context rather than the view's, so the request does not depend on
        // an activity.
        NetworkManager manager = NetworkManager.getInstance(BaseApplication.getBaseApplication());
        manager.requestByRxJava(MainApi.getService().getUnreadFeedbackReply(manager.getRequestMap(params)),
                new BaseRequestCallback<UnReadFeedBackResponse>() {
                    @Override
                    public void onRequestPre() {
                    }

                    @Override
                    public void requestSuccess(UnReadFeedBackResponse response) {
                        // The answer can arrive after the view has detached, in which case it is
                        // dropped.
                        if (getView() == null) {
                            return;
                        }
                        Message2 message = Message2.obtain();
                        message.what = 10038;
                        // The whole response goes into obj, and the view reads the count from it.
                        message.obj = response;
                        getView().handleMessage(message);
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                    }

                    @Override
                    public void onRequestComplete() {
                    }
                });
    }
}
