/*
 * Loads class services in two stages. First it reads a cached response through HomeDataCache on an
 * io thread and, back on the main thread, shows it when its code is 0. Then, whether the cache
 * hit, missed or failed, it requests the same data from the network. Only a code-0 network reply
 * is written back to the cache, keyed by order number and product id.
 */
package com.ixleria.android.zhitongche.classserve;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.zhitongche.home.HomeDataCache;
import com.ixleria.android.zhitongche.model.ZTCClassServeResponse;
import com.ixleria.android.zhitongche.network.ZTCApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ClassServePresenterImpl extends ClassServePresenter {
    CourseApiProvider.CourseApi dataManager = CourseApiProvider.getCourseApi();

    @Override
    public void loadServices(long productId, String orderNo) {
        // Without an attached view there is nothing to show, so neither the cache nor the network
        // is queried.
        if (getView() == null) {
            return;
        }
        requestServices(productId, orderNo);
    }

    private void requestServices(final long productId, final String orderNo) {
        Observable.create(
                new ObservableOnSubscribe<ZTCClassServeResponse>() {
                    @Override
                    public void subscribe(@NonNull ObservableEmitter<ZTCClassServeResponse> e) throws Exception {
                        // Runs on an io thread because of subscribeOn. RxJava 2 does not accept
                        // null from onNext, so a missing cache entry ends up in the error consumer
                        // below.
                        e.onNext(new HomeDataCache().loadClassServeData(orderNo, productId));
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        handleResponse((ZTCClassServeResponse) o);
                    }

                    public void handleResponse(@NonNull ZTCClassServeResponse homeIndex) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        // A cached reply is shown only when its code is 0. In both branches the
                        // network request still follows, so the screen is refreshed after any
                        // cached display.
                        if (homeIndex != null && homeIndex.getCode() == 0) {
                            getView().showServices(homeIndex);
                            handleServicesResult(productId, orderNo, false);
                        } else {
                            handleServicesResult(productId, orderNo, true);
                        }
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }
                    // A failed cache read also falls through to the network request, whose
                    // callbacks hide the loading state.
                    public void handleError(Throwable throwable) throws Exception {
                        handleServicesResult(productId, orderNo, true);
                    }
                });
    }

    private void handleServicesResult(final long productId, final String orderNo, boolean hideLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        // The id goes in as a decimal string, e.g. 1024 becomes "1024"; productId and orderNo are
        // also passed to getClassServices as separate arguments.
        params.put("productId", productId + "");
        params.put("orderNo", orderNo);
        Observable<ZTCClassServeResponse> paramObservable = ZTCApi.getService().getClassServices(productId
                , orderNo, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(paramObservable, new BaseRequestCallback() {
            @Override
            public void onRequestPre() {
            }

            @Override
            public void onRequestComplete() {
            }

            @Override
            public void requestSuccess(Object object) {
                handleResponse((ZTCClassServeResponse) object);
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                // The exception is reported through the application before the view check, so it
                // is reported even after the screen is gone.
                BaseApplication.dealWithException(ex);
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
            }

            public void handleResponse(ZTCClassServeResponse response) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showServices(response);
                // Only a code-0 reply overwrites the cache, so a failed reply never replaces data
                // saved earlier; non-zero replies are still passed to showServices.
                if (response != null && response.getCode() == 0) {
                    new HomeDataCache().saveClassServeData(orderNo, productId, response);
                }
            }
        });
    }
}
