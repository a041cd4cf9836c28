/*
 * Starts, pauses and removes offline downloads of a course node's video under the CHUGUO product
 * type. The generic DownLoadPresenter entry points cast their Object argument to ChuGuoNode and
 * forward to download, pauseNode or removeNode. Download and removal run on an io thread and
 * register their subscriptions through addSubscrebe, while pausing runs on the caller's thread.
 * Each call builds an IxleriaDownLoadInfo from the node, the current user id and the download root
 * path, and hands it to DownloadFacade. DownloadQueueManager is kept in step on enqueue and pause,
 * and removal reports back to the view with message 10008.
 */
package com.ixleria.android.chuguo;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.course.DownLoadPresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ChuGuoDownloadPresenter extends DownLoadPresenter {


    /**
     * Any bean that is not a ChuGuoNode fails here with a ClassCastException; the remove and start
     * overrides below use the same cast.
     */
    @Override
    public void pauseDownLoad(Object bean) {
        final ChuGuoNode node = (ChuGuoNode) bean;
        pauseNode(node);
    }

    @Override
    public void removeDownLoad(Object bean) {
        final ChuGuoNode node = (ChuGuoNode) bean;
        removeNode(node);
    }

    @Override
    public void startDownLoad(Object bean) {
        final ChuGuoNode node = (ChuGuoNode) bean;
        download(node);
    }

    public void download(final ChuGuoNode node) {
        // A node without a positive video id never reaches the background stream; the user gets a
        // toast and nothing is queued.
        if (node.getVideoID() <= 0) {
            BaseApplication.toast(R.string.videoId_is_null);
            return;
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                // The URL is built with the current time on the io thread; a null URL ends the
                // work without emitting or completing, so the subscriber is never called.
                String url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), node.getCourseId(),
                        node.getNodeId(), node.getVideoID(), node.getHlsType(), node.getIsFree(), node.isRecommend(),false);

                if (url == null) return;

                final IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(),
                        node.getUserProductId(), node.getCourseId(), node.getNodeId(), node.getVideoID(), node.getName(),
                        url, AppPreferences.getDownloadRootPath(), node.getVideoSize(), IxleriaDownLoadProductType.CHUGUO);
                // The object returned by copyObject has its parent cleared before it is serialized
                // into downLoadInfo.obj, so the stored bytes carry no parent reference.
                ChuGuoNode nodeContainer = node.copyObject();
                nodeContainer.setParent(null);
                downLoadInfo.obj = AppUtils.serialize(nodeContainer);
                downLoadInfo.setRecommend(node.isRecommend() ? 1 : 0);

                List<IxleriaDownLoadInfo> downloadList = new ArrayList<>();
                downloadList.add(downLoadInfo);

                //交给sdk添加队列
                boolean isWaitingDownLoad = DownloadFacade.addDownloadTasks(downloadList, IxleriaDownLoadProductType.CHUGUO);
                // When DownloadFacade refuses the task, the info is not added to
                // DownloadQueueManager and no value is emitted.
                if (!isWaitingDownLoad)
                    return;
                //假的队列 当前正在下载的
                DownloadQueueManager.getInstance().enqueue((Object) downLoadInfo);

                // The emitted true goes to an empty consumer; the stream never completes, and
                // doOnSubscribe has already stored its disposable so the presenter can dispose it.
                if (e != null && !e.isDisposed()) {
                    e.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                    }
                });

    }

    /**
     * Builds the same descriptor as download, but without the serialized node, synchronously on
     * the caller's thread; it then pauses the task in DownloadFacade and drops it from
     * DownloadQueueManager. If the URL cannot be built, nothing is paused.
     */
    public void pauseNode(ChuGuoNode node) {
        String url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), node.getCourseId(),
                node.getNodeId(), node.getVideoID(), node.getHlsType(), node.getIsFree(), node.isRecommend(),false);

        if (url == null) return;

        IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(),
                node.getUserProductId(), node.getCourseId(), node.getNodeId(), node.getVideoID(),
                node.getName(), url, AppPreferences.getDownloadRootPath(),
                node.getVideoSize(), IxleriaDownLoadProductType.CHUGUO);
        downLoadInfo.setRecommend(node.isRecommend() ? 1 : 0);
        DownloadFacade.pauseTask(downLoadInfo);
        DownloadQueueManager.getInstance().removeVideo(downLoadInfo);

    }


    public void removeNode(final ChuGuoNode node) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                // Unlike download and pauseNode, this descriptor carries an empty URL and no
                // recommend flag.
                IxleriaDownLoadInfo downLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(),
                        node.getUserProductId(), node.getCourseId(), node.getNodeId(), node.getVideoID(), node.getName(),
                        "", AppPreferences.getDownloadRootPath(), node.getVideoSize(), IxleriaDownLoadProductType.CHUGUO);

                DownloadFacade.removeTasks(java.util.Collections.singletonList(downLoadInfo));

                if (e != null && !e.isDisposed()) {
                    e.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                }).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        // Loading is hidden and the toast shown only while a view is attached, but
                        // the 10008 message carrying the node is built and dispatched even when
                        // getView() is null.
                        if (getView() != null) {
                            getView().hideLoading();
                            getView().toast(getView().getContext().getString(R.string.del_success));
                        }
                        Message2 message = Message2.obtain(getView());
                        // node removed
                        message.what = 10008;
                        message.obj = node;
                        message.dispatch();
                    }
                });
    }
}
