/*
 * Presenter for the home screen that loads index data and weekly page data the same way. It shows
 * loading, reads CGBJHomeCacheData on the io scheduler, gives any cached result to the view on the
 * main thread, then asks the server through NetworkManager. A successful server reply is passed to
 * the view and written back to the cache. Each subscription is registered through addSubscrebe,
 * and every callback checks getView() first, because the view can detach while work is pending.
 */
package com.ixleria.android.chuguobj.home.presenter;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.chuguobj.model.CGBJHomeCacheData;
import com.ixleria.android.chuguobj.model.CGBJIndexResponse;
import com.ixleria.android.chuguobj.model.ChuGuoBJPagerResponse;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;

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

public class ChuGuoBJHomePresenterImpl extends AbsChuGuoBJHomePresenter {
    /**
     * Obtained once when the presenter is constructed and shared by both request types.
     */
    MainApiClient.MainApi apiService = MainApiClient.getApi();


    @Override
    public void getIndexData(long productId, String orderNo) {
        // In this class the index flow hides loading only on a server error; on success only
        // indexDataReturn is called.
        if (getView() != null) getView().showLoading();
        getLocalData(productId, orderNo);
    }

    private void getLocalData(final long productId, final String orderNo) {
        Observable.create(new ObservableOnSubscribe<CGBJIndexResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<CGBJIndexResponse> e) throws Exception {
                        // A null from the cache becomes an RxJava error, and the error consumer
                        // still goes on to the server.
                        e.onNext(new CGBJHomeCacheData().getIndexCacheData(productId, orderNo));
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Registered through the base class as soon as the subscription starts.
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(
                        new Consumer<CGBJIndexResponse>() {
                            @Override
                            public void accept(CGBJIndexResponse response) throws Exception {

                                // The cached result is shown first, and the server is queried
                                // afterwards whether or not a cache entry existed.
                                if (response != null && getView() != null) getView().indexDataReturn(response);
                                getIndexDataFromServer(productId, orderNo);
                            }
                        }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getIndexDataFromServer(productId, orderNo);
                            }
                        }
                );
    }


    private void saveIndexData(long productId, String orderNo, CGBJIndexResponse response) {
        new CGBJHomeCacheData().insertIndexCacheData(productId, orderNo, response);
    }

    //首页数据
    private void getIndexDataFromServer(final long productId, final String orderNo) {


        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderNo);
        map.put("productId", productId + "");

        Observable<CGBJIndexResponse> cgbjHomePagerData = apiService.getCGBJIndexData(productId, orderNo, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(cgbjHomePagerData, new BaseRequestCallback<CGBJIndexResponse>() {

            @Override
            public void requestSuccess(CGBJIndexResponse data) {
                // If the view has detached, the reply is dropped and nothing is written to the
                // cache.
                if (getView() == null) {
                    return;
                }
                // A null reply still reaches the view; only non-null replies are cached.
                getView().indexDataReturn(data);
                if (data != null) {
                    saveIndexData(productId, orderNo, data);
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
                // The exception is passed to dealWithException before the view check, so it is
                // handled even when no view is attached.
                BaseApplication.dealWithException(e);
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
            }
        });

    }


    @Override
    public void getPagerData(long productId, String orderNo, int week) {

        if (getView() != null) getView().showLoading();
        // Passes the requested week, so the cache is read under that key and getServerPagerData
        // sends the week parameter only when it is positive.
        getLocalPagerData(productId, orderNo, week);
    }

    private void getLocalPagerData(final long productId, final String orderNo, final int week) {
        Observable.create(new ObservableOnSubscribe<ChuGuoBJPagerResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<ChuGuoBJPagerResponse> e) throws Exception {
                        e.onNext(new CGBJHomeCacheData().getCGBJPagerData(productId, orderNo, week));
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(
                        new Consumer<ChuGuoBJPagerResponse>() {
                            @Override
                            public void accept(ChuGuoBJPagerResponse response) throws Exception {

                                // A cache hit hides loading and fills the page at once, before the
                                // server reply arrives.
                                if (response != null && getView() != null) {
                                    getView().hideLoading();
                                    getView().fillViewPagerData(response);
                                }
                                // After a successful cache read the server is asked only when the
                                // network is available; after a failed read (below) it is asked
                                // unconditionally.
                                if (AppUtils.isNetworkAvailable()) getServerPagerData(productId, orderNo, week);
                            }
                        }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                getServerPagerData(productId, orderNo, week);
                            }
                        }
                );
    }

    //首页数据
    private void getServerPagerData(final long productId, final String orderNo, final int week) {


        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderNo);
        map.put("productId", productId + "");
        // A week of 0 or below is not sent, matching CGBJPagerDataLoader.
        if (week > 0) {
            map.put("week", week + "");
        }


        Observable<ChuGuoBJPagerResponse> cgbjHomePagerData = apiService.getCGBJPagerData(productId, orderNo, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(cgbjHomePagerData, new BaseRequestCallback<ChuGuoBJPagerResponse>() {

            @Override
            public void requestSuccess(ChuGuoBJPagerResponse data) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                // The view can receive null here, while the cache writes below run only for
                // non-null data.
                getView().fillViewPagerData(data);
                if (data != null) {

                    CGBJHomeCacheData bjHomeCacheData = new CGBJHomeCacheData();
                    // Stored twice: under the week the server reports and under the requested key.
                    // With -1 as the requested week, both a lookup by the real week number and the
                    // default lookup hit.
                    bjHomeCacheData.insertCGBJPagerData(productId, orderNo, data.getObj().getWeeks(), data);
                    bjHomeCacheData.insertCGBJPagerData(productId, orderNo, week, data);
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
                // Handled before the view check, as in the index request, and then loading is
                // hidden if the view is still attached.
                BaseApplication.dealWithException(e);
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
            }
        });

    }
}
