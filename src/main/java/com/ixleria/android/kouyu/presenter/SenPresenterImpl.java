/*
 * Same flow as the word presenter, for a whole sentence: the sid and sentence go as form fields,
 * the recording goes as the shared Recording part, and the view gets Message2 code 70018 with a
 * SentResponse, or 70019 with no payload on any error.
 */
package com.ixleria.android.kouyu.presenter;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.kouyu.evaluation.SenPresenterImpl.Recording;
import com.ixleria.android.kouyu.model.SentResponse;
import com.ixleria.android.utils.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class SenPresenterImpl extends SenPresenter {

    @Override
    public void evaluate(String path, String sentence) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("text", sentence);
        NetworkManager manager = NetworkManager.getInstance(BaseApplication.getBaseApplication());
        // Reusing Recording.part keeps the upload named "file" with type audio/mpeg, as for single
        // words.
        manager.requestByRxJava(MainApi.getService().evaluateSentence(manager.getRequestMap(params), Recording.part(path)),
                new BaseRequestCallback<SentResponse>() {
                    @Override
                    public void requestSuccess(SentResponse response) {
                        dispatch(70018, response);
                    }

                    @Override
                    public void onRequestPre() {
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        // obj stays null on failure; the exception is not handed on.
                        dispatch(70019, null);
                    }

                    @Override
                    public void onRequestComplete() {
                    }
                });
    }

    private void dispatch(int what, Object obj) {
        Message2 message = Message2.obtain(getView());
        message.what = what;
        message.obj = obj;
        message.dispatch();
    }
}
