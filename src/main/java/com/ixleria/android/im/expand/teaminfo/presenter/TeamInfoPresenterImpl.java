/*
 * Requests details for a tid on behalf of an accid and hands the result to the attached view. The
 * map of sid, accid and tid goes to getTeamDetails through NetworkManager. A successful response
 * is dispatched to the view as a Message2 with code 60005. An error hides loading and passes the
 * error text to loadNetFail.
 */
package com.ixleria.android.im.expand.teaminfo.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.ImApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.teaminfo.model.TeamInfoResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class TeamInfoPresenterImpl extends AbsTeamInfoPresenter {
    private ImApiClient.ImApi apiService = ImApiClient.getApi();

    @Override
    public void requestTeamInfo(String accid, String tid) {
        if (getView() == null) return;
        getView().showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("accid", accid);
        map.put("tid", tid);
        Observable<TeamInfoResponse> observableRating = apiService.getTeamDetails(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observableRating, new BaseRequestCallback<TeamInfoResponse>() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(TeamInfoResponse result) {
                // This check is on the result, not the view. A null result returns before loading
                // is hidden, so the indicator stays up.
                if (result == null) return;
                Message2 message = Message2.obtain(getView());
                message.what = 60005;
                message.obj = result;
                message.dispatch();
                // The view is checked only here on the success path, after the message has already
                // been dispatched.
                if(getView()!=null){
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) return;
                getView().hideLoading();
                getView().loadNetFail(e.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
