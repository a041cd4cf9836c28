/*
 * Sends one evaluation request per call and keeps no state of its own. It builds a string map from
 * the session id and the passed fields, runs submitTeacherEvaluation through NetworkManager's Rx
 * request, and turns the callback into a single result code for the view. Every call on the view
 * first checks that getView() is non-null, so a view that has detached simply misses the result.
 */
package com.ixleria.android.player.favorite;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.player.CourseEvaluationModel;
import com.ixleria.android.utils.AppPreferences;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Submits the course evaluation written in the player (score 1 to 5 and text); the view hears
 * 50015 on success and 50016 on failure.
 */
public class EvaluatePresenterImpl extends UploadPresenter {

    /** CourseEvaluateActivity passes: course id, text, score, node id, order number, product id, evaluation type. */
    @Override
    public void saveLiveProcess(String courseId, String content, String score, String nodeId, String orderNo, String productId, String evaluateType) {
        // Every value is sent as a string, including the score. Null arguments go into the HashMap
        // as null values, because HashMap accepts them.
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("courseId", courseId);
        params.put("nodeId", nodeId);
        params.put("orderNo", orderNo);
        params.put("productId", productId);
        params.put("evaluateType", evaluateType);
        params.put("evaluateContent", content);
        params.put("evaluateScore", score);
        NetworkManager network = NetworkManager.getInstance(BaseApplication.getBaseApplication());
        Observable<CourseEvaluationModel> observable = MainApi.getService().submitTeacherEvaluation(network.getRequestMap(params));
        network.requestByRxJava(observable, new BaseRequestCallback() {
            // Nothing is shown when the request starts; this presenter only hides the loading
            // state, in onRequestComplete.
            @Override
            public void onRequestPre() {
            }

            @Override
            public void requestSuccess(Object result) {
                // The response body is not inspected: any call to requestSuccess counts as a
                // successful submission.
                send(50015);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                send(50016);
            }

            @Override
            public void onRequestComplete() {
                // Checked because the view may have detached while the request was running.
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
    }

    /**
     * Wraps the code in an obtained Message2 and hands it straight to the view's handleMessage.
     * The code is dropped when no view is attached.
     */
    private void send(int what) {
        if (getView() != null) {
            Message2 message = Message2.obtain();
            message.what = what;
            getView().handleMessage(message);
        }
    }
}
