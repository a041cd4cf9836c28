/*
 * Fetches one sentence's detail from the spoken API and hands the result to the attached view as a
 * Message2. loadSentenceDetail shows the loading indicator, adds the stored sid to the caller's
 * parameters, builds the request through NetworkManager and subscribes with a callback. On success
 * or failure the callback hides the loader and dispatches a message whose what code tells the view
 * which case occurred: 10023 carries the response, and 100231 has no payload.
 */
package com.ixleria.android.kouyu.sentence;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.kouyu.KouyuApiFactory;
import com.ixleria.android.kouyu.model.SenDetailResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

class SenDetailPresenter extends BasePresenter2<MvpView> {

    /**
     * Obtained once in the constructor and reused for every request.
     */
    private KouyuApiFactory.SpokenApi sentenceService;

    public SenDetailPresenter() {
        sentenceService = KouyuApiFactory.getSpokenApi();
    }

    public void loadSentenceDetail(long sentenceId, Map<String, String> params) {
        getView().showLoading();
        // Writes into the caller's map, so the sid entry stays there after the call and replaces
        // any sid already present.
        params.put("sid", AppPreferences.getSid());

        Observable<SenDetailResponse> observable = sentenceService.getSentenceDetail(sentenceId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object obj) {
                SenDetailResponse response = (SenDetailResponse) obj;
                handleSuccess(response);
            }

            public void handleSuccess(SenDetailResponse response) {
                // The view may have detached while the request was in flight; the result is then
                // dropped and the loader is not touched.
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10023;
                message2.obj = response;
                message2.dispatch();
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // Runs before the view check, so the shared exception handling happens even when
                // no view is attached.
                BaseApplication.dealWithException(e);
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 message2 = Message2.obtain(getView());
                message2.what = 100231;
                message2.dispatch();
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }

}
