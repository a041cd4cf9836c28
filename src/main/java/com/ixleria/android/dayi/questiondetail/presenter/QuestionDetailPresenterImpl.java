/*
 * Turns each presenter call into one network request and reports the outcome to the view as a
 * Message2. Every method builds a parameter map that starts with the session id from
 * AppPreferences and passes it through NetworkManager.getRequestMap. It then gets an Observable
 * from MainApiClient and hands it to requestByRxJava with an anonymous callback. Each callback
 * shows loading before the request, hides it on success or error, and shows error text with toast.
 * Callbacks check getView() first, so nothing reaches the view when it returns null.
 */
package com.ixleria.android.dayi.questiondetail.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.dayi.model.QuestionDetailResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class QuestionDetailPresenterImpl extends QuestionDetailPresenter {
    @Override
    public void loadQuestionDetail(String questionId, long productId) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        // productId is sent only when positive, so 0 or a negative value leaves it out and the map
        // holds just sid.
        if (productId > 0) {
            params.put("productId", productId + "");
        }
        // The question id goes to getQuestionDetail as its own argument rather than inside the
        // parameter map.
        Observable<QuestionDetailResponse> apiCall = MainApiClient.getApi().getQuestionDetail(questionId, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback<QuestionDetailResponse>() {
            @Override
            public void requestSuccess(QuestionDetailResponse result) {
                handleResponse(result);
            }

            // Drops the result when getView() is null. Otherwise it always hides loading, but
            // forwards a message only when both the response and its obj are non-null, so an empty
            // body just stops the spinner.
            public void handleResponse(QuestionDetailResponse result) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                if (result != null && result.getObj() != null) {
                    Message2 msg2 = Message2.obtain();
                    // The view tells this message apart by its what value, and msg2.obj carries
                    // the ObjBean itself.
                    msg2.what = 40026;
                    msg2.obj = result.getObj();
                    getView().handleMessage(msg2);
                }
            }

            @Override
            public void onRequestPre() {
                if (getView() != null) {
                    getView().showLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    @Override
    public void deleteItem(QuestionDetailResponse.ObjBean obj, int position) {
        Map<String, String> param = new HashMap<>();
        param.put("sid", AppPreferences.getSid());
        String id;
        // Position 0 is the question itself, and any other position p maps to askList entry p - 1;
        // for example, position 3 deletes askList.get(2). obj must be non-null and p - 1 must lie
        // inside askList, or this throws before any request is made.
        if (position == 0) {
            id = String.valueOf(obj.getQuestion().getId());
        } else {
            id = String.valueOf(obj.getAskList().get(position - 1).getId());
        }
        Observable<BaseResponseMode> apiCall = MainApiClient.getApi().deleteQuestion(id, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(param));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void requestSuccess(BaseResponseMode result) {
                handleResponse(result);
            }

            public void handleResponse(BaseResponseMode result) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 msg2 = Message2.obtain();
                msg2.what = 40028;
                // Carries the position, not the deleted id, so the view gets back the row it asked
                // about; the response body is not inspected.
                msg2.obj = position;
                getView().handleMessage(msg2);
            }

            @Override
            public void onRequestPre() {

                if (getView() != null) {
                    getView().showLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());

                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    @Override
    public void submitComment(String answerId, String msg, int star) {
        Map<String, String> param = new HashMap<>();
        param.put("sid", AppPreferences.getSid());
        param.put("answerId", answerId);
        param.put("comment", msg);
        // The score is sent as a decimal string, so star 4 becomes "4"; no range check is made
        // here.
        param.put("score", star + "");
        Observable<BaseResponseMode> apiCall = MainApiClient.getApi().submitComment(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(param));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(apiCall, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void requestSuccess(BaseResponseMode result) {
                handleResponse(result);
            }

            public void handleResponse(BaseResponseMode result) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                Message2 msg2 = Message2.obtain();
                // Success sends a bare message with no obj, so the view gets only the what value.
                msg2.what = 40030;
                getView().handleMessage(msg2);
            }

            @Override
            public void onRequestPre() {
                if (getView() != null) {
                    getView().showLoading();
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());

                }
                // Unlike the other error paths, a failed comment also sends a message after the
                // toast, provided getView() is still non-null.
                Message2 msg2 = Message2.obtain();
                msg2.what = 40031;
                if (getView() != null) {
                    getView().handleMessage(msg2);
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

}
