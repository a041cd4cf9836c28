/*
 * Sends reservation-cancellation and coach-detail requests through MainApiClient and
 * NetworkManager.requestByRxJava, and reports each outcome to the attached MvpView as a Message2.
 * Every method builds a parameter map that starts with the session id from AppPreferences and
 * passes it through getRequestMap. Each method then registers a callback that shows loading before
 * the call and hides it on success or error. Success codes are 40019 for cancel, 40021 for cancel
 * detail, 40024 for confirm, and 40032 for both coach-detail overloads. The view tells these
 * results apart only by msg.what, and each callback does nothing when no view is attached.
 */
package com.ixleria.android.fudaofuwu.allrecord.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.changereserveinfo.model.CoachDetailInfoResponse;
import com.ixleria.android.fudaofuwu.model.CanceledDetailResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CancelReservePresenterImpl extends AbsCancelReservePresenter {

    @Override
    public void cancelReserve(long lessonRecordId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        // lessonRecordId reaches the request twice: once as the separate API argument and once as
        // a map parameter.
        map.put("lessonRecordId", "" + lessonRecordId);
        Observable<BaseResponseMode> observable = MainApiClient.getApi()
                .cancelReserve(lessonRecordId,NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager
                .getInstance(IxleriaApp.getInstance())
                .requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {

            @Override
            public void requestSuccess(BaseResponseMode baseResponseMode) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // The success message has no payload; the view receives only code 40019, with
                // msg.obj left unset.
                Message2 msg = Message2.obtain();
                msg.what = 40019;
                getView().handleMessage(msg);

            }

            @Override
            public void onRequestPre() {
                if (getView() != null) {
                    getView().showLoading();
                }
            }

            // On failure, the error text from the IxleriaException is toasted and no message is
            // sent, so handleMessage never sees a failed cancel.
            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());
                }
            }

            // This callback does nothing, because loading is already hidden in requestSuccess and
            // onRequestError.
            @Override
            public void onRequestComplete() {

            }
        });
    }

    @Override
    public void getCancelDetail(long lessonRecordId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("lessonRecordId", "" + lessonRecordId);
        Observable<CanceledDetailResponse> observable = MainApiClient.getApi()
                .getCanceledDetail(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager
                .getInstance(IxleriaApp.getInstance())
                .requestByRxJava(observable, new BaseRequestCallback<CanceledDetailResponse>() {

                    @Override
                    public void requestSuccess(CanceledDetailResponse response) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        Message2 msg = Message2.obtain();
                        msg.what = 40021;
                        // The CanceledDetailResponse travels in msg.obj, and the view casts it
                        // back when it handles code 40021.
                        msg.obj = response;
                        getView().handleMessage(msg);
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
    public void conFirmCancelDetail(long lessonRecordId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("lessonRecordId", "" + lessonRecordId);
        Observable<BaseResponseMode> observable = MainApiClient.getApi().confirmCancelReserve(
                lessonRecordId,
                NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager
                .getInstance(IxleriaApp.getInstance())
                .requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {
                    @Override
                    public void requestSuccess(BaseResponseMode response) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        Message2 msg = Message2.obtain();
                        msg.what = 40024;
                        // msg.obj carries the raw BaseResponseMode, so the view can read the
                        // response body under code 40024.
                        msg.obj = response;
                        getView().handleMessage(msg);
                    }

                    @Override
                    public void onRequestPre() {
                        if (getView() != null) {
                            getView().showLoading();
                        }
                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // this error code is passed on to the view instead of a toast
                        if (e.getErrorCode() == 9769) {
                            Message2 msg = Message2.obtain();
                            msg.what = 40025;
                            msg.obj = e.getErrorMessage();
                            getView().handleMessage(msg);
                        } else {
                            getView().toast(e.getErrorMessage());
                        }
                    }

                    @Override
                    public void onRequestComplete() {
                    }
                });
    }

    @Override
    public void getCoachDetailInfo(String orderNo, long productId, long serviceId, long topicId) {
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderNo);
        // The three ids become decimal text through string concatenation, so productId 42 is sent
        // as "42"; orderNo is put in unchanged.
        map.put("productId", productId + "");
        map.put("serviceId", serviceId + "");
        map.put("topicId", topicId + "");
        Observable<CoachDetailInfoResponse> observable
                = MainApiClient.getApi().getNewCoachDetailInfo(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager
                .getInstance(IxleriaApp.getInstance())
                .requestByRxJava(observable, new BaseRequestCallback<CoachDetailInfoResponse>() {

                    @Override
                    public void requestSuccess(CoachDetailInfoResponse coachDetailInfoResponse) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        Message2 handleMsg = Message2.obtain();
                        // Both getCoachDetailInfo overloads report success with the same code
                        // 40032 and the same response type, so the view handles them in one branch
                        // and cannot tell which overload ran.
                        handleMsg.what = 40032;
                        handleMsg.obj = coachDetailInfoResponse;
                        getView().handleMessage(handleMsg);
                    }

                    @Override
                    public void onRequestPre() {
                        if (getView() != null) {
                            getView().showLoading();
                        }


                    }

                    // On error this method only hides loading: it sends no toast and no message,
                    // so the view gets no signal that the details failed to load.
                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                    }

                    @Override
                    public void onRequestComplete() {

                    }
                });
    }

    @Override
    public void getCoachDetailInfo(long lessonRecordId) {
        Map<String, String> map = new HashMap<>();
        // Unlike the four-id overload, this map does not carry the lesson record id; the id
        // travels only as the separate API argument.
        map.put("sid", AppPreferences.getSid());
        Observable<CoachDetailInfoResponse> observable = MainApiClient.getApi()
                .getCoachDetailInfo(lessonRecordId,NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager
                .getInstance(IxleriaApp.getInstance())
                .requestByRxJava(observable, new BaseRequestCallback<CoachDetailInfoResponse>() {

                    @Override
                    public void requestSuccess(CoachDetailInfoResponse coachDetailInfoResponse) {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        Message2 handleMsg = Message2.obtain();
                        handleMsg.what = 40032;
                        handleMsg.obj = coachDetailInfoResponse;
                        getView().handleMessage(handleMsg);
                    }

                    @Override
                    public void onRequestPre() {
                        if (getView() != null) {
                            getView().showLoading();
                        }


                    }

                    @Override
                    public void onRequestError(IxleriaException e) {
                        if (getView() == null) {
                            return;
                        }
                        // Error handling matches the four-id overload, so loading is hidden and
                        // nothing else is reported.
                        getView().hideLoading();
                    }

                    @Override
                    public void onRequestComplete() {
                    }
                });
    }
}
