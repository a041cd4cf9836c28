/*
 * Fetches the material file list for the attached view. It builds a parameter map from the stored
 * sid, the tid and an optional folderId, and sends it through NetworkManager as an RxJava request
 * to getTeamFiles. On success the response is wrapped in a Message2 with code 60001 and dispatched
 * to the view. On error the view gets the error text through loadNetFail. Both paths hide the
 * loading indicator shown at the start, and every callback returns early once the view has been
 * detached.
 */
package com.ixleria.android.im.expand.studymaterial.presenter;

import android.text.TextUtils;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.studymaterial.model.LearnMaterialListResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class StudyMaterialPresenterImpl extends AbsStudyMaterialPresenter {
    private MainApi.MainService apiService = MainApi.getService();

    @Override
    public void requestLearnMaterialList(String tid, String folderId) {
        // If no view is attached, no request is sent and no loading indicator is shown.
        if (getView() == null) return;
        getView().showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("tid", tid);
        // A null or empty folderId leaves the key out entirely, so the request carries only sid
        // and tid.
        if (!TextUtils.isEmpty(folderId))
            map.put("folderId", folderId);
        Observable<LearnMaterialListResponse> observableRating = apiService.getTeamFiles(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observableRating, new BaseRequestCallback<LearnMaterialListResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(LearnMaterialListResponse result) {
                if (getView() == null) return;
                // The view receives the whole response through the message object and must handle
                // code 60001 to use it.
                Message2 message = Message2.obtain(getView());
                message.what = 60001;
                message.obj=result;
                message.dispatch();
                // Loading is hidden only after dispatch, so the view handles the message while the
                // indicator is still showing.
                getView().hideLoading();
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
