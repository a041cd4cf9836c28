/*
 * Loads one week's task list for a course product, shows it on the attached view, and later
 * refreshes it with local state. A week request first emits any cached response and then, when the
 * network is up, the server response, which getServerWeekTaskData also writes to the cache. Each
 * emission passes two map steps: one stamps the nodes with the user product and course ids and
 * merges download state from the video download records and the live download manager; the other
 * merges study progress from the local study-record stores. refushCourseState runs the same
 * merges, plus download percentages and the last-learned flag, in place over a response the caller
 * already holds. Two more requests fetch live play parameters and one node's state, and dispatch
 * them to the view as Message2 messages numbered 10041 and 10075.
 */
package com.ixleria.android.chuguobj.weektask.presenter;

import android.util.LongSparseArray;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.api.MainApiClient;
import com.ixleria.android.chuguobj.model.CGBJHomeCacheData;
import com.ixleria.android.chuguobj.model.CGBJWeekTaskResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LastLearningCGBJ;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * Presenter for the week task screen. It reaches the view through getView() from
 * AbsCGBJWeekPresenter, and it registers its local Rx subscriptions with addSubscrebe from the
 * same base class.
 */
public class CGBJWeekTaskPresenterImpl extends AbsCGBJWeekPresenter {

    /**
     * API client used for the week task request and the single-node state request. Both clients
     * are fetched once, when the presenter is constructed.
     */
    private MainApiClient.MainApi apiService = MainApiClient.getApi();
    /**
     * API client used only for the live play parameter request in getLivePlayParam.
     */
    private CourseApiProvider.CourseApi commonApiService = CourseApiProvider.getCourseApi();

    /**
     * Shows the loading indicator, then hands off to the cache-then-server loader. The indicator
     * is hidden later, by the subscriber when data arrives or by one of the failure branches.
     */
    @Override
    public void requestWeekTaskData(final long productId, final String orderNo, final int week, final long userProductId) {
        if (getView() != null) {
            getView().showLoading();
        }
        // Every argument is passed through unchanged. productId, orderNo and week form the cache
        // key, and userProductId is stamped onto each node and used in the local download and
        // study-record queries.
        getLocalWeekTaskData(productId, orderNo, week, userProductId);
    }

