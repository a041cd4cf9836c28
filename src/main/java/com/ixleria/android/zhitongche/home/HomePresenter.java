/*
 * Presenter for the home screen's month schedule and express data, each loaded cache-first. For
 * each kind, HomeDataCache is read on an io thread and the result handled on the main thread; a
 * cache hit is shown at once and then refreshed from the network, while a miss or read error goes
 * straight to the network. Network results are shown through getView() and written back to the
 * cache. The loading indicator is shown only on the month schedule path, and only when nothing
 * cached was shown.
 */
package com.ixleria.android.zhitongche.home;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.zhitongche.model.ZTCHomeData;
import com.ixleria.android.zhitongche.model.ZTCHomeExpressData;
import com.ixleria.android.zhitongche.network.ZTCApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class HomePresenter extends ZTCHomePresenter {

    /**
     * Network service from ZTCApi, fetched once per presenter.
     */
    ZTCApi.ZTCService service = ZTCApi.getService();

    /**
     * Runs the month schedule load, cache type 1 and then getMonthSchedule; nothing happens when
     * no view is attached.
     */
    @Override
    public void loadExpressData(int year, int month, String orderNo, long productId) {
        if(getView() == null){
            return;
        }
        this.loadHomeRx(year, month, orderNo, productId);
    }

    private void loadHomeRx(final int year, final int month, final String orderNo, final long productId) {
        Observable.create(new ObservableOnSubscribe<ZTCHomeData>() {
            @Override
            public void subscribe(ObservableEmitter<ZTCHomeData> e) throws Exception {
                // A cache miss returns null, which RxJava 2 does not emit; it arrives in the error
                // consumer instead.
                e.onNext(new HomeDataCache().loadHomeData(year, month, productId, orderNo));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<ZTCHomeData>() {
                    @Override
                    public void accept(ZTCHomeData data) throws Exception {
                        // The view may have detached while the cache was read on the io thread.
                        if (getView() == null) {
                            return;
                        }
                        getView().hideLoading();
                        if(data != null) {
                            getView().showHomeData(data);
                            // Cached data is already on screen, so the refresh runs without the
                            // loading indicator.
                            fetchHomeFromNetwork(year, month, orderNo, productId, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Cache miss or failure: nothing is on screen yet, so the network fetch
                        // shows the loading indicator.
                        fetchHomeFromNetwork(year, month, orderNo, productId, true);
                    }
                });
    }

    /**
     * Argument order differs from saveHomeData, which takes productId before orderNo.
     */
    private void cacheHomeData(int year, int month, String orderNo, long productId, ZTCHomeData data) {
        new HomeDataCache().saveHomeData(year, month, productId, orderNo, data);
    }

    /**
     * showLoading is true only when no cached data was shown first.
     */
    private void fetchHomeFromNetwork(final int year, final int month, final String orderNo, final long productId, boolean showLoading) {
        if(showLoading) {
            getView().showLoading();
        }
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        // year and month are sent only when both are positive; with 0 and 0 the request carries
        // neither, and the response's own year and month are used for caching.
        if (year > 0 && month > 0) {
            params.put("year", year + "");
            params.put("month", month + "");
        }
        params.put("orderNo", orderNo);
        params.put("productId", productId + "");

        Observable<ZTCHomeData> observable = service.getMonthSchedule(productId + "", orderNo, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ZTCHomeData>() {
            @Override
            public void requestSuccess(ZTCHomeData response) {
                if(getView() == null){
                    return;
                }
                getView().hideLoading();
                getView().showHomeData(response);
                // A request made with year 0 and month 0 is cached under 0 and 0, so the next
                // default load finds it in loadHomeRx.
                if (year == 0 && month == 0) {
                    cacheHomeData(year, month, orderNo, productId, response);
                }
                // A successful response is also cached under the year and month it reports.
                // Example: a default request (0, 0) whose obj reports month 5 is stored twice,
                // under (0, 0) and under its reported year with month 5, so a later explicit
                // request for that month hits the cache.
                if (response != null && response.getCode() == 0 && response.getObj() != null) {
                    cacheHomeData(response.getObj().getYear(), response.getObj().getMonth(), orderNo, productId, response);
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                // Failures go to the shared handler first; the indicator is hidden only if a view
                // is still attached.
                BaseApplication.dealWithException(e);
                if(getView() == null){
                    return;
                }
                getView().hideLoading();
            }
        });
    }

    /**
     * Runs the express load, cache type 2 and then getIndexData, keyed only by product and order.
     */
    @Override
    public void loadHomeData(long productId, String orderNo) {
        loadExpressRx(productId, orderNo);
    }

    private void loadExpressRx(final long productId, final String orderNo) {
        Observable.create(new ObservableOnSubscribe<ZTCHomeExpressData>() {
            @Override
            public void subscribe(ObservableEmitter<ZTCHomeExpressData> e) throws Exception {
                e.onNext(new HomeDataCache().loadExpressData(orderNo, productId));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<ZTCHomeExpressData>() {
                    @Override
                    public void accept(ZTCHomeExpressData data) throws Exception {
                        if(data != null) {
                            // A cached copy is shown and then refreshed from the network; on a
                            // miss, routed to the error consumer, only the network fetch runs.
                            getView().showExpressData(data);
                            fetchExpressFromNetwork(productId, orderNo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        fetchExpressFromNetwork(productId, orderNo);
                    }
                });
    }

    private void cacheExpressData(long productId, String orderNo, ZTCHomeExpressData data) {
        new HomeDataCache().saveExpressData(orderNo, productId, data);
    }

    private void fetchExpressFromNetwork(final long productId, final String orderNo) {
        // With no network connection nothing further happens: the loading state is left as it is
        // and no error is reported.
        if(!AppUtils.isNetworkAvailable()){
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("orderNo", orderNo);
        params.put("productId", productId + "");

        Observable<ZTCHomeExpressData> observable = service.getIndexData(productId + "", orderNo, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ZTCHomeExpressData>() {
            @Override
            public void requestSuccess(ZTCHomeExpressData response) {
                if(getView() == null){
                    return;
                }
                getView().hideLoading();
                // The view gets the response even when it is null; only non-null responses are
                // cached.
                getView().showExpressData(response);
                if (response != null) {
                    cacheExpressData(productId, orderNo, response);
                }
            }

            @Override
            public void onRequestPre() {

            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                BaseApplication.dealWithException(e);
                if(getView() == null){
                    return;
                }
                getView().hideLoading();
            }
        });
    }

}
