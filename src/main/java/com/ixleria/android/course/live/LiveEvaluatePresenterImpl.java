/*
 * Implements live-lesson evaluation over the CourseApi. Each request builds a string parameter map
 * that includes the session id, passes it through NetworkManager.getRequestMap, and reports its
 * outcome to the view as a Message2 code. Loading uses 10034 for success and 10035 for error;
 * submitting uses 10036 for success and 10037 for error. Loading is shown in onRequestPre and
 * hidden in the success and error paths.
 */
package com.ixleria.android.course.live;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.api.CourseApiProvider.CourseApi;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.live.model.LiveEvaluateResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.LiveEvaluate;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class LiveEvaluatePresenterImpl extends LiveEvaluatePresenter {
    private CourseApi apiService;

    public LiveEvaluatePresenterImpl() {
        apiService = CourseApiProvider.getCourseApi();
    }

    /**
     * On success, the message carries the response in obj and a LiveEvaluate built from the
     * request ids in arg1, so the receiver knows which lesson the response belongs to.
     */
    @Override
    public void loadEvaluate(final int liveId,final int liveGroupId, final long productId) {
        Map params = new HashMap();
        params.put("sid", AppPreferences.getSid());
        params.put("productId",productId+"");
        params.put("liveId", liveId+"");
        params.put("liveGroupId",liveGroupId+"");
        // productId goes to evaluateTeacher both as a separate argument and inside the parameter
        // map.
        Observable<LiveEvaluateResponse> observable = apiService.evaluateTeacher(productId,NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {
                if(null != getView()) getView().showLoading();
            }

            @Override
            public void requestSuccess(Object obj) {
                onEvaluateLoaded((LiveEvaluateResponse) obj);
            }

            @Override
            public void onRequestError(IxleriaException innerException) {
                // The error message is dispatched even when the view is gone; only the hideLoading
                // call is guarded.
                if(null != getView()) getView().hideLoading();
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10035;
                message2.obj = null;
                message2.dispatch();
            }

            @Override
            public void onRequestComplete() {

            }

            public void onEvaluateLoaded(LiveEvaluateResponse liveEvaluateResponse) {
                if (getView() != null)
                    getView().hideLoading();
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10034;

                message2.obj = liveEvaluateResponse;
                // arg1 holds an object here, not an int.
                message2.arg1 = new LiveEvaluate(liveId,liveGroupId,productId);
                message2.dispatch();
            }

        });
    }

    @Override
    public void submitEvaluate(int liveId, int courseId, long productId, String content, int score) {
        Map params = new HashMap();
        params.put("sid", AppPreferences.getSid());
        params.put("liveId", liveId+"");
        params.put("liveGroupId",courseId+ "");
        params.put("productId", productId+"");
        params.put("evaluateContent",content);
        params.put("evaluateScore",score+"");
        Observable<BaseResponseMode> baseResponseModeObservable = apiService.submitTeacherEvaluation(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(baseResponseModeObservable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {
                if(null != getView()) getView().showLoading();
            }

            @Override
            public void requestSuccess(Object obj) {
                onEvaluateSubmitted((BaseResponseMode) obj);
            }

            @Override
            public void onRequestError(IxleriaException innerException) {
                if(null != getView()) getView().hideLoading();
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10037;
                message2.obj = null;
                message2.dispatch();
            }

            @Override
            public void onRequestComplete() {
            }

            // The success message carries no payload. The view only learns that submission
            // succeeded, not what the server returned.
            public void onEvaluateSubmitted(BaseResponseMode baseResponseMode) {
                if (getView() != null)
                    getView().hideLoading();
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10036;
                message2.dispatch();
            }

        });
    }
}
