/*
 * Requests live and playback parameters from the course API and forwards them to the attached
 * MvpView as Message2 codes. Each method sends the session id, the given record id under the key
 * classId, and the consumer type through NetworkManager.requestByRxJava. The coach live request
 * picks its success code from the provider type in the response, while the two playback requests
 * use the fixed codes 80001 and 12017. Failures are reported as 80004, 80002 and 12018, with no
 * payload. The two coach requests hide loading in onRequestComplete, whereas the VIP request hides
 * it in its success and error callbacks.
 */
package com.ixleria.android.fudaofuwu.allrecord.presenter;

import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.vipcoach.EEOVodPlayBackResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class GetEEOPlayParamPresenterImpl extends AbsGetEEOPlayParamPresenter {

    @Override
    public void queryCoachLiveParams(long lessonRecordId, String consumerType) {
        // The map is sized for the three entries put into it below.
        Map<String, String> queryPlayBackUrlMap = new HashMap<>(3);
        queryPlayBackUrlMap.put("sid", AppPreferences.getSid());
        // The parameter is named lessonRecordId here but is sent under the key classId, matching
        // the classId parameter declared in AbsGetEEOPlayParamPresenter.
        queryPlayBackUrlMap.put("classId", "" + lessonRecordId);
        queryPlayBackUrlMap.put("consumerType", consumerType);
        Observable<LiveParam> observable =
                CourseApiProvider.getCourseApi().getCoachLiveParams(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(queryPlayBackUrlMap));
        NetworkManager
                .getInstance(IxleriaApp.getInstance())
                .requestByRxJava(observable, new BaseRequestCallback<LiveParam>() {
                    @Override
                    public void requestSuccess(LiveParam response) {
                        if (getView() == null) {
                            return;
                        }
                        Message2 msg = Message2.obtain();
                        // message code depends on the live provider type
                        switch (response.getObj().getProviderType()) {

                            // Example: providerType 2 gives what 80008, 3 gives 80005 and 4 gives
                            // 80003. A type outside these three assigns no code, yet the message
                            // is still sent with the response attached.
                            case 2:
                                msg.what = 80008;
                                break;
                            case 3:
                                msg.what = 80005;
                                break;

                            case 4:
                                msg.what = 80003;
                                break;
                            default:
                                break;
                        }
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

                            // The view gets code 80004 with no payload; the IxleriaException and
                            // its message are not passed on.
                            Message2 handleMsg = Message2.obtain();
                            handleMsg.what = 80004;
                            getView().handleMessage(handleMsg);
                        }
                    }

                    @Override
                    public void onRequestComplete() {
                        // Neither requestSuccess nor onRequestError hides loading for this
                        // request, so this callback is the only place where it is cleared.
                        if (getView() != null) {
                            getView().hideLoading();
                        }
                    }
                });

    }

    @Override
    public void queryCoachEeoVodLiveParams(long lessonRecordId, String consumerType) {
        Map<String, String> map = new HashMap<>(3);
        map.put("sid", AppPreferences.getSid());
        map.put("classId", "" + lessonRecordId);
        map.put("consumerType", consumerType);
        Observable<LiveEeoVodParam> observable =
                CourseApiProvider.getCourseApi().getCoachEeoVodLiveParams(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager
                .getInstance(IxleriaApp.getInstance())
                .requestByRxJava(observable, new BaseRequestCallback<LiveEeoVodParam>() {

                    @Override
                    public void requestSuccess(LiveEeoVodParam response) {
                        if (getView() == null) {
                            return;
                        }

                        Message2 msg = Message2.obtain();
                        // The code is fixed at 80001 whatever the response holds, and loading is
                        // again cleared only in onRequestComplete.
                        msg.what = 80001;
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

                            // A failure is reported as code 80002 without a payload or error text.
                            Message2 handleMsg = Message2.obtain();
                            handleMsg.what = 80002;
                            getView().handleMessage(handleMsg);
                        }
                    }


                    @Override
                    public void onRequestComplete() {
                        if (getView() != null) {
                            getView().hideLoading();
                        }


                    }
                });
    }

    @Override
    public void queryVipEeoVodLiveParams(long lessonRecordId, String consumerType) {
        // Unlike the two coach methods, this map uses the default capacity, though it holds the
        // same three keys.
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("classId", "" + lessonRecordId);
        map.put("consumerType", consumerType);

        Observable<EEOVodPlayBackResponse> observable =
                CourseApiProvider.getCourseApi().getVipEeoVodLiveParams(NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(map));
        NetworkManager
                .getInstance(IxleriaApp.getInstance())
                .requestByRxJava(observable, new BaseRequestCallback<EEOVodPlayBackResponse>() {
                    @Override
                    public void requestSuccess(EEOVodPlayBackResponse response) {
                        if (getView() == null) {
                            return;
                        }
                        // This request hides loading itself on success and on error, and its
                        // onRequestComplete is empty, the reverse of the two coach requests.
                        getView().hideLoading();
                        Message2 msg = Message2.obtain();
                        msg.what = 12017;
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
                            Message2 handleMsg = Message2.obtain();
                            // A failure is reported as code 12018 with no payload, after loading
                            // has been hidden.
                            handleMsg.what = 12018;
                            getView().handleMessage(handleMsg);
                        }
                    }

                    @Override
                    public void onRequestComplete() {

                    }
                });
    }
}
