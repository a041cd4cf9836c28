/*
 * Implements the settings presenter with two separate flows. loadDownloads queries the user's
 * course download records and the live-download summaries on a computation thread. It keeps the
 * entries that match a SharkModel in the given data and sends both filtered lists to the view as
 * message 101 on the main thread. checkUpdate posts an update request through NetworkManager and
 * passes the response to the view as message 50007. checkUpdateSilently makes the same call with
 * network errors suppressed. The two list fields are shared between the background filtering step
 * and the main-thread dispatch.
 */
package com.ixleria.android.home.my.setting;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CheckUpdateResponse;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadProduct;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * Each loadDownloads call replaces both lists with new ones holding only its matches.
 */
public class SettingPresenterImpl extends SettingPresenter {
    /**
     * Filtered course tasks from the latest loadDownloads call, read by the main-thread consumer
     * after the background step has refilled it.
     */
    List<DownloadTaskInfo> courseDownloads = new ArrayList<>();
    /**
     * Live-download summaries whose userProductId equals a SharkModel's user product id in the
     * latest data. One entry is added per matching model, so repeated ids in data give repeated
     * entries.
     */
    List<LiveDownloadProduct> liveDownloads = new ArrayList<>();

    @Override
    public void loadDownloads(final String userId, final List<Object> data) {
        // Holds the full, unfiltered record list that gets emitted. The view is sent the two
        // filtered fields instead.
        final List<DownloadTaskInfo> result = new ArrayList<>();
        Observable.create(new ObservableOnSubscribe<List<DownloadTaskInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DownloadTaskInfo>> e) throws Exception {
                // Runs on the computation scheduler because of subscribeOn below, so the record
                // query stays off the main thread.
                List<DownloadTaskInfo> tasks = DownloadFacade.queryTaskRecords(userId);
                result.clear();
                result.addAll(tasks);
                // Must come before the two filter calls, which only append to these fields.
                courseDownloads = new ArrayList<>();
                liveDownloads = new ArrayList<>();
                filterCourseDownloads(result, data);
                filterLiveDownloads(data);
                // An exception thrown anywhere in this block, for example by the query, reaches
                // the error consumer below instead of the success one.
                e.onNext(result);
            }
        }).subscribeOn(Schedulers.computation())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Hands the subscription to the base class through addSubscrebe, so the
                        // presenter holds it alongside its other subscriptions.
                        addSubscrebe(disposable);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DownloadTaskInfo>>() {
                               @Override
                               public void accept(@NonNull List<DownloadTaskInfo> downloadTaskInfos) throws Exception {
                                   // Message 101 carries the course matches in obj and the live
                                   // matches in arg1. Both are read from the fields here on the
                                   // main thread.
                                   Message2 message = Message2.obtain(getView());
                                   message.what = 101;
                                   message.obj = courseDownloads;
                                   message.arg1 = liveDownloads;
                                   message.dispatch();
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Toasts the exception's toString text, which is its class name
                                // followed by its message.
                                SettingPresenterImpl.this.getView().toast("" + throwable.toString());
                            }
                        });

    }

    @Override
    public void checkUpdate(String token, int userId, final boolean showError) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("app_id", token);
        Observable<CheckUpdateResponse> observable = MainApiClient.getApi().checkUpdate(NetworkManager.getInstance
                (IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<CheckUpdateResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(CheckUpdateResponse o) {
                handleCheckUpdate(o);
            }

            @Override
            public void onRequestError(IxleriaException tr) {
                // On failure, a view that asked for errors gets the net_error toast and has its
                // loading indicator hidden. With showError false nothing happens at all, and the
                // indicator stays up.
                if (getView() != null) {
                    if (showError) {
                        getView().toast(BaseApplication.getBaseApplication().getString(R.string.net_error));
                        getView().hideLoading();
                    }
                }
            }

            @Override
            public void onRequestComplete() {

            }

            // Builds message 50007 with the response in obj and the int argument in arg1, and
            // delivers it straight to handleMessage. hideLoading then runs whenever a view is
            // attached, whatever showError was.
            public void handleCheckUpdate(CheckUpdateResponse response) {
                Message2 message = Message2.obtain();
                message.what = 50007;
                message.obj = response;
                message.arg1 = userId;
                if (getView() != null) {
                    getView().handleMessage(message);
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
            }
        });
    }

    @Override
    public void checkUpdateSilently(String token, int userId) {
        // Same request with showError false, so network failures produce no toast and leave
        // loading untouched.
        checkUpdate(token, userId, false);
    }

    /**
     * Nested loop over every summary and every data item, so P products and N items make P×N
     * comparisons. A null or empty summary list leaves liveDownloads empty. Example: with products
     * 5 and 7 and two SharkModels both with id 7, liveDownloads holds product 7 twice.
     */
    private void filterLiveDownloads(List<Object> data) {
        List<LiveDownloadProduct> products = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getSummaries();
        if (products != null && products.size() > 0) {
            for (LiveDownloadProduct p : products) {
                for (Object o : data) {
                    if (o instanceof SharkModel) {
                        if (((SharkModel) o).getUserProductId() == p.userProductId) {
                            liveDownloads.add(p);
                        }
                    }
                }
            }
        }
    }

    /**
     * Entries in data that are not SharkModel are skipped. Each SharkModel adds every matching
     * task in result, so one task is added once per model it matches.
     */
    private void filterCourseDownloads(List<DownloadTaskInfo> result, List<Object> data) {
        for (Object o : data) {
            if (o instanceof SharkModel) {
                SharkModel m = (SharkModel) o;
                for (DownloadTaskInfo p : result) {
                    if (p.downloadedBytes == m.getUserProductId()) {
                        courseDownloads.add(p);
                    }
                }
            }
        }
    }
}
