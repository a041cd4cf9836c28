/*
 * Sends the resume request for a suspended course and reports the result to the attached view.
 * resumeCourse builds a parameter map from the session id, order number and product id, passes it
 * through the network manager's getRequestMap into api.resumeDropoutRecord, and runs the resulting
 * Observable with a callback. On success it dispatches a Message2 with code 0 to the view; on
 * error it shows the error message as a toast and hides loading.
 */
package com.ixleria.android.home.course.unavailable.recovery;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class RecoveryPresenterImpl extends RecoveryPresenter {

    private MainApiClient.MainApi api;

    public RecoveryPresenterImpl() {
        // The API client is fetched once per presenter and reused for every resume request.
        api = MainApiClient.getApi();
    }

    @Override
    public void resumeCourse(String orderNo, long productId) {
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("sid", AppPreferences.getSid());
        resultMap.put("orderNo", orderNo);
        // The map holds only strings, so the long is concatenated into its decimal form, for
        // example 1024 becomes "1024".
        resultMap.put("productId", productId + "");
        Observable<BaseResponseMode> followRequest = api.resumeDropoutRecord(NetworkManager.getInstance
                (IxleriaApp
                        .getInstance()).getRequestMap(resultMap));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(followRequest, new
                BaseRequestCallback<BaseResponseMode>() {
                    @Override
                    public void onRequestPre() {

                    }

                    @Override
                    public void requestSuccess(BaseResponseMode baseResponseMode) {
                        showSuccess(baseResponseMode);
                    }

                    private void showSuccess(BaseResponseMode baseResponseMode) {
                        // Only the code is used: the response body is not read, and code 0 is what
                        // RecoveryActivity.handleMessage treats as success.
                        Message2 msg = Message2.obtain(getView());
                        msg.what = 0;
                        msg.dispatch();
                    }

                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        // A null view means the activity has already been detached, so neither the
                        // toast nor hideLoading is attempted.
                        if (getView() != null) {
                            getView().toast(e.getErrorMessage());
                            getView().hideLoading();
                        }
                    }
                });
    }


}
