/*
 * Uploads the score JSON built by SentenceResultActivity. submitData adds the stored session id,
 * wraps the parameters through NetworkManager's request map and sends them with the spoken API's
 * submit call. Every callback is empty, so neither success nor failure reaches the view.
 */
package com.ixleria.android.kouyu.sent_result;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.kouyu.KouyuApiFactory;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class SentenceResultPresenter extends BasePresenter2<MvpView> {

    private KouyuApiFactory.SpokenApi apiService;

    public SentenceResultPresenter() {
        // The API service is fetched once, when the presenter is constructed.
        apiService = KouyuApiFactory.getSpokenApi();
    }

    public void submitData(String datas) {
        Map<String, String> params = new HashMap<>();
        String sid = AppPreferences.getSid();
        params.put("sid", sid);
        params.put("datas", datas);
        // getRequestMap turns sid and datas into the map the submit call takes.
        Observable<BaseResponseMode> responseMode = apiService.submit(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(responseMode, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {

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
