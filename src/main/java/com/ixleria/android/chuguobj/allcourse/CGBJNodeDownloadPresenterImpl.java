/*
 * Builds a IxleriaDownLoadInfo from a GeneralNode and starts, pauses or removes that node's
 * download through DownloadFacade and DownloadQueueManager. Start and pause run on the computation
 * scheduler and rebuild the play URL from the node on every call. Removal runs on io and passes an
 * empty URL. Only removal reacts on the main thread: it updates the view and dispatches a Message2
 * carrying the removed node.
 */
package com.ixleria.android.chuguobj.allcourse;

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
 * Presenter that turns a GeneralNode into a IxleriaDownLoadInfo of product type CHUGUOBANJIAO and
 * hands it to DownloadFacade on a background scheduler. Each stream is passed to addSubscrebe when
 * it is subscribed.
 */
public class CGBJNodeDownloadPresenterImpl  extends DownLoadPresenter<GeneralNode> {
    @Override
    public void startDownLoad(final GeneralNode node) {
        // A video id of zero or below stops here with a toast; no Observable is created, so
        // nothing is queued or handed to addSubscrebe.
        if (node.getVideoID() <= 0) {
            BaseApplication.toast(R.string.videoId_is_null);
            return;
        }
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                // The URL is rebuilt on every call from the current time and the node's fields,
                // with the node id given for two arguments and the last flag false; a null result
                // ends subscribe without emitting, so no task is added.
                String playUrl = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), node.getCourseId(), node.getNodeId(), node.getNodeId(), node.getHlsType(), node.getIsFree(), node.getIsRecommend(), false);
                if (playUrl == null) {
                    return;
                }
                IxleriaDownLoadInfo item = new IxleriaDownLoadInfo(
                        AppPreferences.getUserId(),
                        node.getUserProductId(),//用户课程id
                        node.getCourseId(),//课程id
                        node.getLearningSubjectId(),//科目编码
                        node.getNodeId(),//节点id
                        node.getVideoID(),//videoId
                        node.getName(),
                        playUrl,
                        AppPreferences.getDownloadRootPath(),
                        node.getVideoSize(),
                        IxleriaDownLoadProductType.CHUGUOBANJIAO);
                //去掉父节点后再序列化
                GeneralNode newInfo = node.copyObject();
                // Cleared on the copy returned by copyObject rather than on node, so the caller's
                // node keeps its parent while the serialized form omits it.
                newInfo.setParent(null);
                // The serialized node travels with the download info in its obj field.
                item.obj = AppUtils.serialize(newInfo);
                List<IxleriaDownLoadInfo> list = new ArrayList<IxleriaDownLoadInfo>();
                list.add(item);
                // The one-item list registers the task with DownloadFacade before the same item is
                // placed in DownloadQueueManager's queue below.
                DownloadFacade.addDownloadTasks(list, IxleriaDownLoadProductType.CHUGUOBANJIAO);
                //放入下载队列
                DownloadQueueManager.getInstance().enqueue(item);
                // Emission is skipped once the stream is disposed; the value only reaches a
                // consumer whose body is empty.
                if (subscriber != null && !subscriber.isDisposed()) {
                    subscriber.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // doOnSubscribe sits below subscribeOn, so the Disposable reaches
                        // addSubscrebe on the calling thread at subscription time, before the
                        // background work starts.
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean success) throws Exception {
                    }
                });
    }

    @Override
    public void pauseDownLoad(final GeneralNode node) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                // Built from the same node fields as in startDownLoad, but without the serialized
                // node in obj; a null URL again ends the work with nothing done.
                String playUrl = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), node.getCourseId(), node.getNodeId(), node.getNodeId(), node.getHlsType(), node.getIsFree(), node.getIsRecommend(), false);
                if (playUrl == null) {
                    return;
                }
                IxleriaDownLoadProductType productType = IxleriaDownLoadProductType.CHUGUOBANJIAO;
                IxleriaDownLoadInfo item = new IxleriaDownLoadInfo(
                        AppPreferences.getUserId(),
                        node.getUserProductId(),//用户课程id
                        node.getCourseId(),//课程id
                        node.getLearningSubjectId(),//科目编码
                        node.getNodeId(),//节点id
                        node.getVideoID(),//videoId
                        node.getName(),
                        playUrl,
                        AppPreferences.getDownloadRootPath(),
                        node.getVideoSize(),
                        productType);
                // The task is paused in DownloadFacade first and then dropped from the waiting
                // queue; nothing is emitted, so the empty consumer never runs.
                DownloadFacade.pauseTask(item);
                //waiting队列
                DownloadQueueManager.getInstance().removeVideo(item);
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean success) throws Exception {
                    }
                });
    }

    @Override
    public void removeDownLoad(final GeneralNode node) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> subscriber) throws Exception {
                // Removal needs no play URL, so an empty string is passed; the constructor's third
                // argument here is the user product id, and the course id is set on the info
                // afterwards.
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(
                        AppPreferences.getUserId(),
                        node.getUserProductId(),//用户课程id
                        node.getUserProductId(),//用户课程id
                        node.getLearningSubjectId(),//科目编码
                        node.getNodeId(),//节点id
                        node.getVideoID(),//videoId
                        node.getName(),
                        "",
                        AppPreferences.getDownloadRootPath(),
                        node.getVideoSize(),
                        IxleriaDownLoadProductType.CHUGUOBANJIAO
                );
                info.setCourseId(node.getCourseId());
                // After the task list is removed, the emitted true is what triggers the
                // main-thread updates below.
                DownloadFacade.removeTasks(java.util.Collections.singletonList(info));
                if (subscriber != null && !subscriber.isDisposed()) {
                    subscriber.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean success) throws Exception {
                        // View work is guarded because the screen may have detached while the io
                        // work ran; the Message2 below is still dispatched either way, with
                        // getView possibly null.
                        if (getView() != null) {
                            getView().hideLoading();
                            getView().toast(getView().getContext().getString(R.string.del_success));
                        }
                        Message2 message2 = Message2.obtain(getView());
                        // Listeners receive code 10008 with the removed node as obj.
                        message2.what = 10008;
                        message2.obj = node;
                        message2.dispatch();
                    }
                });
    }
}
