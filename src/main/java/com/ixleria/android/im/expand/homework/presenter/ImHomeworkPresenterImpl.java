/*
 * Loads one page of homework for a tid and reports the outcome to the attached view as a Message2.
 * On success the message has what 60008 and carries the parsed model; on failure it has what 60009
 * and carries the error text. The API client builds the request observable, and
 * NetworkManager.requestByRxJava runs it and calls back into the callback below.
 */
package com.ixleria.android.im.expand.homework.presenter;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.ImApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.homework.model.ImHomeworkListModel;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ImHomeworkPresenterImpl extends ImHomeworkPresenter {

    @Override
    public void getHomeworkList(int page, String tid) {
        HashMap<String, String> params = new HashMap<>();
        // The request carries sid, tid and currentPage. NetworkManager builds the final request map from
        // them.
        params.put("sid", AppPreferences.getSid());
        params.put("tid", tid);
        // The page is sent as a decimal string; the list fragment counts pages from 1.
        params.put("currentPage", String.valueOf(page));
        // The request map is built from params before the call, so all three values must already
        // be set here.
        Observable<ImHomeworkListModel> observable = ImApiClient.getApi().getTeamHomeworkList(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ImHomeworkListModel>() {
            @Override
            public void onRequestError(IxleriaException e) {
                // The message is addressed to whatever view is attached when the callback runs.
                Message2 msg = Message2.obtain(getView());
                // load error
                msg.what = 60009;
                msg.obj = e.getErrorMessage();
                msg.dispatch();
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void requestSuccess(ImHomeworkListModel imHomeworkListModel) {
                // A null model sends no message, so the view receives neither success nor error.
                if (imHomeworkListModel == null) return;
                Message2 msg = Message2.obtain(getView());
                // load success
                msg.what = 60008;
                msg.obj = imHomeworkListModel;
                msg.dispatch();
            }

            @Override
            public void onRequestPre() {

            }
        });

    }

}
