/*
 * Runs download add, pause and remove for a single GeneralNode, behind the generic
 * DownLoadPresenter entry points. Each operation builds an IxleriaDownLoadInfo from the node and
 * the stored user id and download root path. The download work runs inside an RxJava Observable on
 * a background scheduler and is observed on the main thread. Each subscription's Disposable is
 * passed to addSubscrebe. Only removal reports back: it hides the view's loading state, shows a
 * toast and dispatches a Message2 carrying the node.
 */
package com.ixleria.android.zhitongche.allcourse.node;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.R;
import com.ixleria.android.course.DownLoadPresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.entry.GeneralNode;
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

/**
 * 直通车课程下载presenter
 */

public class ZTCNodeDownLoadPresenter extends DownLoadPresenter {


    /**
     * The generic entry points cast the argument to GeneralNode, so any other type throws
     * ClassCastException.
     */
    @Override
    public void startDownLoad(Object object) {
        addDownLoadTask((GeneralNode) object);
    }

    @Override
    public void pauseDownLoad(Object object) {
        pauseDownLoadTask((GeneralNode) object);
    }

    @Override
    public void removeDownLoad(Object object) {
        removeDownLoadTask((GeneralNode) object);
    }


    /**
     * 添加下载任务
     */

    public void addDownLoadTask(final GeneralNode node) {
        // A video id of 0 or less ends the call with only a toast, before any background work
        // starts.
        if (node.getVideoID() <= 0) {
            BaseApplication.toast(R.string.videoId_is_null);
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                // The play URL is built from the current time and node fields, with the node id
                // passed twice.
                String playUrl = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), node.getCourseId(), node
                                .getNodeId(), node.getNodeId(), node.getHlsType(),
                        node.getIsFree(), node.getIsRecommend(), false);
                // With no play URL the subscriber returns without emitting, so no task is created
                // and nothing is reported.
                if (playUrl == null) {
                    return;
                }
                IxleriaDownLoadInfo info = null;
                List<IxleriaDownLoadInfo> list = null;
                info = new IxleriaDownLoadInfo(AppPreferences.getUserId(), node
                        .getUserProductId(), node.getCourseId(), node.getLearningSubjectId(), node
                        .getNodeId(), node.getVideoID(), node.getName(), playUrl,
                        AppPreferences.getDownloadRootPath(), node.getVideoSize(), IxleriaDownLoadProductType
                        .ZHITONGCHE);
                // A copy with its parent cleared is serialized into info.obj, so the stored node
                // has no parent link while the original node keeps its own.
                GeneralNode n = node.copyObject();
                n.setParent(null);
                info.obj = AppUtils.serialize(n);
                list = new ArrayList<>();
                list.add(info);

                // The task is registered with the download facade first and then queued in the
                // shared DownloadQueueManager.
                DownloadFacade.addDownloadTasks(list, IxleriaDownLoadProductType.ZHITONGCHE);
                DownloadQueueManager.getInstance().enqueue((Object) info);
                // Emits only while the subscription is still live; the consumer below ignores the
                // value.
                if (e != null && !e.isDisposed()) {
                    e.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer
                <Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                // Registers the Disposable with the presenter through addSubscrebe as soon as the
                // chain subscribes.
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {

            }
        });
    }

    /**
     * 暂停任务
     */
    public void pauseDownLoadTask(final GeneralNode node) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                // The info is built the same way as in addDownLoadTask, and a null URL skips the
                // pause entirely.
                String playUrl = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), node.getCourseId(), node
                                .getNodeId(), node.getNodeId(), node.getHlsType(),
                        node.getIsFree(), node.getIsRecommend(), false);
                if (playUrl == null) {
                    return;
                }
                IxleriaDownLoadInfo info = null;
                info = new IxleriaDownLoadInfo(AppPreferences.getUserId(), node
                        .getUserProductId(), node.getCourseId(), node.getLearningSubjectId(), node
                        .getNodeId(), node.getVideoID(), node.getName(), playUrl,
                        AppPreferences.getDownloadRootPath(), node.getVideoSize(), IxleriaDownLoadProductType
                        .ZHITONGCHE);
                // 暂停下载任务
                DownloadFacade.pauseTask(info);
                // After pausing, the video is taken out of the download queue. This subscriber
                // never emits, so the consumer below never runs.
                DownloadQueueManager.getInstance().removeVideo(info);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer
                <Disposable>() {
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
     * 删除任务
     */
    public void removeDownLoadTask(final GeneralNode node) {
        // Unlike add and pause, removal runs on the io scheduler and needs no play URL.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                // An empty string stands in the URL position, and the course id is set afterwards
                // through setCourseId.
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(AppPreferences
                        .getUserId(), node.getUserProductId(), node
                        .getUserProductId(), node.getLearningSubjectId(), node
                        .getNodeId(), node.getVideoID(), node.getName(), "",
                        AppPreferences.getDownloadRootPath(), node.getVideoSize(),
                        IxleriaDownLoadProductType.ZHITONGCHE);
                info.setCourseId(node.getCourseId());
                DownloadFacade.removeTasks(java.util.Collections.singletonList(info));
                if (e != null && !e.isDisposed()) {
                    e.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer
                <Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                // The loading state and toast are only touched while a view is attached.
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(getView().getContext().getString(R.string.del_success));
                }
                // The event is dispatched even when no view is attached, carrying what 10008 and
                // the removed node as obj.
                Message2 msg = Message2.obtain(getView());
                msg.what = 10008;
                msg.obj = node;
                msg.dispatch();
            }
        });
    }
}
