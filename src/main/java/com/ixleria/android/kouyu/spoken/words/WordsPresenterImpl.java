/*
 * Fetches a lesson's word list over the network and routes the result to the attached WordsView.
 * requestWords builds the request parameters and hands the API observable to NetworkManager. The
 * callback then shows the words or an error, and does nothing once no view is attached.
 */
package com.ixleria.android.kouyu.spoken.words;

import com.ixleria.android.BaseResponseCallback;
import com.ixleria.android.ApiResponse;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.kouyu.KouyuApiFactory;
import com.ixleria.android.kouyu.spoken.model.LessonWordsData;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * @Description WordsPresenter实现类
 */
public class WordsPresenterImpl extends WordsPresenter {

    private KouyuApiFactory.SpokenApi spokenApi;

    public WordsPresenterImpl() {
        spokenApi = KouyuApiFactory.getSpokenApi();
    }

    @Override
    public void requestWords(int lessonId) {
        Map<String, String> params = new HashMap<>();
        // The session id is the only parameter added here; getRequestMap builds the final request
        // map from it.
        params.put("sid", AppPreferences.getSid());
        Observable<ApiResponse<LessonWordsData>> observable
                = spokenApi.getWords(lessonId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseResponseCallback<ApiResponse<LessonWordsData>>() {
            @Override
            public void onRequestError(IxleriaException exception) {
                if (getView() != null) {
                    getView().showError();
                }
            }

            @Override
            public void onDataReceived(ApiResponse<LessonWordsData> response) {
                if (getView() != null) {
                    // A response counts as usable only when the response, its payload and the
                    // payload's word list are all non-null, so showWords can rely on getWords()
                    // not being null.
                    if (response != null && response.getObj() != null && response.getObj().getWords() != null) {
                        getView().showWords(response.getObj());
                    } else {
                        getView().showError();
                    }
                }
            }
        });
    }

}
