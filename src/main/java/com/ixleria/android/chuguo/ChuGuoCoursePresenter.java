/*
 * Presents course nodes for ChuGuo courses by turning view requests into background RxJava work
 * whose results reach the view as Message2 messages, each tagged with a numeric what code (10003,
 * 10004, 10005, 10013, 10044 or 10075). Several public overrides take untyped Object or List
 * arguments, cast them to ChuGuoNode or ChuGuoModule, and hand off to typed methods. Local work
 * runs on the io or computation scheduler and is observed on the Android main thread before
 * dispatch. Server calls go through NetworkManager.requestByRxJava with a BaseRequestCallback, and
 * each request's parameter map carries the sid from AppPreferences. Node lists are enriched in two
 * steps: download state from DownloadFacade first, then study progress from StudyRecordDataSource.
 */
package com.ixleria.android.chuguo;

import android.util.LongSparseArray;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.CourseApiProvider;
import com.ixleria.android.chuguo.course.ChuGuoCourseLoader;
import com.ixleria.android.chuguo.course.ChuGuoNodeStore;
import com.ixleria.android.course.CoursePresenter;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.model.VideoList;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

public class ChuGuoCoursePresenter extends CoursePresenter {

    /**
     * Set once in the constructor. courseOptions, uploadLastLearningNode and refushWapNodeState
     * use it to build their request observables.
     */
    private CourseApiProvider.CourseApi courseApi;

    public ChuGuoCoursePresenter() {
        this.courseApi = CourseApiProvider.getCourseApi();
    }

    @Override
    public void getNodeDownLoadState(final String userId, final long userProductId, final long courseId) {
        addSubscrebe(Observable.create(new ObservableOnSubscribe<List<IxleriaDownLoadInfo>>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<List<IxleriaDownLoadInfo>> e) throws Exception {
                // The query sits inside subscribe, so subscribeOn(Schedulers.io()) keeps it off
                // the main thread.
                List<IxleriaDownLoadInfo> list = DownloadFacade.queryTasks(userId, userProductId, courseId);
                if (e != null) {
                    e.onNext(list);
                }
            }
        }).map(new Function<List<IxleriaDownLoadInfo>, Map<String, Map<Long, IxleriaDownLoadInfo>>>() {

            @Override
            public Map<String, Map<Long, IxleriaDownLoadInfo>> apply(@NonNull List<IxleriaDownLoadInfo> list) throws Exception {
                // "downloaded" keeps only tasks whose state equals COMPLETE, while "downloading"
                // keeps every task, completed ones included. For example, task A COMPLETE and task
                // B STARTED give downloaded {A} and downloading {A, B}. When two tasks share a
                // knowledge id, the later one in the list replaces the earlier in both maps.
                Map<String, Map<Long, IxleriaDownLoadInfo>> map = new HashMap<>();
                Map<Long, IxleriaDownLoadInfo> map0 = new HashMap<>();
                Map<Long, IxleriaDownLoadInfo> map1 = new HashMap<>();
                for (IxleriaDownLoadInfo info : list) {
                    if (info.getDownloadState() == DownLoadTaskState.COMPLETE.value) {
                        map0.put(info.getKnowledgeId(), info);
                    }
                    map1.put(info.getKnowledgeId(), info);
                }
                map.put("downloaded", map0);
                map.put("downloading", map1);
                return map;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Map<String, Map<Long, IxleriaDownLoadInfo>>>() {

            @Override
            public void accept(@NonNull Map<String, Map<Long, IxleriaDownLoadInfo>> stringMapMap) throws Exception {
                // This runs on the main thread. The view is fetched at dispatch time rather than
                // at call time.
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10003;
                message2.obj = stringMapMap;
                message2.dispatch();
            }
        }));
    }

    @Override
    public void getPlayUrl(Object obj) {
        // The argument must be a ChuGuoNode; any other type throws ClassCastException here.
        dispatchPlayVideo((ChuGuoNode) obj);
    }

