/*
 * Turns study-plan nodes into download work off the main thread: video nodes become
 * IxleriaDownLoadInfo records registered with DownloadFacade and queued in DownloadQueueManager,
 * while live nodes are converted to LiveDownloadEntity items and only queued. Each public method
 * wraps its work in an Observable that runs on a background scheduler, hands its Disposable to the
 * base presenter through addSubscrebe, and returns to the main thread. The two batch methods first
 * read the existing live and video tasks so that nodes already present are skipped, then tell the
 * view through a Message2 with code 10020; removal sends code 10008 instead.
 */
package com.ixleria.android.chuguobj.weektask.download;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Declares no fields of its own; every call builds fresh download info from the node it is given,
 * so no state is shared between calls apart from the subscriptions held by the base presenter.
 */
public class WeekCGBJDownloadPresenterImpl extends AbsCGBJDownloadPresenter {

    /**
     *  下载科目下所有的节点
     *
     */
    @Override
    public void startDownloadSubjectAll(final List<CGBJModule> modules) {

        // The work sits inside create so it runs on the computation scheduler chosen below rather
        // than on the calling thread.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // On a null or empty list the work returns without emitting, so the view gets no
                // 10020 message for that call.
                if (modules == null || modules.size() == 0) {
                    return;
                }

                //查看直播的下载任务
                List<LiveDownloadEntity> liveDownloadList = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getTasksByProduct(modules.get(0).getUserProductId());
                // Live ids are collected as strings and nodes are compared the same way (liveId +
                // ""), so a node whose live id is 42 matches an existing task whose id also
                // renders as "42". Only the first module's user product id is used here, so all
                // modules are expected to share one product.
                List<String> liveDownloadEntityIds = new ArrayList<>();
                if (liveDownloadList != null) {
                    for (LiveDownloadEntity liveDownloadEntity : liveDownloadList) {
                        liveDownloadEntityIds.add(liveDownloadEntity.getLiveId() + "");
                    }
                }

                //查看视频的下载任务
                List<Long> queryInfos = new ArrayList<>();
                // Existing video tasks are read once, by user plus the first module's product and
                // course; their node ids in queryInfos let the loop below skip videos that are
                // already recorded.
                List<IxleriaDownLoadInfo> ixleriaDownLoadInfoList = DownloadFacade.queryTasks(AppPreferences.getUserId(), modules.get(0).getUserProductId(),modules.get(0).getCourseId());
                Map<Long, IxleriaDownLoadInfo> infoMap = new HashMap<Long, IxleriaDownLoadInfo>();
                for (IxleriaDownLoadInfo ixleriaDownLoadInfo : ixleriaDownLoadInfoList) {
                    infoMap.put(ixleriaDownLoadInfo.getNodeId(), ixleriaDownLoadInfo);
                    queryInfos.add(ixleriaDownLoadInfo.getNodeId());
                }

                // One timestamp is taken for the whole batch, so every play URL built in the loop
                // is stamped with the same time.
                long currentTime = System.currentTimeMillis();
                for (CGBJModule cgbjModule : modules) {
                    List<CGBJNode> data = cgbjModule.getChildren();
                    if (data != null) {
                        for (CGBJNode node : data) {
                            // Only LIVE and VIDEO nodes get past this check; null nodes and every
                            // other type reach the continue in the else branch.
                            if (node != null && (node.getType() == CourseNodeTypeEnum.LIVE.value || node.getType() == CourseNodeTypeEnum.VIDEO.value)) {
                            } else {
                                continue;
                            }
                            // Live branch: a node is skipped when a live task with the same id
                            // already exists, and otherwise queued only when
                            // computeStatusFromStrings returns 3; any other status leaves it
                            // untouched.
                            if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                                if (liveDownloadEntityIds.contains(node.getLiveId() + "")){
                                    continue;
                                }
                                int courseLiveStatus = LiveRoomLauncher.computeStatusFromStrings(node.getStartTime(), node.getEndTime(), node.getActualEndTime(), node.isSupportReplay());
                                if (courseLiveStatus == 3) {
                                    LiveDownloadEntity item = LiveRoomLauncher.cgbjNodeToDownloadItem(node);
                                    DownloadQueueManager.getInstance().enqueue(item);
                                }
                            }else if(queryInfos.contains(node.getNodeId())){
                                // A video whose node id already has a stored task is not added
                                // again, so running the same batch twice does not create duplicate
                                // tasks.
                                continue;
                            } else {
                                String playUrl = PlayUrlBuilder.buildPlayUrl(currentTime, node.getCourseId(), node.getNodeId(), node.getItemId()
                                        , node.getHlsType(), 0, false, false);
                                // A video for which no play URL can be built is skipped, not
                                // stored.
                                if (playUrl == null) continue;
                                IxleriaDownLoadProductType productType = IxleriaDownLoadProductType.CHUGUOBANJIAO;
                                IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), node.getUserProductId()
                                        ,node.getCourseId(),node.getLearningSubjectId() ,node.getNodeId(),  node.getItemId(), node.getName(), playUrl,AppPreferences.getDownloadRootPath(),node.getVideoSize(), productType);
                                // Videos are both registered with DownloadFacade and enqueued,
                                // whereas the live branch above only enqueues.
                                DownloadFacade.addDownloadTask(ixleriaDownLoadInfo);
                                DownloadQueueManager.getInstance().enqueue(ixleriaDownLoadInfo);
                            }

                        }
                    }

                }

                // A single true is emitted after the whole loop, so the view is told once per
                // batch rather than once per node; nothing is emitted once the subscription has
                // been disposed.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                // Hands the Disposable to the base presenter's addSubscrebe, so it is held
                // alongside the presenter's other subscriptions.
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {

                // Runs on the main thread and sends code 10020 to the current view with no object
                // attached.
                Message2 message = Message2.obtain(getView());
                message.what = 10020;
                message.dispatch();
            }
        });
    }

    /**
     *  下载课程下面所有节点
     *
     */
    @Override
    public void startDownloadCourseAll(final List<CGBJNode> nodeList) {

        // Same flow as startDownloadSubjectAll, but over a flat node list instead of the children
        // of each module.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                if (nodeList == null || nodeList.size() == 0) {
                    return;
                }

                //查看直播的下载任务
                List<LiveDownloadEntity> liveDownloadList = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getTasksByProduct(nodeList.get(0).getUserProductId());
                // Existing live and video tasks are looked up once using the first node's product
                // and course, so the list is expected to come from a single course.
                List<String> liveDownloadEntityIds = new ArrayList<>();
                if (liveDownloadList != null) {
                    for (LiveDownloadEntity liveDownloadEntity : liveDownloadList) {
                        liveDownloadEntityIds.add(liveDownloadEntity.getLiveId() + "");
                    }
                }

                //查看视频的下载任务
                List<Long> queryInfos = new ArrayList<>();
                List<IxleriaDownLoadInfo> ixleriaDownLoadInfoList = DownloadFacade.queryTasks(AppPreferences.getUserId(), nodeList.get(0).getUserProductId(),nodeList.get(0).getCourseId());
                for (IxleriaDownLoadInfo ixleriaDownLoadInfo : ixleriaDownLoadInfoList) {
                    queryInfos.add(ixleriaDownLoadInfo.getNodeId());
                }

                // As in the module version, one timestamp is shared by all play URLs built in this
                // batch.
                long currentTime = System.currentTimeMillis();
                for (CGBJNode node : nodeList) {
                    // Written as one negated check; it keeps the same LIVE and VIDEO filter as the
                    // module version.
                    if (node == null || (node.getType() != CourseNodeTypeEnum.LIVE.value && node.getType() != CourseNodeTypeEnum.VIDEO.value)) {
                        continue;
                    }
                    if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
                        // Here the status is computed before the duplicate check, the reverse of
                        // the module version; either order queues a live node only when its status
                        // is 3 and its id is not yet present.
                        int courseLiveStatus = LiveRoomLauncher.computeStatusFromStrings(node.getStartTime(), node.getEndTime(), node.getActualEndTime(), node.isSupportReplay());
                        if (courseLiveStatus == 3) {
                            if (liveDownloadEntityIds.contains(node.getLiveId() + "")){
                                continue;
                            }
                            LiveDownloadEntity item = LiveRoomLauncher.cgbjNodeToDownloadItem(node);
                            DownloadQueueManager.getInstance().enqueue(item);
                        }
                    } else if(queryInfos.contains(node.getNodeId())){
                        // A video node that already has a stored task is skipped.
                        continue;
                    } else {
                        String playUrl = PlayUrlBuilder.buildPlayUrl(currentTime, node.getCourseId(), node.getNodeId(), node.getItemId()
                                , node.getHlsType(), 0, false, false);
                        if (playUrl == null) continue;
                        IxleriaDownLoadProductType productType = IxleriaDownLoadProductType.CHUGUOBANJIAO;
                        IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), node.getUserProductId()
                                , node.getCourseId(), node.getLearningSubjectId(), node.getNodeId(), node.getItemId(), node.getName(), playUrl,AppPreferences.getDownloadRootPath(), node.getVideoSize(), productType);
                        DownloadFacade.addDownloadTask(ixleriaDownLoadInfo);
                        DownloadQueueManager.getInstance().enqueue(ixleriaDownLoadInfo);
                    }
                }

                // Emitted once after all nodes; the early return on an empty list means no
                // emission and therefore no message.
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                // Uses the same code 10020 as the module batch, so the view receives both kinds of
                // batch in the same way.
                Message2 message = Message2.obtain(getView());
                message.what = 10020;
                message.dispatch();
            }
        });
    }


    /**
     * Starts one video node directly, with no lookup of existing tasks and no live-node branch.
     */
    @Override
    public void startDownload(final CGBJNode node) {

        // Checked on the caller's thread before anything is scheduled: an item id of 0 or less,
        // for example 0, shows a toast and returns.
        if (node.getItemId() <= 0) {
            BaseApplication.toast(R.string.videoId_is_null);
            return;
        }

        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {

                //根据视频节点信息构造下载信息并开始下载
                String playUrl = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), node.getCourseId(), node.getNodeId(), node.getItemId(), node.getHlsType(), 0, false, false);
                // A null play URL ends the work without emitting, so nothing is stored or queued.
                if (playUrl == null) return;
                IxleriaDownLoadProductType productType = IxleriaDownLoadProductType.CHUGUOBANJIAO;
                IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), node.getUserProductId()
                        ,node.getCourseId(),node.getLearningSubjectId(), node.getNodeId(),  node.getItemId(), node.getName(), playUrl,AppPreferences.getDownloadRootPath(), node.getVideoSize(), productType);

                // The single task goes through the list form addDownloadTasks together with the
                // product type, and only then is queued.
                List<IxleriaDownLoadInfo> dataList = new ArrayList<IxleriaDownLoadInfo>();
                dataList.add(ixleriaDownLoadInfo);
                DownloadFacade.addDownloadTasks(dataList, productType);

                DownloadQueueManager.getInstance().enqueue(ixleriaDownLoadInfo);
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            // Nothing happens on success; this method sends no message to the view.
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {

            }
        });
    }

    /**
     * Pauses by rebuilding the IxleriaDownLoadInfo from the node with the same fields
     * startDownload uses, instead of fetching a stored record.
     */
    @Override
    public void pauseDownLoad(final CGBJNode node) {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // The play URL is rebuilt with a fresh timestamp; if it comes back null, nothing
                // is paused or removed from the queue.
                String playUrl = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), node.getCourseId(), node.getNodeId(), node.getItemId(), node.getHlsType(), 0, false, false);
                if (playUrl == null) return;
                IxleriaDownLoadProductType productType = IxleriaDownLoadProductType.CHUGUOBANJIAO;

                IxleriaDownLoadInfo ixleriaDownLoadInfo = new IxleriaDownLoadInfo(AppPreferences.getUserId(), node.getUserProductId()
                        , node.getCourseId(),node.getLearningSubjectId(),node.getNodeId(), node.getItemId(), node.getName(), playUrl,AppPreferences.getDownloadRootPath(), node.getVideoSize(), productType);
                // Paused in DownloadFacade first, then removed from DownloadQueueManager's queue.
                DownloadFacade.pauseTask(ixleriaDownLoadInfo);
                DownloadQueueManager.getInstance().removeVideo(ixleriaDownLoadInfo);

            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            // The work above never emits a value, so this consumer is not called.
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {

            }
        });
    }

    /**
     * 删除下载
     */
    @Override
    public void removeDownLoad(final CGBJNode node) {
        // Removal runs on the io scheduler, while the other methods use the computation scheduler.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                IxleriaDownLoadProductType productType = IxleriaDownLoadProductType.CHUGUOBANJIAO;

                // No play URL is built for removal; an empty string is passed in its place, and
                // the other fields come from the node.
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(AppPreferences.getUserId(), node.getUserProductId()
                        , node.getCourseId(),node.getLearningSubjectId(),node.getNodeId(), node.getItemId(), node.getName(), ""
                        ,AppPreferences.getDownloadRootPath(), node.getVideoSize(), productType);
                info.setCourseId(node.getCourseId());
                // Removal goes through the list form with a single-element list.
                DownloadFacade.removeTasks(java.util.Collections.singletonList(info));
                if (emitter != null && !emitter.isDisposed()) {
                    emitter.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean success) throws Exception {
                // The loading and toast calls are skipped when no view is attached, yet the 10008
                // message below is dispatched either way, carrying the removed node as its object.
                if(getView() != null) {
                    getView().hideLoading();
                    getView().toast(getView().getContext().getString(R.string.del_success));
                }
                Message2 message = Message2.obtain(getView());
                message.what = 10008;
                message.obj = node;
                message.dispatch();
            }
        });
    }
}
