/*
 * Fetches training home data from the spoken API and hands the outcome to the attached
 * TrainHomeView. loadTrainHome adds the session id to the network manager's request map, runs the
 * call asynchronously through the manager, and routes success or failure back. isTargetChanged is
 * echoed unchanged to whichever view method is called.
 */
package com.ixleria.android.kouyu.spoken.trainhome;

import com.ixleria.android.ApiResponse;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseCallback;
import com.ixleria.android.kouyu.KouyuApiFactory;
import com.ixleria.android.kouyu.spoken.model.TrainHomeData;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class TrainHomePresenterImpl extends TrainHomePresenter {
    private KouyuApiFactory.SpokenApi spokenApi;

    public TrainHomePresenterImpl() {
        // The API handle is obtained once per presenter and reused for every load.
        spokenApi = KouyuApiFactory.getSpokenApi();
    }

    @Override
    public void loadTrainHome(long termId, String moduleCode, int targetDifficulty, final boolean isTargetChanged) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        Observable<ApiResponse<TrainHomeData>> request = spokenApi.getTrainHome(termId, moduleCode, targetDifficulty,
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(request,
                new BaseResponseCallback<ApiResponse<TrainHomeData>>() {
                    @Override
                    public void onDataReceived(ApiResponse<TrainHomeData> response) {
                        // Results are dropped when no view is attached by the time the response
                        // arrives.
                        if (getView() == null) return;
                        // Success requires the response, its payload and the payload's tag list
                        // all to be non-null. If any of them is missing, the load is reported as
                        // failed, just like a request error.
                        if (response != null && response.getObj() != null && response.getObj().getDetailTags() != null) {
                            getView().showTrainHome(response.getObj(), isTargetChanged);
                        } else {
                            getView().showLoadFailed(isTargetChanged);
                        }
                    }

                    @Override
                    public void onRequestError(IxleriaException errorContent) {
                        if (getView() == null) return;
                        getView().showLoadFailed(isTargetChanged);
                    }
                });
    }


}
