/*
 * Sends a practice result string to the spoken-practice submit endpoint through the shared network
 * manager, together with the stored sid. The request runs on the manager's RxJava pipeline, and
 * nothing is returned to the caller.
 */
package com.ixleria.android.kouyu.spoken.score;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.kouyu.KouyuApiFactory;
import com.ixleria.android.utils.AppPreferences;

import android.util.Log;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class SubmitScorePresenter extends BaseScorePresenter {

    private KouyuApiFactory.SpokenApi spokenApi = KouyuApiFactory.getSpokenApi();
    /**
     * 提交成绩
     */
    public void submitScore(String commit) {
        // These raw parameters pass through getRequestMap of the same manager instance, and its
        // result, not this map, is what submit receives.
        Map<String,String> paramsMap = new HashMap<>();
        paramsMap.put("sid", AppPreferences.getSid());
        paramsMap.put("datas", commit );
        Observable<BaseResponseMode> observable = spokenApi.submit(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(paramsMap));
        // Only the error callback has a body, and it writes a log line under the tag
        // SubmitScorePresenter; the success, start and completion callbacks do nothing.
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void requestSuccess(BaseResponseMode responseMode) {

            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestError(IxleriaException exception) {
                Log.e("SubmitScorePresenter", "submit score failed: " + exception);
            }

            @Override
            public void onRequestComplete() {

            }

        });
    }
}