    @Override
    public void getPlayList(Object node, Map map){
        // The map is used as node id to download info. Only the presence of a key matters to
        // loadVideoList, which uses it to mark a video as native.
        loadVideoList((ChuGuoNode) node, map);
    }

    @Override
    public void getNodeList(Object module,List list, boolean local , boolean data){
        // The two booleans become loadNodeList's async and sentFlag, which are copied onto the
        // resulting message's asyncFlag and sentFlag.
        loadNodeList((ChuGuoModule) module,list,local,data);
    }

    @Override
    public void getLivePlayParam(long userProductId, int learningSubjectId, int eduSubjectId, int isRecommend, Object obj, SharkModel model, long chid) {
        // The Object argument is cast to ChuGuoNode before the call, so it must be one.
        handleLivePlay(userProductId, learningSubjectId, eduSubjectId, isRecommend, (ChuGuoNode) obj, model, chid);
    }

    public void handleLivePlay(long userProductId, int learningSubjectId, int eduSubjectId, int isRecommend, ChuGuoNode chapterDetail, SharkModel model, long chid){
    }

    @Override
    public void refushCourseState(Object module,List list) {
        // The module and list must be a ChuGuoModule and a list of ChuGuoNode, because
        // refreshNodeState reads node fields directly.
        refreshNodeState((ChuGuoModule) module,list);
    }

