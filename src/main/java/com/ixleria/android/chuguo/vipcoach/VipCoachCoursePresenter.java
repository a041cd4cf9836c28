/*
 * Presenter for the vip-coach screens that turns course, record-list and pending-coach requests
 * into Message2 messages for the view. requestVipCoachList runs VipCoachCourseLoader on an io
 * thread inside an Observable, emits each course response, and on the main thread dispatches it
 * with what 10083. Loader failures bypass the stream and are shown as a toast plus a 10084
 * message. requestCoachList and requestCoachDetail call the ChuGuoApi service through
 * NetworkManager, show loading before the request and hide it on success or error, then hand the
 * result to the view with what 10085 or 10087. Every view access first checks getView for null.
 */
package com.ixleria.android.chuguo.vipcoach;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.chuguo.ChuGuoApi;
import com.ixleria.android.chuguo.model.RecordListResponse;
import com.ixleria.android.chuguo.model.VipCoachCourseResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.PendingCoachResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class VipCoachCoursePresenter extends VipCoachPresenter {

    @Override
    public void requestVipCoachList(final String userId,
                                    final long userProductId,
                                    final long productId,
                                    final String orderNo,
                                    final boolean forceRemote) {
        // The emitter never completes or errors, so the stream stays open long enough to carry
        // both the cached and the remote response.
        Disposable disposable = Observable.create(new ObservableOnSubscribe<VipCoachCourseResponse>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<VipCoachCourseResponse> emitter) {
                new VipCoachCourseLoader(userId, userProductId, productId, orderNo).load(new LoadCallback() {
                    @Override
                    public void onLoadSuccess(Object data) {
                        deliver((VipCoachCourseResponse) data);
                    }

                    public void deliver(VipCoachCourseResponse data) {
                        // Responses that arrive after disposal, such as a late remote reply, are
                        // dropped instead of emitted.
                        if (emitter != null && !emitter.isDisposed()) {
                            emitter.onNext(data);
                        }
                    }

                    @Override
                    public void onLoadFail(final IxleriaException exception) {
                        // Failures do not travel through the Observable, so here they are moved to
                        // the main thread by hand before the view is touched.
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() == null) {
                                    return;
                                }
                                getView().toast(exception.getErrorMessage());
                                Message2 message = Message2.obtain(getView());
                                message.what = 10084;
                                message.dispatch();
                            }
                        });

                    }
                }, forceRemote);

            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread(), true)
            .subscribe(new Consumer<Object>() {
                @Override
                public void accept(@NonNull Object vipCoachCourseResponse) throws Exception {
                    deliver((VipCoachCourseResponse) vipCoachCourseResponse);
                }

                public void deliver(@NonNull VipCoachCourseResponse vipCoachCourseResponse) {
                    // The view can be gone by the time the main thread runs this, in which case
                    // the response is discarded.
                    if (getView() == null) {
                        return;
                    }
                    Message2 message = Message2.obtain(getView());
                    message.what = 10083;
                    message.obj = vipCoachCourseResponse;
                    message.dispatch();
                }


            });

        // Hands the disposable to addSubscrebe from the base presenter; nothing else here keeps a
        // reference through which the open stream could be disposed.
        addSubscrebe(disposable);
    }

    @Override
    public void requestCoachList(long goodId, String orderNo, int recordStatus, String serviceId) {
        // The service takes only string values, so the numeric goodId and recordStatus are
        // concatenated into strings; goodId is sent under the productId key.
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", AppPreferences.getSid());
        params.put("orderNo", orderNo);
        params.put("productId", goodId + "");
        params.put("recordStatus", recordStatus + "");
        params.put("serviceId", serviceId);
        // getRequestMap turns the plain parameters into the map that is actually sent;
        // requestCoachDetail and VipCoachCourseRemote build their requests in the same two steps.
        Map<String, String> request = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params);

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(ChuGuoApi.getService().getRecordList(request), new BaseRequestCallback() {

            @Override
            public void requestSuccess(Object response) {
                deliver((RecordListResponse) response);
            }

            public void deliver(RecordListResponse listResponse) {
                // Unlike the course messages, this one is obtained without a view and is passed
                // straight to handleMessage instead of being dispatched.
                Message2 message = Message2.obtain();
                message.what = 10085;
                message.obj = listResponse;
                if (getView() != null) {
                    getView().hideLoading();
                    getView().handleMessage(message);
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
                // Error handling mirrors success, hiding the loading state so it does not stay up
                // after a failed request.
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(e.getErrorMessage());
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

    @Override
    public void requestCoachDetail(String orderNo, long productId) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("orderNo", orderNo);
        params.put("productId", productId + "");
        Map<String, String> request = NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params);
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(ChuGuoApi.getService().getPendingCoach(request), new BaseRequestCallback() {

            @Override
            public void requestSuccess(Object response) {
                deliver((PendingCoachResponse) response);
            }

            public void deliver(PendingCoachResponse pendingCoachResponse) {
                if (getView() != null) {
                    getView().hideLoading();
                }
                // Loading is hidden even for a null response, which then ends the call without
                // sending any message to the view.
                if (null == pendingCoachResponse) {
                    return;
                }
                Message2 message = Message2.obtain();
                message.what = 10087;
                message.obj = pendingCoachResponse;
                if (getView() != null) {
                    getView().handleMessage(message);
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
                    getView().hideLoading();
                }
            }

            @Override
            public void onRequestComplete() {
            }
        });
    }

}
