/*
 * Fetches the coaching report for one lesson record and passes it to the attached view.
 * getCoachReport sends the sid and lessonRecordId through NetworkManager. On success it hides
 * loading and hands the view a Message2 with what 40007. On error it hides loading and toasts the
 * server's message.
 */
package com.ixleria.android.fudaofuwu;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.model.CoachReportResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CoachPresenterImpl extends AbsCoachPresenter {




    @Override
    public void getCoachReport(final long mInstanceId) {

        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        // The id is sent as decimal text, so 123 becomes "123".
        map.put("lessonRecordId", mInstanceId+"");
        Observable<CoachReportResponse> request = MainApiClient.getApi().getCoachReport(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(request, new BaseRequestCallback<CoachReportResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(CoachReportResponse data) {
                // With no view attached the response is dropped quietly, and the loading indicator
                // is not touched.
                if(getView() == null)
                    return;
                getView().hideLoading();
                // The message is passed straight to handleMessage. It is not dispatched, because
                // obtain() here carries no view and dispatch would do nothing.
                Message2 message = Message2.obtain();
                message.what = 40007;
                message.obj = data;
                getView().handleMessage(message);
            }

            @Override
            public void onRequestError(IxleriaException error) {
                if(getView() == null)
                    return;
                getView().hideLoading();
                getView().toast(error.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
