/*
 * Loads a week schedule for a date range, order and product and passes it to a listener, first the
 * cached copy and then the network copy. The cache is read on an io thread and delivered on the
 * main thread; once the cache step ends, by success or error, fetchPagerFromNetwork requests fresh
 * data and stores any non-null response back in HomeDataCache under the same range. The listener
 * is kept in viewRef, which each load reassigns, so a network result goes to whichever listener
 * viewRef holds when it arrives.
 */
package com.ixleria.android.zhitongche.home;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.pager.LoadListeners;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.zhitongche.model.ZTCHomePagerDataResponse;
import com.ixleria.android.zhitongche.network.ZTCApi;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class HomePagerPresenter {

    /**
     * Weak reference to the listener being served; reassigned on each load and checked for a
     * cleared referent before every callback.
     */
    private WeakReference<LoadListeners.Listener> viewRef;

    private ZTCApi.ZTCService service = ZTCApi.getService();

    /**
     * Public entry point that only forwards to loadPagerRx.
     */
    public void loadPager(String beginDate, String endDate, String orderNo, long productId, LoadListeners.Listener loadListener){
        loadPagerRx(beginDate, endDate, orderNo, productId, loadListener);
    }

    private void loadPagerRx(final String beginDate, final String endDate, final String orderNo, final long productId, final LoadListeners.Listener listener) {
       Observable.create(new ObservableOnSubscribe<ZTCHomePagerDataResponse>() {
            @Override
            public void subscribe(ObservableEmitter<ZTCHomePagerDataResponse> e) throws Exception {
                // When no row matches, loadPagerData returns null, which RxJava 2 does not emit,
                // so a cache miss ends in the error consumer below.
                e.onNext(new HomeDataCache().loadPagerData(orderNo, productId, beginDate, endDate));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                 .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Disposable disposable) throws Exception {
                        new CompositeDisposable().add(disposable);
                    }
                })
                .subscribe(new Consumer<ZTCHomePagerDataResponse>() {
                    @Override
                    public void accept(ZTCHomePagerDataResponse response) throws Exception {
                        // Cached data reaches the listener before the network call starts, so the
                        // listener gets onLoadSuccess twice when both the cache and the network
                        // have data.
                        HomePagerPresenter.this.viewRef = new WeakReference<LoadListeners.Listener>(listener);
                        if(HomePagerPresenter.this.viewRef != null && HomePagerPresenter.this.viewRef.get() != null){
                            HomePagerPresenter.this.viewRef.get().onLoadSuccess(response);
                        }
                        fetchPagerFromNetwork(beginDate, endDate, orderNo, productId, listener);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A cache miss or read failure skips the cached callback and goes straight
                        // to the network.
                        fetchPagerFromNetwork(beginDate, endDate, orderNo, productId, listener);
                    }
                });
    }

    private void fetchPagerFromNetwork(final String beginDate, final String endDate, final String orderNo, final long productId, LoadListeners.Listener loadListener) {
        // With no network connection this returns before viewRef is set or anything is sent, so
        // after a cache miss the listener hears nothing.
        if(!AppUtils.isNetworkAvailable()){
            return;
        }
        this.viewRef = new WeakReference<LoadListeners.Listener>(loadListener);
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("beginDate", beginDate);
        params.put("endDate", endDate);
        params.put("orderNo", orderNo);
        // productId is sent as its decimal string; productId and orderNo are also passed to
        // getWeekSchedule as separate arguments besides the map.
        params.put("productId", productId + "");

        Observable<ZTCHomePagerDataResponse> observable = service.getWeekSchedule(productId + "", orderNo, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<ZTCHomePagerDataResponse>() {
            @Override
            public void requestSuccess(ZTCHomePagerDataResponse response) {
                // The listener is notified even when response is null, but only non-null responses
                // are cached.
                if (HomePagerPresenter.this.viewRef != null && HomePagerPresenter.this.viewRef.get() != null) {
                    HomePagerPresenter.this.viewRef.get().onLoadSuccess(response);
                }
                if (response != null) {
                    new HomeDataCache().savePagerData(orderNo, productId, beginDate, endDate, response);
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
                // Errors go only to the application-wide handler; the listener gets no failure
                // callback.
                BaseApplication.dealWithException(e);
            }
        });

    }
}
