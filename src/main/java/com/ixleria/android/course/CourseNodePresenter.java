/*
 * Presents a course's node tree to its view. It loads, enriches and refreshes GeneralNode lists,
 * and it sends course-related network requests. The overridden CoursePresenter entry points take
 * untyped arguments, cast them to GeneralCourse or GeneralNode, and delegate to typed methods.
 * Local work runs as RxJava chains that read on an io or computation scheduler, switch to the main
 * thread and hand the result to the view as a Message2 carrying a numeric code in what. Network
 * calls go through NetworkManager.requestByRxJava, with callbacks that dispatch the same way. Node
 * lists are changed in place across successive map stages, so the stage order decides which value
 * wins for shared fields such as studyProcess.
 */
package com.ixleria.android.course;

import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository2;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.model.VideoList;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * Concrete presenter for general courses. Every untyped CoursePresenter callback here is narrowed
 * to GeneralCourse or GeneralNode before any work is done.
 */
public class CourseNodePresenter extends CoursePresenter {
    /**
     * Course API client, obtained once per presenter instance and shared by every network request
     * below (node progress, option submit, live params, last-learning upload).
     */
    private CourseApiProvider.CourseApi courseService = CourseApiProvider.getCourseApi();

    @Override
    public void getLivePlayParam(long keGangId, int liveId, int nodeId, int videoId,
                                 Object node, SharkModel sharkModel, long learningSubjectId) {
        // The cast throws ClassCastException if the caller passes any node type other than
        // GeneralNode; the adapter methods below rely on the same assumption.
        GeneralNode generalNode = (GeneralNode) node;
        requestLiveParam(keGangId, liveId, nodeId, videoId, generalNode, sharkModel, learningSubjectId);
    }

    @Override
    public void getNodeList(Object courseInfo, List nodeList, boolean isAsync, boolean isCache) {
        // Both flags pass through unchanged and end up on the dispatched message, so the view can
        // tell cached and async loads apart.
        loadNodeList((GeneralCourse) courseInfo, nodeList, isAsync, isCache);
    }

    @Override
    public void getPlayList(Object node, Map localMap) {
        // The local download map is passed along, but the playlist is built only from the node's
        // siblings.
        loadVideoList((GeneralNode) node, localMap);
    }

    @Override
    public void getPlayUrl(Object node) {
        // Builds the play URL off the main thread, because it needs a timestamp fetched
        // synchronously.
        loadVideo((GeneralNode) node);
    }

    @Override
    public void refushCourseState(Object course, List list) {
        // Re-applies download, live-download and study-progress state to an already displayed node
        // list instead of rebuilding it.
        refreshCourseNodes((GeneralCourse) course, list);
    }

    @Override
    public void replaceChuGuoLocalOption(String userId, long userProductId, long courseId, Object node, long from) {
        // Forwards to updateChuGuoOption; the last argument arrives as from and is received as
        // learningSubjectId.
        updateChuGuoOption(userId, userProductId, courseId, (GeneralNode) node, from);
    }

    @Override
    public void replaceKaoYanLocalOption(String userId, long userProductId, long courseId, Object node, boolean learn) {
        // Forwards to updateKaoYanOption with the learn flag as isLearn.
        updateKaoYanOption(userId, userProductId, courseId, (GeneralNode) node, learn);
    }

    @Override
    public void replaceLocalOption(String userId, long userProductId, long courseId, Object node, long from) {
        // Forwards to replaceOption, which writes the node into the cached course data on an io
        // thread.
        replaceOption(userId, userProductId, courseId, (GeneralNode) node, from);
    }

    @Override
    public void replaceLocalOption(String userId, long courseId, Object node, long from) {
        // Four-argument variant; courseId is passed in the userProductId position of updateOption.
        updateOption(userId, courseId, (GeneralNode) node, from);
    }

