/*
 * Loads the course service list for one product and order, cache first and then network.
 * getCGBJServiceData does nothing without an attached view. Otherwise getLocalData reads
 * CGBJHomeCacheData on an io thread, then on the main thread shows a usable cached copy and calls
 * getServerData in every case. The network reply goes to the view and, when its code is 0, is
 * written back to the cache, so the next visit can show it at once.
 */
package com.ixleria.android.chuguobj.cgbjservice;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.chuguobj.model.CGBJHomeCacheData;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CGBJServePresenterImpl extends AbsCGBJServePresenter {
    CourseApiProvider.CourseApi apiService;

    public CGBJServePresenterImpl(){
        apiService = CourseApiProvider.getCourseApi();
    }

    @Override
    public void getCGBJServiceData(final long productId,final String orderNo) {
        if (getView() == null) {
            return;
        }
        getLocalData(productId,orderNo);
    }

    private void getLocalData(final long productId,final String orderNo){
        Observable.create(new ObservableOnSubscribe<CommonServicesResponse>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<CommonServicesResponse> emitter) throws Exception {
                // RxJava 2 turns an emitted null into a NullPointerException error, so a cache
                // read that returns null ends in the error consumer below.
                emitter.onNext(new CGBJHomeCacheData().getCGBJServiceData(productId,orderNo));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommonServicesResponse>() {
                    @Override
                    public void accept(@NonNull CommonServicesResponse response) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // Cached data counts only with code 0; the server is asked either way,
                        // with showLoading true when nothing usable was shown.
                        if(response!=null&&response.getCode()==0) {
                            getView().getCGBJServiceSuccess(response);
                            getServerData(productId,orderNo,false);
                        }else{
                            getServerData(productId,orderNo,true);
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed cache read still falls back to the network.
                        getServerData(productId,orderNo,true);
                    }
                });
    }


    private void getServerData(final long productId,final String orderNo,final boolean showLoading) {
        Map<String,String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("productId",""+productId);
        params.put("orderNo",orderNo);
        // orderNo and productId go both as call arguments and in the parameter map with the sid,
        // which is passed through getRequestMap first.
        final Observable<CommonServicesResponse> call = apiService.getCommonServices(orderNo,productId,NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(call, new BaseRequestCallback<CommonServicesResponse>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(CommonServicesResponse response) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // The view receives the reply whatever its code, but only a code 0 reply replaces
                // the cached copy.
                getView().getCGBJServiceSuccess(response);
                if(response!=null&&response.getCode()==0) {
                    new CGBJHomeCacheData().insertCGBJServiceData(productId,orderNo, response);
                }
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // The exception is handled before the view check, so errors are reported even
                // after the screen is gone.
                BaseApplication.dealWithException(e);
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
}
