/*
 * Fetches a live-course response from the main API and passes the result or the error to a
 * LoadCallback. The live type picks one of two endpoints, and any other type fails at once. The
 * request parameters are built from the stored session id, and NetworkManager runs the call
 * through RxJava.
 */
package com.ixleria.android.course.koolearnlive.data;

import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.live.model.KLiveCourseResponse;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class LiveCourseRequest {

    private int liveType;
    private long userProductId;
    private MainApiClient.MainApi apiService;

    public LiveCourseRequest(int liveType, long userProductId) {
        this.liveType = liveType;
        this.userProductId = userProductId;
        apiService = MainApiClient.getApi();
    }

    public void requestCourse(final LoadCallback<KLiveCourseResponse> callback) {

        // The map holds only the session id. getRequestMap turns it into the parameter map sent
        // with the request.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("sid", AppPreferences.getSid());

        Observable<KLiveCourseResponse> call;
        // Only live types 1007 and 1008 have an endpoint. Any other value reports a failure with
        // code 0 and an empty message, and no request is sent.
        if (liveType == 1007) {
            call = apiService.getOldClassLive(userProductId, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        } else if (liveType == 1008) {
            call = apiService.getOldClassLiveWithService(userProductId, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(paramsMap));
        } else {
            if (callback != null)
                callback.onLoadFail(new IxleriaException(0, ""));
            return;
        }

        // onRequestPre and onRequestComplete do nothing. Only success and error reach the caller.
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(call, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(Object object) {
                // The result is cast to KLiveCourseResponse, which matches the Observable type
                // chosen above.
                deliver((KLiveCourseResponse) object);
            }

            // With a null callback, the response is discarded.
            public void deliver(KLiveCourseResponse liveCourseResponse) {
                if (callback != null) {
                    callback.onLoadSuccess(liveCourseResponse);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (callback != null) {
                    callback.onLoadFail(e);
                }
            }

            @Override
            public void onRequestComplete() {

            }
        });
    }
}