    @Override
    public void courseOptions(long courseId, long offNodeId, long onNodeId) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        // The ids are sent as decimal strings; for example, 57 becomes "57".
        params.put("offNodeId", offNodeId + "");
        params.put("onNodeId", onNodeId + "");
        // The raw parameters pass through NetworkManager's getRequestMap before they reach the API
        // call. The same pattern is used by the other two requests.
        Observable<BaseResponseMode> response = courseApi.submitOption(courseId, NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(response, new BaseRequestCallback<BaseResponseMode>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode model) {
                onResponse(model);
            }

            @Override
            public void onRequestError(IxleriaException e) {
                // A null exception is ignored. Otherwise the error goes to the app-wide handler,
                // and the view gets nothing.
                if(e != null){
                    IxleriaApp.dealWithException(e);
                }
            }

            @Override
            public void onRequestComplete() {

            }

            public void onResponse(BaseResponseMode model) {
                // The view is notified only when the response code is 0. Other codes produce no
                // message, and request errors go to IxleriaApp.dealWithException.
                if(model != null && model.getCode() == 0){
                    if(getView() != null){
                        Message2 message2 = Message2.obtain(getView());
                        message2.what = 10044;
                        message2.dispatch();
                    }
                }
            }
        });
    }

    @Override
    public void replaceLocalOption(final String userID, final long userProductId, final long courseId, Object node, final long newJuniorNode){
        // The node must be a ChuGuoNode. The new junior node id is passed through unchanged.
        updateLocalOption(userID, userProductId, courseId, (ChuGuoNode) node, newJuniorNode);
    }

    @Override
    public void replaceLocalOption(final String userID, final long courseId,Object node, final long newJuniorNode){
        updateLocalOptionForNode(userID, courseId, (ChuGuoNode) node, newJuniorNode);
    }

    @Override
    public void replaceKaoYanLocalOption(final String userId, final long userProductId, final long courseId, Object node, final boolean newJuniorNode){
        // The boolean arrives in updateKaoYanLocalOption as its isRecommend parameter.
        updateKaoYanLocalOption(userId, userProductId, courseId, (ChuGuoNode) node, newJuniorNode);
    }

    @Override
    public void replaceChuGuoLocalOption(final String userId, final long userProductId, final long courseId, Object node, final long optionId) {
        // The option id is passed through to saveChuGuoLocalOption, which stores it through
        // ChuGuoCourseLoader.
        saveChuGuoLocalOption(userId, userProductId, courseId, (ChuGuoNode) node, optionId);
    }

    @Override
    public void uploadLastLearningNode(String courseId, boolean isRecommend, String nodeId) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("courseId", courseId);
        params.put("isRecommend", isRecommend ? "1" : "0");
        params.put("nodeId", nodeId);
        Observable<BaseResponseMode> response = courseApi.saveLastLearningNode(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(response, new BaseRequestCallback<BaseResponseMode>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(BaseResponseMode model) {
                onSaveResult(model);
            }

            @Override
            public void onRequestError(IxleriaException e) {

            }

            @Override
            public void onRequestComplete() {

            }

            public void onSaveResult(BaseResponseMode model) {

            }
        });
    }

    @Override
    public void refushWapNodeState(String courseId, String nodeId) {
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("courseId", courseId);
        params.put("nodeId", nodeId);
        Observable<WapNodeProcessResponse> response = courseApi.getSingleNodeProcess(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(response, new BaseRequestCallback<WapNodeProcessResponse>() {

            @Override
            public void onRequestPre() {

            }

            @Override
            public void requestSuccess(WapNodeProcessResponse model) {
                onResponse(model);
            }

            @Override
            public void onRequestError(IxleriaException e) {

            }

            @Override
            public void onRequestComplete() {

            }

            public void onResponse(WapNodeProcessResponse model) {
                if(model != null && model.getCode() == 0){
                    if(getView() != null){
                        Message2 message2 = Message2.obtain(getView());
                        // The payload is the response obj itself, so the view receives the
                        // server's progress object rather than a ChuGuoNode.
                        if(model.getObj() != null){
                            message2.obj = model.getObj();
                            message2.what = 10075;
                            message2.dispatch();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds a playable Video for one node on the io thread and sends it to the view as what
     * 10004.
     */
    public void dispatchPlayVideo(final ChuGuoNode node){
        addSubscrebe(Observable.create(new ObservableOnSubscribe<Video>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Video> e) throws Exception {
                // The timestamp is fetched before the URL is built and becomes the URL's first
                // input. Because this happens inside subscribe, the fetch runs on the io
                // scheduler.
                ResponseTimeStamp responseTimeStamp = new ResponseTimeStamp();
                responseTimeStamp.syncGetTimeStamp();
                String playUrl = PlayUrlBuilder.buildPlayUrl(
                        responseTimeStamp.getObj(),// timeStamp
                        node.getCourseId(),// courseId
                        node.getNodeId(),// nodeId
                        node.getVideoID(),// videoId
                        node.getHlsType(),// hlsType
                        node.getIsFree(),
                        node.isRecommend(),
                        true);
                // The Video carries the URL together with the node's user, product, course,
                // recommend, hlsType and cwCode values, so the player needs nothing more from the
                // node.
                Video video = new Video(node.getName(), playUrl, node.getNodeId());
                video.userId = node.getUserId();
                video.productId = node.getUserProductId();
                video.courseId = node.getCourseId();
                video.isRecommend = node.isRecommend();
                video.hlsType = node.getHlsType();
                video.cwCode = node.getCwCode();
                // videoId takes the node's item id, while the URL above was built from getVideoID,
                // so the two fields can differ.
                video.videoId = node.getItemId();
                // This flag marks the video as coming from a ChuGuo node.
                video.isChuGuo = true;
                if(e != null){
                    e.onNext(video);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Video>() {
            @Override
            public void accept(@NonNull Video video) throws Exception {
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10004;
                message2.obj = video;
                message2.dispatch();
            }
        }));
    }

    /**
     * Prepares a module's nodes in three stages and sends them as what 10013. ChuGuoNodeStore
     * builds the list, download state is added next, and study progress last; all of it runs on
     * the computation scheduler.
     */
    public void loadNodeList(final ChuGuoModule module, List<ChuGuoNode> nodeList, final boolean async, final boolean sentFlag) {
        Observable.create(new ObservableOnSubscribe<List<ChuGuoNode>>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<List<ChuGuoNode>> e) throws Exception {
                // The store is keyed by the module's user, product, course, module and learning
                // subject ids, and prepareNodes receives the caller's list.
                List<ChuGuoNode> list = new ChuGuoNodeStore(
                        module.getUserId(),
                        module.getUserProductId(),
                        module.getCourseId(),
                        module.getModuleId(),
                        module.getLearningSubjectId())
                        .prepareNodes(nodeList);
                for (ChuGuoNode chuGuoNode : list) {
                    // Copies each node's type into its node type, so later code reading either
                    // value sees the same one.
                    chuGuoNode.setNodeType(chuGuoNode.getType());
                }
                if(e != null){
                    e.onNext(list);
                }
            }
        }).map(new Function<List<ChuGuoNode>, List<ChuGuoNode>>() {
            @Override
            public List<ChuGuoNode> apply(@NonNull List<ChuGuoNode> list) throws Exception {
                // Download tasks are loaded once, and two sparse arrays keyed by knowledge id are
                // built from them. This avoids searching the task list again for each node.
                List<IxleriaDownLoadInfo> _list = DownloadFacade.queryTasks(module.getUserId(), module.getUserProductId(), module.getCourseId());
                LongSparseArray<Integer> map = new LongSparseArray<>();
                LongSparseArray<String> rootPathMap = new LongSparseArray<>();
                // -1 means "no download task", and it is the value given to nodes with no matching
                // entry.
                int _state = -1;
                String _rootPath = "";
                for (IxleriaDownLoadInfo info : _list) {
                    map.put(info.getKnowledgeId(), info.getDownloadState());
                    rootPathMap.put(info.getKnowledgeId(), info.getRootPath());
                }
                for (ChuGuoNode node : list) {
                    Integer state = map.get(node.getNodeId());
                    _state = state == null ? -1 : state;
                    node.downLoadState = _state;
                    _rootPath = rootPathMap.get(node.getNodeId());
                    // A node without a task gets an empty root path instead of null.
                    _rootPath = _rootPath == null ? "" : _rootPath;
                    node.downloadRootPath = _rootPath;
                    // When nothing is downloading, a node left in STARTED or WAIT is shown as
                    // PAUSED. For example, a STARTED node with hasRunningTasks false ends up
                    // PAUSED.
                    if (!DownloadFacade.hasRunningTasks() && (node.downLoadState == DownLoadTaskState.STARTED.value || node.downLoadState == DownLoadTaskState.WAIT.value)) {
                        node.downLoadState = DownLoadTaskState.PAUSED.value;
                    }
                }
                return list;
            }
        })
                .map(new Function<List<ChuGuoNode>, List<ChuGuoNode>>() {
                    @Override
                    public List<ChuGuoNode> apply(List<ChuGuoNode> nodeList) throws Exception {
                        StudyRecordDataSource dataSource = new StudyRecordDataSource();
                        // The user id for the study records comes from AppPreferences, not from
                        // the module as it does for downloads.
                        List<StudyRecord> records = dataSource.queryStudyRecord(AppPreferences.getUserId(), module.getUserProductId(), module.getCourseId());
                        // With no records, the nodes are returned as they are, so their study
                        // fields keep their earlier values.
                        if(records == null || records.size() == 0){
                            return nodeList;
                        }
                        // Records are indexed by path id and matched against node ids. When two
                        // records share a path id, the later one wins.
                        LongSparseArray<String> process = new LongSparseArray<>();
                        LongSparseArray<String> processDesc = new LongSparseArray<>();
                        LongSparseArray<Integer> studyStatus = new LongSparseArray<>();
                        for(StudyRecord record : records){
                            process.put(record.getPathId(), record.getProcess());
                            processDesc.put(record.getPathId(), record.getProcessDesc());
                            studyStatus.put(record.getPathId(), record.getStatus());
                        }
                        Integer status;
                        for(ChuGuoNode node : nodeList){
                            status = studyStatus.get(node.getNodeId());
                            node.studyProcess = process.get(node.getNodeId());
                            node.processDesc = processDesc.get(node.getNodeId());
                            // A node with no record gets status 0, while studyProcess and
                            // processDesc become null.
                            node.status = status == null ? 0 : status;
                        }
                        return nodeList;
                    }
                })
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<List<ChuGuoNode>>() {
            @Override
            public void accept(@NonNull List<ChuGuoNode> nodes) throws Exception {
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10013;
                message2.obj = nodes;
                // The caller's flags travel with the list, so the view can tell this load from the
                // refresh in refreshNodeState, which sends the same what code without setting
                // them.
                message2.asyncFlag = async;
                message2.sentFlag = sentFlag;
                message2.dispatch();
            }
        });
    }

    /**
     * Refreshes download and study state on an existing node list without rebuilding it. The nodes
     * are updated in place, so the view receives the same list and node objects it passed in, as
     * what 10013.
     */
    public void refreshNodeState(final ChuGuoModule module,final List<ChuGuoNode> list) {
        Observable.create(new ObservableOnSubscribe<List<ChuGuoNode>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<ChuGuoNode>> e) throws Exception {
                if(e != null){
                    // The caller's own list is emitted, so the mapping stages below change the
                    // caller's node objects directly.
                    e.onNext(list);
                }
            }
        }).map(new Function<List<ChuGuoNode>, List<ChuGuoNode>>() {
            @Override
            public List<ChuGuoNode> apply(@NonNull List<ChuGuoNode> list) throws Exception {
                List<IxleriaDownLoadInfo> _list = DownloadFacade.queryTasks(module.getUserId(), module.getUserProductId(), module.getCourseId());
                LongSparseArray<IxleriaDownLoadInfo> map = new LongSparseArray<>();
                IxleriaDownLoadInfo info;
                int lastState = -1;
                for (IxleriaDownLoadInfo info1 : _list) {
                    map.put(info1.getKnowledgeId(), info1);
                }
                for (final ChuGuoNode node : list) {
                    info = map.get(node.getNodeId());
                    // The state before this refresh is kept so that a task that has disappeared
                    // can be detected below.
                    lastState = node.downLoadState;
                    if (info != null) {
                        node.downLoadState = info.getDownloadState();
                        if (!DownloadFacade.hasRunningTasks() && !DownloadFacade.hasRunningTasks() && (node.downLoadState == DownLoadTaskState.STARTED.value || node.downLoadState == DownLoadTaskState.WAIT.value)) {
                            node.downLoadState = DownLoadTaskState.PAUSED.value;
                        }
                        node.downloadRootPath = info.getRootPath();
                        // Progress is computed by DownloadUtils.calcPercent from the task's
                        // downloaded and total counts (getDownloadedTsNums and getAllTsNums).
                        node.downloadProcess = DownloadUtils.calcPercent(info.getDownloadedTsNums(), info.getAllTsNums());
                    } else {
                        // With no task, the node is reset to -1 and 0 progress, which clears any
                        // earlier download display.
                        node.downLoadState = -1;
                        node.downloadProcess = 0d;
                    }
                    // A node that had a task before (state 0 or more) and has none now loses its
                    // selection, and so does each node in its getElders list. For example, a node
                    // that was 3 and is now -1 is deselected together with its elders.
                    if(lastState >= 0 && node.downLoadState < 0){
                        node.selectModel.isSelect = false;
                        for(ChuGuoNode node1 : node.getElders()){
                            node1.selectModel.isSelect = false;
                        }
                    }
                }
                return list;
            }
        })
                .map(new Function<List<ChuGuoNode>, List<ChuGuoNode>>() {
                    @Override
                    public List<ChuGuoNode> apply(List<ChuGuoNode> nodeList) throws Exception {
                        StudyRecordDataSource dataSource = new StudyRecordDataSource();
                        List<StudyRecord> records = dataSource.queryStudyRecord(AppPreferences.getUserId(), module.getUserProductId(), module.getCourseId());
                        if(records == null || records.size() == 0){
                            return nodeList;
                        }
                        LongSparseArray<String> process = new LongSparseArray<>();
                        LongSparseArray<String> processDesc = new LongSparseArray<>();
                        LongSparseArray<Integer> studyStatus = new LongSparseArray<>();
                        for(StudyRecord record : records){
                            process.put(record.getPathId(), record.getProcess());
                            processDesc.put(record.getPathId(), record.getProcessDesc());
                            studyStatus.put(record.getPathId(), record.getStatus());
                        }
                        Integer status;
                        for(ChuGuoNode node : nodeList){
                            status = studyStatus.get(node.getNodeId());
                            node.studyProcess = process.get(node.getNodeId());
                            node.processDesc = processDesc.get(node.getNodeId());
                            node.status = status == null ? 0 : status;
                        }
                        return nodeList;
                    }
                })
                .subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<List<ChuGuoNode>>() {
            @Override
            public void accept(@NonNull List<ChuGuoNode> nodes) throws Exception {
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10013;
                message2.obj = nodes;
                message2.dispatch();
            }
        });
    }

    /**
     * Builds the playlist for the parent of the given node and sends it as what 10005.
     * node.getParent() and map must be non-null.
     */
    public void loadVideoList(final ChuGuoNode node, final Map<Long, IxleriaDownLoadInfo> map){
        addSubscrebe(Observable.create(new ObservableOnSubscribe<VideoList>() {

            @Override
            public void subscribe(@NonNull ObservableEmitter<VideoList> e) throws Exception {
                VideoList list = new VideoList();
                // The playlist is named after the parent and filled from the parent's juniors, so
                // it lists the clicked node together with its siblings.
                list.name = node.getParent().getName();
                List<ChuGuoNode> _list = node.getParent().getJuniors();
                List<Video> videoList = new ArrayList<>();
                Video video;
                for(ChuGuoNode _node : _list){
                    // Only VIDEO juniors are added. Juniors [video, exercise, video] give a
                    // two-entry list, so list positions do not always match junior positions.
                    if (_node.getType() != CourseNodeTypeEnum.VIDEO.value) {
                        continue;
                    }
                    video = new Video();
                    video.name = _node.getName();
                    video.nodeId = _node.getNodeId();
                    // A node id present in the map marks the entry as native. These entries carry
                    // only a name and node id; no play URL is set here.
                    if (map.get(_node.getNodeId()) != null) {
                        video.isNativeVideo = true;
                    }
                    videoList.add(video);
                }
                list.setVideoList(videoList);
                if(e != null){
                    e.onNext(list);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<VideoList>() {
            @Override
            public void accept(@NonNull VideoList videoList) throws Exception {
                Message2 message2 = Message2.obtain(getView());
                message2.what = 10005;
                message2.obj = videoList;
                message2.dispatch();
            }
        }));
    }

    public void updateLocalOption(String userID, long userProductId, long courseId, ChuGuoNode node, long newJuniorNode){

    }

    /**
     * Stores the chosen option for a node through ChuGuoCourseLoader on the io thread. The
     * subscriber's accept does nothing, so the view is not notified.
     */
    public void saveChuGuoLocalOption(final String userId, final long userProductId, final long courseId, final ChuGuoNode node, final long optionId){
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter e) throws Exception {
                ChuGuoCourseLoader store = new ChuGuoCourseLoader();
                store.replaceOptionNode(userId, userProductId, courseId, node, optionId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {}
        });
    }

    public void updateKaoYanLocalOption(String userId, long userProductId, long courseId, ChuGuoNode node, boolean isRecommend){

    }

    public void updateLocalOptionForNode(String userID, long courseId, ChuGuoNode node, long juniorNode){

    }
}