    @Override
    public void getNodeDownLoadState(final String userId, final long userProductId, final long id) {
        // Queries every download task for the user, product and id on an io thread, splits them by
        // completion and dispatches the split to the view.
        addSubscrebe(Observable.create(new ObservableOnSubscribe<List<IxleriaDownLoadInfo>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<IxleriaDownLoadInfo>> e) throws Exception {
                // The emitter is non-null in RxJava's contract, so the guard below never skips the
                // emission in practice.
                List<IxleriaDownLoadInfo> downloadInfos = DownloadFacade.queryTasks(userId, userProductId, id);
                if (e != null) {
                    e.onNext(downloadInfos);
                }
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(@NonNull Object courseInfos) throws Exception {
                return toDownloadMap((List<IxleriaDownLoadInfo>) courseInfos);
            }

            // Partitions tasks into two maps keyed by knowledge id. A task counts as downloaded
            // only when its state equals COMPLETE; started, waiting, paused or failed tasks all go
            // to "downloading". If two tasks share a knowledge id in the same group, the later one
            // wins. An empty input still yields both keys with empty maps.
            public Map<String, Map<Long, IxleriaDownLoadInfo>> toDownloadMap(@NonNull List<IxleriaDownLoadInfo> courseInfos) throws Exception {
                Map<String, Map<Long, IxleriaDownLoadInfo>> infos = new HashMap<>();
                Map<Long, IxleriaDownLoadInfo> downloaded = new HashMap<>();
                Map<Long, IxleriaDownLoadInfo> unDownloaded = new HashMap<>();
                for (IxleriaDownLoadInfo info : courseInfos) {
                    if (info.getDownloadState() == DownLoadTaskState.COMPLETE.value) {
                        downloaded.put(info.getKnowledgeId(), info);
                    } else {
                        unDownloaded.put(info.getKnowledgeId(), info);
                    }
                }
                infos.put("downloaded", downloaded);
                infos.put("downloading", unDownloaded);
                return infos;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object infos) throws Exception {
                        publishDownloadStates((Map<String, Map<Long, IxleriaDownLoadInfo>>) infos);
                    }

                    // Runs on the main thread because of observeOn above; the view receives the
                    // two-key map under code 10003.
                    public void publishDownloadStates(@NonNull Map<String, Map<Long, IxleriaDownLoadInfo>> infos) throws Exception {
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10003;
                        message2.obj = infos;
                        message2.dispatch();
                    }
                }));
    }

    /**
     * Turns a node into a playable Video and sends it to the view under code 10004.
     */
    public void loadVideo(final GeneralNode node) {
        addSubscrebe(Observable.create(new ObservableOnSubscribe<Video>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Video> e) throws Exception {
                ResponseTimeStamp responseTimeStamp = new ResponseTimeStamp();
                // Blocking fetch of a timestamp, which is why this chain subscribes on
                // Schedulers.io() rather than on the main thread.
                responseTimeStamp.syncGetTimeStamp();
                // The play URL combines the fetched timestamp with the node's course, node, video,
                // HLS, free and recommend fields; a new timestamp is fetched on every call, so
                // URLs are not reused.
                String playUrl = PlayUrlBuilder.buildPlayUrl(responseTimeStamp.getObj(), node.getCourseId(),
                        node.getNodeId(), node.getVideoID(), node.getHlsType(), node.getIsFree(), node.getIsRecommend(), true);
                Video video = new Video(node.getName(), playUrl, node.getNodeId());

                // Copies the identity and playback fields from the node so that the receiver of
                // the Video does not need the GeneralNode; note that videoId is taken from
                // getItemId, not getVideoID.
                video.userId = node.getUserId();
                video.productId = node.getUserProductId();
                video.courseId = node.getCourseId();
                video.learningSubjectId = node.getLearningSubjectId();
                video.isRecommend = node.getIsRecommend();
                video.hlsType = node.getHlsType();
                video.cwCode = node.getCwCode();
                video.videoId = node.getItemId();

                if (e != null) {
                    e.onNext(video);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object video) throws Exception {
                        publishVideo((Video) video);
                    }

                    public void publishVideo(@NonNull Video video) throws Exception {
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10004;
                        message2.obj = video;
                        message2.dispatch();
                    }
                }));
    }

    /**
     * Full load pipeline. It prepares the raw node list, then attaches download state, live
     * download state, study records and live study records in that order, on the computation
     * scheduler, and publishes the result under code 10013 with the async and cache flags.
     */
    public void loadNodeList(final GeneralCourse course, List<GeneralNode> nodes, final boolean isAsync, final boolean isCache) {
        final List<GeneralNode> nodeList = nodes;
        Observable.create(new ObservableOnSubscribe<List<GeneralNode>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GeneralNode>> e) throws Exception {
                // GeneralNodeManager is built from the course's user, product, course and
                // learning-subject ids; its prepared list, not the caller's list, is what every
                // later stage mutates.
                List<GeneralNode> nodes = new GeneralNodeManager(
                        course.getUserId(),
                        course.getUserProductId(),
                        course.getCourseId(),
                        course.getLearningSubjectId()
                ).prepareNodeList(nodeList);
                if (e != null) {
                    e.onNext(nodes);
                }
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(@NonNull Object nodes) throws Exception {
                return attachDownloadInfo((List<GeneralNode>) nodes);
            }

            // Matches stored download tasks to nodes by knowledge id versus node id. Unlike
            // refreshCourseNodes, this stage does not filter by node type, and it leaves nodes
            // without a task unchanged.
            public List<GeneralNode> attachDownloadInfo(@NonNull List<GeneralNode> nodes) throws Exception {
                List<IxleriaDownLoadInfo> downLoadInfos = DownloadFacade.queryTasks(course.getUserId(),
                        course.getUserProductId(), course.getCourseId());
                // LongSparseArray keeps one task per knowledge id; a duplicate id keeps the last
                // task in query order.
                LongSparseArray<IxleriaDownLoadInfo> infoMap = new LongSparseArray<>();
                for (IxleriaDownLoadInfo info : downLoadInfos) {
                    infoMap.put(info.getKnowledgeId(), info);
                }
                for (GeneralNode node : nodes) {
                    // Only the two KAOYAN product types are copied onto nodes; any other course
                    // type leaves the node's downLoadProductType as it was.
                    if (course.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2020.value) {
                        node.downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2020.value;
                    } else if (course.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2019.value) {
                        node.downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2019.value;
                    }

                    IxleriaDownLoadInfo info = infoMap.get(node.getNodeId());
                    if (info != null) {
                        int downState = info.getDownloadState();
                        boolean empty = DownloadQueueManager.getInstance().isQueueEmpty();
                        // Active tasks are shown as paused when nothing is actually downloading
                        if (empty && !DownloadFacade.hasRunningTasks()) {
                            if (downState == DownLoadTaskState.STARTED.value || downState == DownLoadTaskState.WAIT.value) {
                                downState = DownLoadTaskState.PAUSED.value;
                            }
                        }
                        node.downLoadState = downState;
                        node.downloadRootPath = info.getRootPath();
                        // Progress is derived from the downloaded and total counts reported by the
                        // task.
                        node.downloadProcess = DownloadUtils.calcPercent(info.getDownloadedTsNums(), info.getAllTsNums());
                    }
                }
                return nodes;
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(@NonNull Object nodeList) throws Exception {
                return attachLiveDownloadState((List<GeneralNode>) nodeList);
            }

            // Live nodes take their download status from live download entities, looked up by the
            // node's attachment id against each entity's live id.
            public List<GeneralNode> attachLiveDownloadState(@NonNull List<GeneralNode> nodeList) throws Exception {
                List<LiveDownloadEntity> liveEntityList = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getTasksOfType();
                SparseArray<LiveDownloadEntity> liveEntityArray = new SparseArray<>();
                if (liveEntityList != null) {
                    for (LiveDownloadEntity liveEntity : liveEntityList) {
                        liveEntityArray.put(Integer.valueOf(liveEntity.getLiveId()), liveEntity);
                    }
                    // Logged only when the manager returned a list; a null list leaves the lookup
                    // empty, so no live node is updated.
                    XLog.info("直播下载记录",liveEntityArray.toString());
                }
                for (GeneralNode node : nodeList) {
                    // Non-live nodes keep the state set by the previous stage.
                    if (node.getType() != CourseNodeTypeEnum.LIVE.value) {
                        continue;
                    }
                    LiveDownloadEntity liveEntity = liveEntityArray.get(node.getAttachments().getId());
                    if (liveEntity != null) {
                        node.downLoadState = liveEntity.getDownStatus();
                    }
                }
                return nodeList;
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object o) throws Exception {
                return attachStudyRecords((List<GeneralNode>) o);
            }

            // Applies saved study progress keyed by path id, which is matched against node id.
            // With no records at all the stage returns early and leaves every node's progress as
            // it was.
            public List<GeneralNode> attachStudyRecords(List<GeneralNode> infos) throws Exception {
                List<StudyRecord> records = new StudyRecordDataSource().queryStudyRecord(AppPreferences.getUserId(),
                        course.getUserProductId(), course.getCourseId());
                // The early return also skips resetting status, so nodes keep whatever status they
                // already had.
                if (records == null || records.size() == 0) {
                    return infos;
                }
                LongSparseArray<String> recordArray = new LongSparseArray<>();
                LongSparseArray<String> descArray = new LongSparseArray<>();
                LongSparseArray<Integer> statusArray = new LongSparseArray<>();
                for (StudyRecord record : records) {
                    recordArray.put(record.getPathId(), record.getProcess());
                    descArray.put(record.getPathId(), record.getProcessDesc());
                    statusArray.put(record.getPathId(), record.getStatus());
                }
                for (GeneralNode info : infos) {
                    Integer status = statusArray.get(info.getNodeId());
                    // Unlike refreshCourseNodes, this overwrites studyProcess and processDesc for
                    // every node, so a node with no matching record ends up with null values.
                    info.studyProcess = recordArray.get(info.getNodeId());
                    info.processDesc = descArray.get(info.getNodeId());
                    // A node with no record gets status 0 rather than null.
                    info.status = (status == null) ? 0 : status;
                }
                return infos;
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object o) throws Exception {
                return attachLiveStudyRecords((List<GeneralNode>) o);
            }

            // Runs after the general study-record stage, so for live nodes the live record
            // overrides the value set just before, and becomes null when no live record matches
            // the attachment id.
            public List<GeneralNode> attachLiveStudyRecords(List<GeneralNode> infos) {

                List<StudyRecord_Live> records = new StudyRecordDataSource_Live().queryStudyRecord(course.getUserId(),
                        course.getUserProductId());
                SparseArray<String> recordArray = new SparseArray<>();
                if (records != null) {
                    for (StudyRecord_Live record : records) {
                        recordArray.put(record.getLiveId(), record.getProcess());
                    }
                }
                for (GeneralNode info : infos) {
                    if (info.getType() == CourseNodeTypeEnum.LIVE.value) {
                        info.studyProcess = recordArray.get(info.getAttachments().getId());
                    }
                }
                return infos;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        trackDisposable((Disposable) o);
                    }

                    public void trackDisposable(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        publishNodes((List<GeneralNode>) o);
                    }

                    // The flags are captured from the call, so each dispatched list carries the
                    // isAsync and isCache values of the request that produced it.
                    public void publishNodes(@NonNull List<GeneralNode> result) throws Exception {
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10013;
                        message2.obj = result;
                        message2.asyncFlag = isAsync;
                        message2.isCache = isCache;
                        message2.dispatch();
                    }
                });
    }

    /**
     * Refresh pipeline over the caller's own node objects. It re-reads download, live download and
     * study state and publishes under code 10013 without the async or cache flags. A null course
     * or list is ignored silently.
     */
    public void refreshCourseNodes(final GeneralCourse course, List<GeneralNode> nodeList) {
        if (course == null || nodeList == null) {
            return;
        }
        final List<GeneralNode> nodes = nodeList;
        Observable.create(new ObservableOnSubscribe<List<GeneralNode>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<GeneralNode>> e) throws Exception {
                if (e != null) {
                    // The caller's list is emitted as is, so every change below happens on objects
                    // the view may already hold, off the main thread.
                    e.onNext(nodes);
                }
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(@NonNull Object nodes) throws Exception {
                return attachDownloadInfo((List<GeneralNode>) nodes);
            }

            // Unlike loadNodeList, only VIDEO nodes are touched here. Nodes without a task are
            // reset to state -1 and progress 0, but downloadRootPath is kept.
            public List<GeneralNode> attachDownloadInfo(@NonNull List<GeneralNode> nodes) throws Exception {
                List<IxleriaDownLoadInfo> downLoadInfos = DownloadFacade.queryTasks(course.getUserId(),
                        course.getUserProductId(), course.getCourseId());
                LongSparseArray<IxleriaDownLoadInfo> infoMap = new LongSparseArray<>();
                for (IxleriaDownLoadInfo info : downLoadInfos) {
                    infoMap.put(info.getKnowledgeId(), info);
                }
                for (GeneralNode node : nodes) {
                    if (node.getType() != CourseNodeTypeEnum.VIDEO.value) {
                        continue;
                    }
                    if (course.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2020.value) {
                        node.downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2020.value;
                    } else if (course.downLoadProductType == IxleriaDownLoadProductType.KAOYAN_2019.value) {
                        node.downLoadProductType = IxleriaDownLoadProductType.KAOYAN_2019.value;
                    }

                    IxleriaDownLoadInfo info = infoMap.get(node.getNodeId());
                    // The previous state is captured before the overwrite, so the deselect rule
                    // below can detect a task that existed before and is gone now.
                    int preDownLoadState = node.downLoadState;
                    int downState = -1;
                    if (info != null) {
                        downState = info.getDownloadState();

                        boolean empty = DownloadQueueManager.getInstance().isQueueEmpty();
                        // Active tasks are shown as paused when nothing is actually downloading
                        if (empty && !DownloadFacade.hasRunningTasks()) {
                            if (downState == DownLoadTaskState.STARTED.value || downState == DownLoadTaskState.WAIT.value) {
                                downState = DownLoadTaskState.PAUSED.value;
                            }
                        }
                        node.downLoadState = downState;
                        node.downloadRootPath = info.getRootPath();
                        node.downloadProcess = DownloadUtils.calcPercent(info.getDownloadedTsNums(), info.getAllTsNums());
                    } else {
                        node.downLoadState = -1;
                        node.downloadProcess = 0D;
                    }
                    // A download that has disappeared clears the selection of the node and its ancestors
                    if (preDownLoadState >= 0 && downState < 0) {
                        node.selectModel.isSelect = false;
                        Iterator<GeneralNode> elders = node.getElders().iterator();
                        while (elders.hasNext()) {
                            elders.next().selectModel.isSelect = false;
                        }
                    }
                }
                return nodes;
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(@NonNull Object nodes) throws Exception {
                return attachLiveDownloadState((List<GeneralNode>) nodes);
            }

            // Same lookup as in loadNodeList, but an unmatched live node is reset to -1 with
            // progress 0, and the selection rule below applies.
            public List<GeneralNode> attachLiveDownloadState(@NonNull List<GeneralNode> nodeList) {
                List<LiveDownloadEntity> liveEntityList = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getTasksOfType();
                SparseArray<LiveDownloadEntity> liveEntityArray = new SparseArray<>();
                if (liveEntityList != null) {
                    for (LiveDownloadEntity liveEntity : liveEntityList) {
                        liveEntityArray.put(Integer.valueOf(liveEntity.getLiveId()), liveEntity);
                    }
                }
                for (GeneralNode node : nodeList) {
                    if (node.getType() != CourseNodeTypeEnum.LIVE.value) {
                        continue;
                    }
                    LiveDownloadEntity liveEntity = liveEntityArray.get(node.getAttachments().getId());
                    int preDownLoadState = node.downLoadState;
                    int downState = -1;
                    if (liveEntity != null) {
                        downState = liveEntity.getDownStatus();
                        node.downLoadState = downState;
                    } else {
                        node.downLoadState = -1;
                        node.downloadProcess = 0D;
                    }
                    // For live nodes, deselection needs a previous state of at least 1, so a node
                    // that was at 0 keeps its selection when its entity disappears.
                    if (preDownLoadState >= 1 && downState < 0) {
                        node.selectModel.isSelect = false;
                        Iterator<GeneralNode> elders = node.getElders().iterator();
                        while (elders.hasNext()) {
                            elders.next().selectModel.isSelect = false;
                        }
                    }
                }
                return nodeList;
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object o) throws Exception {
                return attachStudyRecords((List<GeneralNode>) o);
            }

            // Merges stored progress with in-memory progress instead of overwriting it, so
            // progress reached in this session is not lowered by an older stored value.
            public List<GeneralNode> attachStudyRecords(List<GeneralNode> infos) throws Exception {
                List<StudyRecord> records = new StudyRecordDataSource().queryStudyRecord(AppPreferences.getUserId(),
                        course.getUserProductId(), course.getCourseId());
                if (records == null || records.size() == 0) {
                    return infos;
                }
                Map<Long, String> recordArray = new HashMap<>();
                Map<Long, String> descArray = new HashMap<>();
                LongSparseArray<Integer> statusArray = new LongSparseArray<>();
                for (StudyRecord record : records) {
                    recordArray.put(record.getPathId(), record.getProcess());
                    descArray.put(record.getPathId(), record.getProcessDesc());
                    statusArray.put(record.getPathId(), record.getStatus());
                }
                for (GeneralNode info : infos) {
                    Integer status = statusArray.get(info.getNodeId());
                    // Empty or null in-memory progress simply takes the stored value, which may
                    // itself be null when no record matches.
                    if (TextUtils.isEmpty(info.studyProcess)) {
                        info.studyProcess = recordArray.get(info.getNodeId());
                    } else {
                        // Keep the larger of the in-memory and the stored progress
                        try {
                            // Both values are parsed as floats. Example: in-memory "0.4" with
                            // stored "0.7" becomes "0.7", while in-memory "0.9" with stored "0.7"
                            // stays "0.9".
                            if (Float.parseFloat(info.studyProcess) < Float.parseFloat(recordArray.get(info.getNodeId()))) {
                                info.studyProcess = recordArray.get(info.getNodeId());
                            }
                        } catch (Exception e) {
                            // If either value cannot be parsed, including a stored value that is
                            // missing, the stored value is assigned.
                            e.printStackTrace();
                            info.studyProcess = recordArray.get(info.getNodeId());
                        }
                    }
                    // The description and status are always taken from the stored records, and
                    // status defaults to 0 when no record matches.
                    info.processDesc = descArray.get(info.getNodeId());
                    info.status = (status == null) ? 0 : status;
                }
                return infos;
            }
        }).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object o) throws Exception {
                return attachLiveStudyRecords((List<GeneralNode>) o);
            }

            // Overrides progress for live nodes from live records keyed by live id; with no
            // records every live node's progress becomes null.
            public List<GeneralNode> attachLiveStudyRecords(List<GeneralNode> infos) {
                List<StudyRecord_Live> records = new StudyRecordDataSource_Live().queryStudyRecord(course.getUserId(),
                        course.getUserProductId());
                Map<Integer, String> recordArray = new HashMap<>();
                if (records != null) {
                    for (StudyRecord_Live record : records) {
                        recordArray.put(record.getLiveId(), record.getProcess());
                    }
                }
                for (GeneralNode info : infos) {
                    if (info.getType() == CourseNodeTypeEnum.LIVE.value) {
                        info.studyProcess = recordArray.get(info.getAttachments().getId());
                    }
                }
                return infos;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        trackDisposable((Disposable) o);
                    }

                    public void trackDisposable(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        publishNodes((List<GeneralNode>) o);
                    }

                    // This message carries no asyncFlag or isCache, so the receiver sees whatever
                    // default Message2 provides.
                    public void publishNodes(@NonNull List<GeneralNode> result) throws Exception {
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10013;
                        message2.obj = result;
                        message2.dispatch();
                    }
                });
    }

    @Override
    public void refushWapNodeState(String courseId, String nodeId) {
        Map<String, String> param = new HashMap<>();
        param.put("sid", AppPreferences.getSid());
        param.put("courseId", courseId);
        param.put("nodeId", nodeId);

        // NetworkManager.getRequestMap builds the final request parameters from the session id,
        // course id and node id.
        Observable<WapNodeProcessResponse> observable = courseService.getSingleNodeProcess(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(param));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<WapNodeProcessResponse>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(WapNodeProcessResponse response) {
                onWapNodeResponse(response);
            }

            // Failures produce no message and no error handling here, so the view keeps its
            // current state.
            @Override
            public void onRequestError(IxleriaException e) {

            }

            @Override
            public void onRequestComplete() {

            }

            public void onWapNodeResponse(WapNodeProcessResponse response) {
                // Ignored when the response is missing, its code is not 0, or the view has
                // detached before the reply arrived.
                if (response == null || response.getCode() != 0 || getView() == null) {
                    return;
                }
                Message2 message2 = Message2.obtain(getView());
                // A successful response with a null object dispatches nothing.
                if (response.getObj() != null){
                    message2.obj = response.getObj();
                    message2.what = 10075;
                    message2.dispatch();
                }
            }
        });
    }

    /**
     * Builds a playlist from the node's parent: the parent's name, plus every VIDEO-type child in
     * the order getJuniors returns them. The result is published under code 10005.
     */
    public void loadVideoList(final GeneralNode node, final Map<Long, IxleriaDownLoadInfo> localMap) {
        addSubscrebe(Observable.create(new ObservableOnSubscribe<VideoList>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<VideoList> e) throws Exception {
                VideoList videoList = new VideoList();
                videoList.name = node.getParent().getName();
                // The list includes the requested node itself when it is a video, so the playlist
                // covers the whole chapter rather than the items that follow.
                List<GeneralNode> juniers = node.getParent().getJuniors();
                List<Video> videos = new ArrayList<>();
                for (GeneralNode generalNode : juniers) {
                    if (generalNode.getType() != CourseNodeTypeEnum.VIDEO.value) {
                        continue;
                    }
                    // Only name and nodeId are filled in; URLs are left for loadVideo to produce
                    // when an entry is played.
                    Video video = new Video();
                    video.name = generalNode.getName();
                    video.nodeId = generalNode.getNodeId();
                    videos.add(video);
                }
                videoList.setVideoList(videos);
                if (e != null) {
                    e.onNext(videoList);
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object videoList) throws Exception {
                        publishVideoList((VideoList) videoList);
                    }

                    public void publishVideoList(@NonNull VideoList videoList) throws Exception {
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10005;
                        message2.obj = videoList;
                        message2.dispatch();
                    }
                }));
    }

    @Override
    public void courseOptions(long userProductId, long fromNodeId, long toNodeId) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("offNodeId", "" + fromNodeId);
        params.put("onNodeId", "" + toNodeId);

        Observable<BaseResponseMode> observable = courseService.submitOption(
                userProductId,
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode obj) {
                onSubmitResult(obj);
            }

            @Override
            public void onRequestComplete() {

            }

            // Errors go to the application-wide handler; a null exception is skipped.
            @Override
            public void onRequestError(IxleriaException e) {

                if (e != null) {
                    IxleriaApp.dealWithException(e);
                }
            }

            // Only code 0 with an attached view produces message 10044, which carries no payload,
            // so the view must already know which nodes changed.
            public void onSubmitResult(BaseResponseMode respond) {
                if (respond != null && respond.getCode() == 0) {
                    if (getView() == null) {
                        return;
                    }

                    Message2 message2 = Message2.obtain(getView());
                    message2.what = 10044;
                    message2.dispatch();
                }
            }
        });
    }

    /**
     * Writes the changed node into the cached course data on an io thread; the repository is
     * recreated on each call.
     */
    public void replaceOption(final String userId, final long userProductId, final long courseId,
                              final GeneralNode node, final long learningSubjectId) {
        addSubscrebe(Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(@NonNull ObservableEmitter e) throws Exception {
                GeneralCourseRepository2 courseRepository = new GeneralCourseRepository2();
                courseRepository.updateCachedNode(userId, userProductId, courseId, node, learningSubjectId);
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {

                    }
                }));
    }

    public void updateKaoYanOption(final String userId, final long userProductId, final long courseId,
                                   final GeneralNode node, final boolean isLearn) {

    }

    public void updateChuGuoOption(final String userId, final long userProductId, final long courseId,
                                   final GeneralNode node, final long learningSubjectId) {

    }

    public void updateOption(final String userId, final long userProductId,
                             final GeneralNode node, final long learningSubjectId) {

    }

    /**
     * Fetches the parameters needed to enter a live session for a node and returns them to the
     * view under code 10041, with loading shown for the duration of the request.
     */
    public void requestLiveParam(long keGangId, int liveId, int nodeId, int videoId,
                                 final GeneralNode generalNode, SharkModel sharkModel, long learningSubjectId) {
        // Nothing is requested, and no loading indicator is shown, without a view, a node and a
        // shark model.
        if (getView() == null || generalNode == null || sharkModel == null) {
            return;
        }
        getView().showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        // keGangId is sent as consumerType, and userType is fixed at "1"; all numeric values are
        // sent as decimal strings.
        params.put("consumerType", String.valueOf(keGangId));
        params.put("courseId", "" + generalNode.getCourseId());
        params.put("learningSubjectId", "" + learningSubjectId);
        params.put("liveId", "" + liveId);
        params.put("nodeId", "" + generalNode.getNodeId());
        params.put("orderNo", sharkModel.getOrderNo());
        params.put("productId", "" + sharkModel.getProductId());
        params.put("productLine", "" + sharkModel.getProductLine());
        params.put("seasonId", "" + sharkModel.getSeasonId());
        params.put("userType", "1");

        // The node is changed before the request, so the GeneralNode that is later attached as
        // extra already carries the shark model's product id.
        generalNode.setProductId(sharkModel.getProductId());

        Observable<LiveParam> observable = courseService.getLiveParams(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<LiveParam>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(LiveParam obj) {
                onLiveParam(obj);
            }

            @Override
            public void onRequestComplete() {

            }

            // The loading indicator is hidden on failure too, but only if the view is still
            // attached.
            @Override
            public void onRequestError(IxleriaException e) {
                if (getView() == null) {
                    return;
                }

                getView().hideLoading();
                BaseApplication.dealWithException(e);
            }

            // Example: nodeId 25 and liveId 7 give tag "25_-1" and arg1 7; the response, tag, live
            // id and node travel together so the receiver can match the parameters to the node
            // that asked for them.
            public void onLiveParam(LiveParam param) {

                if (getView() == null) return;

                getView().hideLoading();
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10041;
                message2.obj = param;
                message2.tag = nodeId + "_-1";
                message2.arg1 = liveId;
                message2.extra = generalNode;
                message2.dispatch();
            }
        });
    }

    @Override
    public void uploadLastLearningNode(String courseId, boolean isRecommend, String nodeId) {
        Map<String, String> param = new HashMap<>();
        param.put("sid", AppPreferences.getSid());
        param.put("courseId", courseId);
        param.put("isRecommend", isRecommend ? "1" : "0");
        param.put("nodeId", nodeId);

        Observable<BaseResponseMode> observable = courseService.saveLastLearningNode(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(param));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback<BaseResponseMode>() {
            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode obj) {
                onSaved(obj);
            }

            @Override
            public void onRequestComplete() {

            }

            // Errors are swallowed, so a failed upload does not notify the user or the view.
            @Override
            public void onRequestError(IxleriaException e) {

            }

            // The save result is not used, so a successful upload leaves local state unchanged.
            public void onSaved(BaseResponseMode responseMode) {

            }
        });
    }
}