    private void getLocalWeekTaskData(final long productId, final String orderNo, final int week, final long userProductId) {
        // The stream can emit twice: first the cached response, then the server response. Each one
        // passes through the same maps and reaches getWeekDataSuccess. With no cache row and no
        // network, nothing is emitted and only the loading indicator is hidden. The emitter never
        // completes, so the subscription stays open until it is disposed.
        Observable.create(new ObservableOnSubscribe<CGBJWeekTaskResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<CGBJWeekTaskResponse> emitter) throws Exception {
                // The cache is read with the same productId, orderNo and week key that
                // insertCGBJWeekTaskData writes in getServerWeekTaskData. So the last successful
                // server response for this week becomes the cached emission on the next call.
                CGBJHomeCacheData cacheData1 = new CGBJHomeCacheData();
                CGBJWeekTaskResponse cacheData = cacheData1.getCGBJWeekTaskData(productId, orderNo, week);
                if (cacheData != null) {
                    XLog.debug("getLocalWeekTaskData", "-------1----" +System.currentTimeMillis());
                    emitter.onNext(cacheData);
                }

                // A server request is made whenever the network is up, even if a cached copy was
                // already emitted. With no network but a cached copy, the cached copy alone is
                // shown, and the subscriber hides the loading indicator.
                if (AppUtils.isNetworkAvailable()) {
                    XLog.debug("getLocalWeekTaskData", "-------2----" +System.currentTimeMillis());
                    // On success, getServerWeekTaskData has already written the response to the
                    // cache before this callback emits it into the same stream.
                    getServerWeekTaskData(productId, orderNo, week, new LoadCallback<CGBJWeekTaskResponse>() {
                        @Override
                        public void onLoadSuccess(CGBJWeekTaskResponse weekTaskResponse) {
                            emitter.onNext(weekTaskResponse);
                        }

                        // This is only reached when the server answers with a null body. A network
                        // error goes to onRequestError in getServerWeekTaskData, which hides the
                        // loading indicator itself and never calls this callback.
                        @Override
                        public void onLoadFail(IxleriaException e) {
                            //请求失败
                            AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                                @Override
                                public void run() {
                                    if (getView() == null) {
                                        return;
                                    }
                                    getView().hideLoading();
                                }
                            });
                        }
                    });
                } else if (cacheData == null) {
                    // No network and no cache: nothing will be emitted, so the only visible result
                    // is that the loading indicator goes away.
                    AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().hideLoading();
                            }
                        }
                    });
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Hands the subscription to the base presenter so that it is tracked with
                        // the presenter's other disposables.
                        addSubscrebe(disposable);
                    }
                })
                .map(new Function<CGBJWeekTaskResponse, CGBJWeekTaskResponse>() {
                    @Override
                    public CGBJWeekTaskResponse apply(final CGBJWeekTaskResponse weekTaskResponse) throws Exception {
                        XLog.debug("getLocalWeekTaskData", "-------3----" +System.currentTimeMillis());
                        // The course id comes from the response itself. It keys the download query
                        // and is stamped onto every visited node.
                        long courseId = weekTaskResponse.getObj().getCourseId();
                        // Fetches this user's download records for the user product and course.
                        // They are turned into lookups by node id so that each node costs one map
                        // read rather than one query.
                        List<IxleriaDownLoadInfo> queryTasks = DownloadFacade.queryTasks(AppPreferences.getUserId(), userProductId, courseId);
                        Map<Long, Integer> downLoadStateMap = new HashMap<>();
                        Map<Long, String> rootPathMap = new HashMap<>();
                        // Node id maps to download state and root path. When two records share a
                        // node id, the later record in the query result overwrites the earlier
                        // one.
                        for (IxleriaDownLoadInfo ixleriaDownLoadInfo : queryTasks) {
                            downLoadStateMap.put(ixleriaDownLoadInfo.getNodeId(), ixleriaDownLoadInfo.getDownLoadState());
                            rootPathMap.put(ixleriaDownLoadInfo.getNodeId(), ixleriaDownLoadInfo.getRootPath());
                        }
                        if (weekTaskResponse != null && weekTaskResponse.getObj() != null) {
                            boolean isBySubject = weekTaskResponse.getObj().isBySubject();
                            // Responses come in two shapes: subject modules, each holding its own
                            // child nodes, or one flat child list. Both branches apply the same
                            // per-node rules, and modules whose child list is null are skipped.
                            if (isBySubject) {
                                List<CGBJModule> subjectList = weekTaskResponse.getObj().getSubjectList();
                                for (CGBJModule cgbjModule : subjectList) {
                                    if (cgbjModule.getChildren() != null) {
                                        for (CGBJNode cgbjNode : cgbjModule.getChildren()) {
                                            cgbjNode.setUserProductId(userProductId);
                                            cgbjNode.setCourseId(courseId);

                                            // Only the video branch reassigns this local. A live
                                            // node whose task is not found keeps whatever
                                            // downLoadState it already carried.
                                            Integer downLoadState = -1;
                                            // Live nodes take their state from the live download
                                            // manager, using a task id built from the current user
                                            // id and the node's attachment id. Video nodes use the
                                            // download-record maps, and other node types get no
                                            // download state here.
                                            if (cgbjNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                                                KLiveDownloadManager manager = KLiveDownloadManager.getInstance(IxleriaApp.getInstance());
                                                String taskId = AppPreferences.getUserId() + cgbjNode.getAttachments().getId();
                                                LiveDownloadEntity liveDownloadEntity = manager.findTask(taskId);
                                                if (liveDownloadEntity != null) {
                                                    cgbjNode.downLoadState = liveDownloadEntity.getDownStatus();
                                                }
                                            } else if (cgbjNode.getType() == CourseNodeTypeEnum.VIDEO.value) {
                                                downLoadState = downLoadStateMap.get(cgbjNode.getNodeId());
                                                // A video node with no download record gets -1 and
                                                // an empty root path.
                                                cgbjNode.downLoadState = downLoadState == null ? -1 : downLoadState;
                                                String rootPath = rootPathMap.get(cgbjNode.getNodeId());
                                                cgbjNode.downloadRootPath = rootPath == null ? "" : rootPath;
                                                // When the download queue is empty and nothing is
                                                // running, a record still marked STARTED or WAIT
                                                // cannot be progressing. Such a node is shown as
                                                // PAUSED; for example, a node stored as WAIT after
                                                // the app was killed shows as PAUSED.
                                                if (DownloadQueueManager.getInstance().isQueueEmpty()
                                                        && !DownloadFacade.hasRunningTasks()) {
                                                    if (cgbjNode.downLoadState == DownLoadTaskState.STARTED.value || cgbjNode.downLoadState == DownLoadTaskState.WAIT.value) {
                                                        cgbjNode.downLoadState = DownLoadTaskState.PAUSED.value;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Flat layout: the same stamping and download-state rules as the
                                // module branch, applied straight to the week's child nodes.
                                List<CGBJNode> children = weekTaskResponse.getObj().getChildren();
                                for (CGBJNode cgbjNode : children) {
                                    cgbjNode.setUserProductId(userProductId);
                                    cgbjNode.setCourseId(courseId);

                                    Integer downLoadState = -1;
                                    if (cgbjNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                                        KLiveDownloadManager manager = KLiveDownloadManager.getInstance(IxleriaApp.getInstance());
                                        String taskId = AppPreferences.getUserId() + cgbjNode.getAttachments().getId();
                                        LiveDownloadEntity liveDownloadEntity = manager.findTask(taskId);
                                        if (liveDownloadEntity != null) {
                                            cgbjNode.downLoadState = liveDownloadEntity.getDownStatus();
                                        }
                                    } else if (cgbjNode.getType() == CourseNodeTypeEnum.VIDEO.value) {
                                        downLoadState = downLoadStateMap.get(cgbjNode.getNodeId());
                                        cgbjNode.downLoadState = downLoadState == null ? -1 : downLoadState;
                                        String rootPath = rootPathMap.get(cgbjNode.getNodeId());
                                        cgbjNode.downloadRootPath = rootPath == null ? "" : rootPath;
                                        if (DownloadQueueManager.getInstance().isQueueEmpty()
                                                && !DownloadFacade.hasRunningTasks()) {
                                            if (cgbjNode.downLoadState == DownLoadTaskState.STARTED.value || cgbjNode.downLoadState == DownLoadTaskState.WAIT.value) {
                                                cgbjNode.downLoadState = DownLoadTaskState.PAUSED.value;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return weekTaskResponse;
                    }
                })
                .map(new Function<CGBJWeekTaskResponse, CGBJWeekTaskResponse>() {
                    @Override
                    public CGBJWeekTaskResponse apply(CGBJWeekTaskResponse weekTaskResponse) throws Exception {

                        // Second pass: merges locally recorded study progress into the nodes that
                        // the first pass already stamped.
                        long courseId = weekTaskResponse.getObj().getCourseId();
                        // Live records are looked up by user and user product only. Other records
                        // are also filtered by the response's course id.
                        List<StudyRecord_Live> queryStudyRecord = new StudyRecordDataSource_Live().queryStudyRecord(AppPreferences.getUserId(), userProductId);
                        List<StudyRecord> queryStudyRecord2 = new StudyRecordDataSource().queryStudyRecord(AppPreferences.getUserId(), userProductId, weekTaskResponse.getObj().getCourseId());
                        Map<String, String> liveProgressMap = new HashMap<>();
                        Map<String, String> progressMap = new HashMap<>();
                        Map<String, String> processDescMap = new HashMap<>();
                        // Live progress is keyed by the live id as a string, so that it matches
                        // the live-id lookup below.
                        if (queryStudyRecord != null && queryStudyRecord.size() > 0) {
                            for (StudyRecord_Live studyRecord : queryStudyRecord) {
                                liveProgressMap.put(studyRecord.getLiveId() + "", studyRecord.getProcess());
                            }
                        }
                        // Other progress and its description are keyed by the record's path id.
                        // That id is compared with each node's node id, so a record with path id
                        // 42 feeds node 42 through the key "42". A later record with the same key
                        // replaces an earlier one.
                        if (queryStudyRecord2 != null && !queryStudyRecord2.isEmpty()) {
                            for (StudyRecord studyRecord : queryStudyRecord2) {
                                progressMap.put(String.valueOf(studyRecord.getPathId()), studyRecord.getProcess());
                                processDescMap.put(String.valueOf(studyRecord.getPathId()), studyRecord.getProcessDesc());
                            }
                        }
                        if (weekTaskResponse != null && weekTaskResponse.getObj() != null) {
                            boolean isBySubject = weekTaskResponse.getObj().isBySubject();
                            if (isBySubject) {
                                //课程是以模块展示
                                List<CGBJModule> subjectList = weekTaskResponse.getObj().getSubjectList();
                                for (CGBJModule cgbjModule : subjectList) {
                                    if (cgbjModule.getChildren() != null) {
                                        for (CGBJNode cgbjNode : cgbjModule.getChildren()) {
                                            cgbjNode.setUserProductId(userProductId);
                                            cgbjNode.setCourseId(courseId);
                                            // Live nodes read progress by live id. All other types
                                            // read progress and description by node id.
                                            if (cgbjNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                                                if (liveProgressMap.containsKey(cgbjNode.getLiveId() + "")) {
                                                    // The stored progress is text; for example "0.75"
                                                    // becomes 0.75 through parseDouble. A node with no
                                                    // matching record keeps the progress it already has.
                                                    cgbjNode.setProcess(Double.parseDouble(liveProgressMap.get(cgbjNode.getLiveId() + "")));
                                                }
                                            } else {
                                                if (progressMap.containsKey(cgbjNode.getNodeId() + "")) {
                                                    cgbjNode.setProcess(Double.parseDouble(progressMap.get(cgbjNode.getNodeId() + "")));
                                                }
                                                // The description is copied as stored, with no
                                                // parsing, and only when a record exists for the
                                                // node.
                                                if (processDescMap.containsKey(cgbjNode.getNodeId() + "")) {
                                                    cgbjNode.setProcessDesc(processDescMap.get(cgbjNode.getNodeId() + ""));
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Flat layout: the same progress rules as the module branch.
                                List<CGBJNode> children = weekTaskResponse.getObj().getChildren();
                                for (CGBJNode cgbjNode : children) {
                                    cgbjNode.setUserProductId(userProductId);
                                    cgbjNode.setCourseId(courseId);
                                    if (cgbjNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                                        if (liveProgressMap.containsKey(cgbjNode.getLiveId() + "")) {
                                            cgbjNode.setProcess(Double.parseDouble(liveProgressMap.get(cgbjNode.getLiveId() + "")));
                                        }
                                    } else {
                                        if (progressMap.containsKey(cgbjNode.getNodeId() + "")) {
                                            cgbjNode.setProcess(Double.parseDouble(progressMap.get(cgbjNode.getNodeId() + "")));
                                        }

                                        if (processDescMap.containsKey(cgbjNode.getNodeId() + "")) {
                                            cgbjNode.setProcessDesc(processDescMap.get(cgbjNode.getNodeId() + ""));
                                        }
                                    }
                                }
                            }
                        }
                        return weekTaskResponse;
                    }
                }).subscribe(new Consumer<CGBJWeekTaskResponse>() {
                    @Override
                    public void accept(CGBJWeekTaskResponse weekTaskResponse) throws Exception {
                        // Runs once for each emission, so with a cache hit and a server reply the
                        // view receives getWeekDataSuccess twice: first the cached data, then the
                        // fresh data, each time with the indicator hidden.
                        if(weekTaskResponse != null && getView() != null) {
                            getView().hideLoading();
                            getView().getWeekDataSuccess(weekTaskResponse);
                            XLog.debug("getLocalWeekTaskData", "-------4----" +System.currentTimeMillis());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Any exception in the chain lands here, including a progress string that
                    // parseDouble rejects. It triggers a fresh server request, whose result is
                    // written to the cache and handed to the view without the local state.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The retry result has already been written to the cache by
                        // getServerWeekTaskData before this callback runs.
                        getServerWeekTaskData(productId, orderNo, week, new LoadCallback<CGBJWeekTaskResponse>() {
                            @Override
                            public void onLoadSuccess(CGBJWeekTaskResponse weekTaskResponse) {
                                getView().hideLoading();
                                getView().getWeekDataSuccess(weekTaskResponse);
                            }

                            @Override
                            public void onLoadFail(IxleriaException e) {
                                getView().hideLoading();
                            }
                        });
                    }
                });
    }

    /**
     * Requests one week's tasks from the server. A non-null reply is written to the cache and then
     * passed to the callback. A null reply goes to onLoadFail. Transport errors are reported
     * globally and only hide the loading indicator.
     */
    private void getServerWeekTaskData(final long productId, final String orderNo, final int week, final LoadCallback<CGBJWeekTaskResponse> callback) {
        // The sid, orderNo, productId and week parameters are also passed through getRequestMap,
        // which produces the final request map.
        Map<String, String> maps = new HashMap<>();
        maps.put("sid", AppPreferences.getSid());
        maps.put("orderNo", orderNo);
        maps.put("productId", productId + "");
        maps.put("week", week + "");

        Observable<CGBJWeekTaskResponse> observable = apiService.getWeekTaskData(productId, orderNo, week, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(maps));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<CGBJWeekTaskResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(final CGBJWeekTaskResponse weekTaskResponse) {
                // If the view has gone, the reply is dropped: it is not cached and the callback is
                // not called.
                if (getView() == null)
                    return;

                //请求服务器成功
                if (weekTaskResponse != null) {
                    CGBJHomeCacheData cacheData = new CGBJHomeCacheData();
                    // Cached under the same product, order and week key that getLocalWeekTaskData
                    // reads.
                    cacheData.insertCGBJWeekTaskData(productId, orderNo, week, weekTaskResponse);

                    if (callback != null) {
                        callback.onLoadSuccess(weekTaskResponse);
                    }
                } else {
                    if (callback != null) {
                        callback.onLoadFail(new IxleriaException(""));
                    }
                }
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                // The exception is reported before the view check, so it is handled even when the
                // screen is gone. The caller's callback is not notified of this error.
                BaseApplication.dealWithException(e);
                if (getView() == null)
                    return;

                getView().hideLoading();
            }
        });
    }

    @Override
    public void refushCourseState(final long productId, final String orderNo, final int week, final long userProductId, final long courseId, final CGBJWeekTaskResponse weekTaskResponse) {
        Observable.create(new ObservableOnSubscribe<CGBJWeekTaskResponse>() {
            @Override
            public void subscribe(final ObservableEmitter<CGBJWeekTaskResponse> emitter) throws Exception {
                // A null response emits nothing, and the view is left as it was.
                if (weekTaskResponse != null) {
                    emitter.onNext(weekTaskResponse);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .map(new Function<CGBJWeekTaskResponse, CGBJWeekTaskResponse>() {
                    @Override
                    public CGBJWeekTaskResponse apply(final CGBJWeekTaskResponse weekTaskResponse) throws Exception {
                        // This pass uses the courseId argument, not the response's course id, both
                        // for the download query and for stamping nodes.
                        List<IxleriaDownLoadInfo> queryTasks = DownloadFacade.queryTasks(AppPreferences.getUserId(), userProductId, courseId);
                        Map<Long, Integer> downLoadStateMap = new HashMap<>();
                        Map<Long, String> rootPathMap = new HashMap<>(); //根目录
                        LongSparseArray<Integer> downLoadProcessArray = new LongSparseArray<>();//key:nodeId  value：下载进度
                        for (IxleriaDownLoadInfo ixleriaDownLoadInfo : queryTasks) {
                            downLoadStateMap.put(ixleriaDownLoadInfo.getNodeId(), ixleriaDownLoadInfo.getDownLoadState());
                            rootPathMap.put(ixleriaDownLoadInfo.getNodeId(), ixleriaDownLoadInfo.getRootPath());

                            // Besides state and root path, records each video node's download
                            // percentage, computed by DownloadUtils.calcPercent from the finished
                            // and total byte counts.
                            long totalSize = ixleriaDownLoadInfo.getTotalSize();
                            long finishSize = ixleriaDownLoadInfo.getFinishSize();
                            int progress = DownloadUtils.calcPercent(finishSize, totalSize);
                            downLoadProcessArray.put(ixleriaDownLoadInfo.getNodeId(), progress);
                        }
                        if (weekTaskResponse != null && weekTaskResponse.getObj() != null) {
                            boolean isBySubject = weekTaskResponse.getObj().isBySubject();
                            if (isBySubject) {
                                //课程是以模块展示
                                List<CGBJModule> subjectList = weekTaskResponse.getObj().getSubjectList();
                                for (CGBJModule cgbjModule : subjectList) {
                                    if (cgbjModule.getChildren() != null) {
                                        for (CGBJNode cgbjNode : cgbjModule.getChildren()) {
                                            cgbjNode.setUserProductId(userProductId);
                                            cgbjNode.setCourseId(courseId);

                                            // As in the loading path, this local is only
                                            // reassigned in the video branch.
                                            Integer downLoadState = -1;
                                            if (cgbjNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                                                KLiveDownloadManager manager = KLiveDownloadManager.getInstance(IxleriaApp.getInstance());
                                                String taskId = AppPreferences.getUserId() + cgbjNode.getAttachments().getId();
                                                LiveDownloadEntity liveDownloadEntity = manager.findTask(taskId);
                                                if (liveDownloadEntity != null) {
                                                    cgbjNode.downLoadState = liveDownloadEntity.getDownStatus();
                                                    // For live nodes, progress comes straight from the
                                                    // live download entity. Nothing changes when no task
                                                    // exists for that id.
                                                    cgbjNode.downloadProcess = liveDownloadEntity.getProgress();
                                                }
                                            } else if (cgbjNode.getType() == CourseNodeTypeEnum.VIDEO.value) {
                                                downLoadState = downLoadStateMap.get(cgbjNode.getNodeId());
                                                cgbjNode.downLoadState = downLoadState == null ? -1 : downLoadState;
                                                String rootPath = rootPathMap.get(cgbjNode.getNodeId());
                                                cgbjNode.downloadRootPath = rootPath == null ? "" : rootPath;
                                                // LongSparseArray.get returns null for a missing
                                                // node id. In that case the node keeps its previous
                                                // downloadProcess.
                                                if (downLoadProcessArray.get(cgbjNode.getNodeId()) != null) {
                                                    cgbjNode.downloadProcess = downLoadProcessArray.get(cgbjNode.getNodeId());
                                                }
                                                // Unlike the loading path, this check ignores the
                                                // download queue. A STARTED or WAIT video node is
                                                // shown as PAUSED whenever DownloadFacade reports no
                                                // running tasks, even if others are still queued.
                                                if (!DownloadFacade.hasRunningTasks()) {
                                                    if (cgbjNode.downLoadState == DownLoadTaskState.STARTED.value || cgbjNode.downLoadState == DownLoadTaskState.WAIT.value) {
                                                        cgbjNode.downLoadState = DownLoadTaskState.PAUSED.value;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Flat layout: the same state, progress and pause rules as the
                                // module branch.
                                List<CGBJNode> children = weekTaskResponse.getObj().getChildren();
                                for (CGBJNode cgbjNode : children) {
                                    cgbjNode.setUserProductId(userProductId);
                                    cgbjNode.setCourseId(courseId);

                                    Integer downLoadState = -1;
                                    if (cgbjNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                                        KLiveDownloadManager manager = KLiveDownloadManager.getInstance(IxleriaApp.getInstance());
                                        String taskId = AppPreferences.getUserId() + cgbjNode.getAttachments().getId();
                                        LiveDownloadEntity liveDownloadEntity = manager.findTask(taskId);
                                        if (liveDownloadEntity != null) {
                                            cgbjNode.downLoadState = liveDownloadEntity.getDownStatus();
                                            cgbjNode.downloadProcess = liveDownloadEntity.getProgress();
                                        }
                                    } else if (cgbjNode.getType() == CourseNodeTypeEnum.VIDEO.value) {
                                        downLoadState = downLoadStateMap.get(cgbjNode.getNodeId());
                                        cgbjNode.downLoadState = downLoadState == null ? -1 : downLoadState;
                                        if (downLoadProcessArray.get(cgbjNode.getNodeId()) != null) {
                                            cgbjNode.downloadProcess = downLoadProcessArray.get(cgbjNode.getNodeId());
                                        }
                                        String rootPath = rootPathMap.get(cgbjNode.getNodeId());
                                        cgbjNode.downloadRootPath = rootPath == null ? "" : rootPath;
                                        if (!DownloadFacade.hasRunningTasks()) {
                                            if (cgbjNode.downLoadState == DownLoadTaskState.STARTED.value || cgbjNode.downLoadState == DownLoadTaskState.WAIT.value) {
                                                cgbjNode.downLoadState = DownLoadTaskState.PAUSED.value;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return weekTaskResponse;
                    }
                })
                .map(new Function<CGBJWeekTaskResponse, CGBJWeekTaskResponse>() {
                    @Override
                    public CGBJWeekTaskResponse apply(CGBJWeekTaskResponse weekTaskResponse) throws Exception {

                        // Progress merge, matching the loading path: live records by live id,
                        // other records by path id against node id. Study records are filtered by
                        // the response's course id, while nodes are stamped with the courseId
                        // argument.
                        List<StudyRecord_Live> queryStudyRecord = new StudyRecordDataSource_Live().queryStudyRecord(AppPreferences.getUserId(), userProductId);
                        List<StudyRecord> queryStudyRecord2 = new StudyRecordDataSource().queryStudyRecord(AppPreferences.getUserId(), userProductId, weekTaskResponse.getObj().getCourseId());
                        Map<String, String> progressMap = new HashMap<>();
                        Map<String, String> processDescMap = new HashMap<>();
                        Map<String, String> liveProgressMap = new HashMap<>();
                        if (queryStudyRecord2 != null && !queryStudyRecord2.isEmpty()) {
                            for (StudyRecord studyRecord : queryStudyRecord2) {
                                progressMap.put(String.valueOf(studyRecord.getPathId()), studyRecord.getProcess());
                                processDescMap.put(String.valueOf(studyRecord.getPathId()), studyRecord.getProcessDesc());
                            }
                        }
                        // Uses String.valueOf for the keys; for numeric ids this gives the same
                        // text as the concatenation used in the loading path.
                        if (queryStudyRecord != null && queryStudyRecord.size() > 0) {
                            for (StudyRecord_Live studyRecord_live : queryStudyRecord) {
                                liveProgressMap.put(String.valueOf(studyRecord_live.getLiveId()), studyRecord_live.getProcess());
                            }
                        }
                        if (weekTaskResponse != null && weekTaskResponse.getObj() != null) {
                            boolean isBySubject = weekTaskResponse.getObj().isBySubject();
                            if (isBySubject) {
                                //课程是以模块展示
                                List<CGBJModule> subjectList = weekTaskResponse.getObj().getSubjectList();
                                for (CGBJModule cgbjModule : subjectList) {
                                    if (cgbjModule.getChildren() != null) {
                                        for (CGBJNode cgbjNode : cgbjModule.getChildren()) {
                                            cgbjNode.setUserProductId(userProductId);
                                            cgbjNode.setCourseId(courseId);
                                            if (cgbjNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                                                if (liveProgressMap.containsKey(String.valueOf(cgbjNode.getLiveId()))) {
                                                    // A non-numeric stored progress makes parseDouble
                                                    // throw, and the empty error handler below swallows
                                                    // it, so nothing is delivered.
                                                    cgbjNode.setProcess(Double.parseDouble(liveProgressMap.get(String.valueOf(cgbjNode.getLiveId()))));
                                                }
                                            } else {
                                                if (progressMap.containsKey(String.valueOf(cgbjNode.getNodeId()))) {
                                                    cgbjNode.setProcess(Double.parseDouble(progressMap.get(String.valueOf(cgbjNode.getNodeId()))));
                                                }
                                                if (processDescMap.containsKey(String.valueOf(cgbjNode.getNodeId()))) {
                                                    cgbjNode.setProcessDesc(processDescMap.get(String.valueOf(cgbjNode.getNodeId())));
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Flat layout: the same progress rules as the module branch.
                                List<CGBJNode> children = weekTaskResponse.getObj().getChildren();
                                for (CGBJNode cgbjNode : children) {
                                    cgbjNode.setUserProductId(userProductId);
                                    cgbjNode.setCourseId(courseId);
                                    if (cgbjNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                                        if (liveProgressMap.containsKey(String.valueOf(cgbjNode.getLiveId()))) {
                                            cgbjNode.setProcess(Double.parseDouble(liveProgressMap.get(String.valueOf(cgbjNode.getLiveId()))));
                                        }
                                    } else {
                                        if (progressMap.containsKey(String.valueOf(cgbjNode.getNodeId()))) {
                                            cgbjNode.setProcess(Double.parseDouble(progressMap.get(String.valueOf(cgbjNode.getNodeId()))));
                                        }
                                        if (processDescMap.containsKey(String.valueOf(cgbjNode.getNodeId()))) {
                                            cgbjNode.setProcessDesc(processDescMap.get(String.valueOf(cgbjNode.getNodeId())));
                                        }
                                    }
                                }
                            }
                        }
                        return weekTaskResponse;
                    }
                })
                .map(new Function<CGBJWeekTaskResponse, CGBJWeekTaskResponse>() {
            @Override
            public CGBJWeekTaskResponse apply(CGBJWeekTaskResponse weekTaskResponse) throws Exception {
                // Queries the locally stored last-learned node for this user, product, course and
                // week. A value of 0 or less means nothing is recorded, and every lastStudy flag
                // is then left unchanged.
                long lastLearnedNode = new LastLearningCGBJ(AppPreferences.getUserId(),productId,courseId,week, 0).queryLastLearing();
                if(lastLearnedNode > 0 && weekTaskResponse != null && weekTaskResponse.getObj() != null) {
                    //数据不为空，找到并且设置lastLearning
                    boolean isBySubject = weekTaskResponse.getObj().isBySubject();
                    if (isBySubject) {
                        //课程是以模块展示
                        List<CGBJModule> subjectList = weekTaskResponse.getObj().getSubjectList();
                        for (CGBJModule cgbjModule : subjectList) {
                            if (cgbjModule.getChildren() != null) {
                                for (CGBJNode cgbjNode : cgbjModule.getChildren()) {
                                    // Only nodes that already carry a non-null lastStudy flag are
                                    // updated. For example, with last-learned node 42, node 42
                                    // changes from false to true, node 7 changes from true to
                                    // false, and a node whose flag is null stays null even if its
                                    // id is 42.
                                    if(cgbjNode.getLastStudy() != null) {
                                        if(cgbjNode.getNodeId() == lastLearnedNode) {
                                            cgbjNode.setLastStudy(true);
                                        } else {
                                            if(cgbjNode.getLastStudy()) {
                                                cgbjNode.setLastStudy(false);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        List<CGBJNode> children = weekTaskResponse.getObj().getChildren();
                        for (CGBJNode cgbjNode : children) {
                            if(cgbjNode.getLastStudy() != null) {
                                if(cgbjNode.getNodeId() == lastLearnedNode) {
                                    cgbjNode.setLastStudy(true);
                                } else {
                                    if(cgbjNode.getLastStudy()) {
                                        cgbjNode.setLastStudy(false);
                                    }
                                }
                            }
                        }
                    }
                }
                return weekTaskResponse;
            }
        })
                .subscribe(new Consumer<CGBJWeekTaskResponse>() {
                    @Override
                    public void accept(CGBJWeekTaskResponse weekTaskResponse) throws Exception {
                        // Delivers the refreshed response. Unlike the loading path, it does not
                        // hide a loading indicator.
                        if (weekTaskResponse != null && getView() != null) {
                            getView().getWeekDataSuccess(weekTaskResponse);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the merge steps are swallowed, so the view keeps showing its
                    // previous data.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }


    @Override
    public void getLivePlayParam(long consumerType, final long liveId, final int playType, final int userType, final CGBJNode tNode, final long recordId, final long productId, long productLine, long courseId, long seasonId, String orderNo) {
        // With no view attached, no request is made and no indicator is shown.
        if (getView() == null)
            return;

        getView().showLoading();
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("sid", AppPreferences.getSid());
        maps.put("consumerType", String.valueOf(consumerType));
        maps.put("courseId", courseId + "");
        maps.put("liveId", liveId + "");
        maps.put("liveGroupId", tNode.getGroupId() + "");
        maps.put("orderNo", orderNo);
        maps.put("productId", productId + "");
        maps.put("productLine", productLine + "");
        maps.put("seasonId", seasonId + "");

        maps.put("userType", "1");
        Observable<LiveParam> observable = commonApiService.getLiveParams(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(maps));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<LiveParam>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(final LiveParam response) {
                if (getView() == null)
                    return;

                getView().hideLoading();
                // Message2 is bound to the view, which tells this reply apart by what = 10041 and
                // finds the node and live id in the extra arguments.
                Message2 msgToUI = Message2.obtain(getView());
                msgToUI.what = 10041;
                msgToUI.obj = response;
                // arg1 joins the play type with a fixed suffix; for example, play type 2 gives
                // "2_-1".
                msgToUI.arg1 = playType + "_-1";
                msgToUI.arg2 = liveId;
                msgToUI.arg3 = tNode;
                msgToUI.dispatch();
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null)
                    return;

                // On error the indicator is hidden before the exception is reported, the reverse
                // of the order in getServerWeekTaskData. Nothing is reported when the view has
                // gone.
                getView().hideLoading();
                BaseApplication.dealWithException(e);
            }
        });
    }

    @Override
    public void refushWapNodeState(String courseId, String nodeId) {
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("sid", AppPreferences.getSid());
        maps.put("courseId", courseId);
        maps.put("nodeId", nodeId);

        //获取单元状态
        Observable<WapNodeProcessResponse> observable = apiService.getSingleNodeProcess(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(maps));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<WapNodeProcessResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(final WapNodeProcessResponse response) {

                // Only a reply with code 0 is used. Other codes, a null reply and a detached view
                // all leave the view untouched.
                if (response != null && response.getCode() == 0) {
                    if (getView() == null)
                        return;

                    Message2 msg = Message2.obtain(getView());
                    // A null payload means the message is obtained but never dispatched.
                    if (response.getObj() != null) {
                        msg.obj = response.getObj();
                        msg.what = 10075;
                        msg.dispatch();
                    }
                }
            }

            @Override
            public void onRequestComplete() {

            }

            // Request errors are ignored: there is no global report and the view is not notified.
            @Override
            public void onRequestError(IxleriaException e) {

            }
        });
    }
}
