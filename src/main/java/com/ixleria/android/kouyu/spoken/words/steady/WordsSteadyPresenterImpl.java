/*
 * Fetches a lesson's word set from the spoken API and passes it to the attached view. The request
 * carries the stored sid, which NetworkManager's getRequestMap wraps, and runs through its RxJava
 * request helper. Its callback reports either data or an error. Both callbacks check the view for
 * null, since it may be gone before the reply arrives.
 */
package com.ixleria.android.kouyu.spoken.words.steady;

import com.ixleria.android.ApiResponse;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseCallback;
import com.ixleria.android.kouyu.KouyuApiFactory;
import com.ixleria.android.kouyu.spoken.model.WordsSteady;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class WordsSteadyPresenterImpl extends WordsSteadyPresenter {

    private KouyuApiFactory.SpokenApi api;

    public WordsSteadyPresenterImpl() {
        api = KouyuApiFactory.getSpokenApi();
    }

    @Override
    public void loadWords(int lessonId) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        Observable<ApiResponse<WordsSteady>> req = api.getWordsSteady(lessonId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(req, new BaseResponseCallback<ApiResponse<WordsSteady>>() {
            @Override
            public void onDataReceived(ApiResponse<WordsSteady> response) {
                if (null != getView()) {
                    // A missing response, object or practice list, or a list of size zero, all
                    // count as empty, so showWords only ever receives a set with at least one
                    // practice.
                    if (null == response || null == response.getObj() || null == response.getObj().getConsolidPractices() || response.getObj().getConsolidPractices().size() == 0) {
                        getView().showEmpty();
                    } else {
                        getView().showWords(response.getObj());
                    }
                }
            }

            @Override
            public void onRequestError(IxleriaException exception) {
                if (null != getView()) {
                    getView().showEmpty();
                }
            }
        });
    }
}
