/*
 * Loads one week's page data for a PageRenderer listener, cache first, unless netOnly sends it
 * straight to the network. The cache path reads CGBJHomeCacheData on the io scheduler and delivers
 * on the main thread, then always continues to loadServerData. Both paths copy the product, order,
 * course, season, line and name values onto the response before calling onLoadSuccess. The
 * listener is held only through WeakReferences. The wk_loader field is shared by both paths and
 * replaced by each call.
 */
package com.ixleria.android.chuguobj.home.presenter;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.chuguobj.model.CGBJHomeCacheData;
import com.ixleria.android.chuguobj.model.ChuGuoBJPagerResponse;
import com.ixleria.android.pager.LoadListeners;
import com.ixleria.android.utils.AppPreferences;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class CGBJPagerDataLoader {
    /**
     * Shared by the cache and server paths and reassigned whenever either one runs; callbacks read
     * it when they fire, so they reach whichever listener was stored last.
     */
    private WeakReference<LoadListeners.Listener> wk_loader;


    MainApiClient.MainApi apiService;

    public CGBJPagerDataLoader() {
        apiService = MainApiClient.getApi();
    }


    /**
     * With netOnly true only the server is queried; otherwise the cached page is delivered first
     * and then refreshed from the server.
     */
    public void loadData(final long productId, final String orderNo, final int week, final long userProductId, final long courseId, final long seasonId, final long productLine, final String productName, final LoadListeners.Listener loader, boolean nocache, boolean netOnly) {

        if (netOnly) {
            loadServerData(productId, orderNo, week, userProductId, courseId, seasonId, productLine, productName, loader);
        } else {
            loadLocalData(productId, orderNo, week, userProductId, courseId, seasonId, productLine, productName, loader, nocache);
        }
    }


    private void loadLocalData(final long productId, final String orderNo, final int week, final long userProductId, final long courseId, final long seasonId, final long productLine, final String productName, final LoadListeners.Listener loader, boolean nocache) {
        // A weak reference lets the listener be collected while the background read is pending; a
        // collected listener simply receives nothing.
        final WeakReference<LoadListeners.Listener> loaderRef = new WeakReference<LoadListeners.Listener>(loader);
        Observable.create(new ObservableOnSubscribe<ChuGuoBJPagerResponse>() {
                    @Override
                    public void subscribe(ObservableEmitter<ChuGuoBJPagerResponse> e) throws Exception {
                        // A null cache result cannot be emitted in RxJava 2; the emitter turns it
                        // into an error, so the error consumer below runs and the server request
                        // still happens.
                        e.onNext(new CGBJHomeCacheData().getCGBJPagerData(productId, orderNo, week));
                    }
                }
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        new CompositeDisposable().add(disposable);
                    }
                })
                .subscribe(new Consumer<ChuGuoBJPagerResponse>() {
                               @Override
                               public void accept(ChuGuoBJPagerResponse response) throws Exception {
                                   wk_loader = loaderRef;
                                   if (wk_loader != null && wk_loader.get() != null) {
                                       // ChuGuoBJPagerRender.onClick later puts these stamped
                                       // fields into the week-task extras.
                                       if (response != null) {
                                           response.productId = productId;
                                           response.orderNo = orderNo;
                                           response.userProductId = userProductId;
                                           response.courseID = courseId;
                                           response.productLine = productLine;
                                           response.seasonId = seasonId;
                                           response.productName = productName;
                                           wk_loader.get().onLoadSuccess(response);
                                       }
                                   }
                                   // The server refresh runs after every cache delivery, even when
                                   // the listener is gone, in which case null is passed on.
                                   loadServerData(productId, orderNo, week, userProductId, courseId, seasonId, productLine, productName, loaderRef.get());
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // A failed or empty cache read goes straight to the server
                                // request.
                                loadServerData(productId, orderNo, week, userProductId, courseId, seasonId, productLine, productName, loaderRef.get());
                            }
                        });
    }


    //首页数据
    private void loadServerData(final long productId, final String orderNo, final int week, final long userProductId, final long courseId, final long seasonId, final long productLine, final String productName, LoadListeners.Listener loader) {
        // Replaces the shared field, so the success callback below reports to this call's
        // listener.
        wk_loader = new WeakReference<LoadListeners.Listener>(loader);

        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("orderNo", orderNo);
        map.put("productId", productId + "");
        // A week of 0 or below, for example -1, sends no week parameter.
        if (week > 0) {
            map.put("week", week + "");
        }


        Observable<ChuGuoBJPagerResponse> cgbjHomePagerData = apiService.getCGBJPagerData(productId, orderNo, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(map));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(cgbjHomePagerData, new BaseRequestCallback<ChuGuoBJPagerResponse>() {

            @Override
            public void requestSuccess(ChuGuoBJPagerResponse data) {
                if (data != null) {
                    // Cached under the requested week, the same key loadLocalData reads, before
                    // the identifying fields are set.
                    new CGBJHomeCacheData().insertCGBJPagerData(productId, orderNo, week, data);


                    data.productId = productId;
                    data.orderNo = orderNo;
                    data.userProductId = userProductId;
                    data.courseID = courseId;
                    data.seasonId = seasonId;
                    data.productLine = productLine;
                    data.productName = productName;

                    if (wk_loader != null && wk_loader.get() != null) {
                        wk_loader.get().onLoadSuccess(data);
                    }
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

            }
        });

    }
}
