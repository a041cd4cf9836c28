/*
 * Fetches the course list from the main API, sending the session id, and passes the parsed
 * response or the request error to the LoadCallback. The response is handed over as it is, even
 * when it is null or has no obj. CourseRepository is where that becomes a failure.
 */
package com.ixleria.android.home.course.data;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.model.CourseListResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class RemoteCourseListSource implements CourseListDataSource<CourseListResponse> {

    private MainApiClient.MainApi apiService;

    public RemoteCourseListSource() {
        apiService = MainApiClient.getApi();
    }

    @Override
    public void load(final LoadCallback<CourseListResponse> callback) {
        // sid is the only parameter added here, and it is passed through NetworkManager's
        // getRequestMap before the call.
        HashMap params = new HashMap<String, String>();
        params.put("sid", AppPreferences.getSid());
        Observable<CourseListResponse> observable = apiService.getCourseList(NetworkManager.getInstance(
                IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable,
                new BaseRequestCallback<CourseListResponse>() {

                    @Override
                    public void requestSuccess(CourseListResponse obj) {
                        handleResponse(obj);
                    }

                    @Override
                    public void onRequestError(IxleriaException ex) {
                        // With a null callback, both success and error go nowhere.
                        if (callback != null) {
                            callback.onLoadFail(ex);
                        }
                    }

                    // The start and completion hooks do nothing. Only success and error reach the
                    // callback.
                    @Override
                    public void onRequestComplete() {

                    }

                    @Override
                    public void onRequestPre() {

                    }

                    private void handleResponse(final CourseListResponse response) {
                        if (callback != null) {
                            callback.onLoadSuccess(response);
                        }
                    }
                });
    }
}
