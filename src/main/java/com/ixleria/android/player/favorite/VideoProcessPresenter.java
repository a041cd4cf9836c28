/*
 * Base presenter for the player screen. It fetches course evaluations, site lists and exercise
 * lists for the PlayerView, and it pushes locally stored viewing progress to the upload service.
 * Syncing runs as a loop: pending live records are sent in batches of at most ten, and each batch
 * is marked uploaded and saved on a background thread before the next batch is scheduled on the
 * main thread. When no live records remain, the same loop runs for recorded videos and ends by
 * dispatching message 10022. Single in-progress live updates and period-time updates are sent
 * directly, and nothing is stored for them.
 */
package com.ixleria.android.player.favorite;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseRequestCallback;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.api.MainApi;
import com.ixleria.android.api.UploadApi;
import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecordDataSource_Live;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.entry.IxleriaVideoPlayRecord;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.model.player.CourseEvaluationModel;
import com.ixleria.android.player.VideoProcessStore;
import com.ixleria.android.player.model.Site;
import com.ixleria.android.player.model.SiteList;
import com.ixleria.android.player.model.UploadLiveProgress;
import com.ixleria.android.player.model.UploadLiveingPeriodTimeProgress;
import com.ixleria.android.player.model.UploadLiveingProgress;
import com.ixleria.android.player.model.UploadProgress;
import com.ixleria.android.player.model.UploadProgressResponse;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.rx.RxUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.exception.SepException;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ixleria.lib.net.IxleriaException;
import net.ixleria.lib.net.NetworkManager;

/**
 * Subclasses supply saveProcess; the rest is shared request and upload logic that reports to the
 * attached PlayerView.
 */
public abstract class VideoProcessPresenter extends BasePresenter2<PlayerView> {
    /**
     * Main API service, protected so that subclasses can issue their own requests with it.
     */
    protected MainApi.MainService apiService;
    /**
     * Service for the progress upload endpoints: batched live and recorded progress, in-progress
     * live updates and period-time updates.
     */
    private UploadApi.UploadService uploadService;
    /**
     * Cap on records per upload request. With 23 pending records the loop sends 10, 10, then 3,
     * and it reloads the store before each batch.
     */
    private static final int UPLOAD_COUNT_PER_TIME = 10;

    /**
     * Both services are fetched once when the presenter is created and are reused by the request
     * methods below.
     */
    public VideoProcessPresenter() {
        apiService = MainApi.getService();
        uploadService = UploadApi.getService();
    }

    /**
     * Asks for the evaluation of one course node. Success with a non-null payload sends message
     * 50013 carrying that payload to the view. A failure toasts the error and sends 50014. A null
     * model or payload only hides the loading indicator.
     */
    public void getCourseEvaluation(long courseId, String orderNo, long nodeId, int evaluateType) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", AppPreferences.getSid());
        params.put("nodeId", String.valueOf(nodeId));
        params.put("evaluateType", String.valueOf(evaluateType));
        params.put("orderNo", orderNo);
        // courseId is passed as a separate argument; the other values go into the map, which
        // getRequestMap wraps before the call.
        Observable<CourseEvaluationModel> observable = apiService.getCourseEvaluation(courseId, NetworkManager.getInstance(IxleriaApp.getInstance()).getRequestMap(params));
        NetworkManager.getInstance(IxleriaApp.getInstance()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object mode) {
                CourseEvaluationModel courseEvaluationModel = (CourseEvaluationModel) mode;
                handleEvaluationResult(courseEvaluationModel);
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                // The view may have been detached while the request was in flight, so nothing is
                // shown without it.
                if (getView() != null) {
                    getView().hideLoading();
                    getView().toast(ex.getErrorMessage());
                    Message2 message = Message2.obtain();
                    message.what = 50014;
                    getView().handleMessage(message);
                }
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            private void handleEvaluationResult(CourseEvaluationModel courseEvaluationModel) {
                if (getView() == null) return;
                getView().hideLoading();
                if (courseEvaluationModel == null || courseEvaluationModel.getObj() == null) {
                    return;
                } else {
                    Message2 message = Message2.obtain();
                    message.what = 50013;
                    message.obj = courseEvaluationModel.getObj();
                    getView().handleMessage(message);
                }
            }

        });
    }

    /**
     * Loads the CDN and FMS site lists, adds a default entry to each and hands the result to
     * getSiteSuccess; a failure calls getSiteError instead.
     */
    public void getSite() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", AppPreferences.getSid());
        Observable<SiteList> observable = apiService.getSiteList(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object mode) {
                SiteList siteList = (SiteList) mode;
                handleSiteList(siteList);
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                if (getView() == null) return;
                getView().getSiteError();
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            private void handleSiteList(SiteList siteList) {
                if (getView() == null) return;
                // Index 0 puts the default entry ahead of the server's sites in both the CDN list
                // and the FMS list.
                siteList.getObj().getCdnList().add(0, new Site("默认", ""));
                siteList.getObj().getFmsList().add(0, new Site("默认", ""));
                getView().getSiteSuccess(siteList);
            }

        });
    }

    /**
     * Requests the exercises for a node within an order and product. Only a non-null payload
     * reaches getExerciseListSuccess; a failure produces no view call at all.
     */
    public void getExerciseList(String nodeId, String orderNo, String productId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", AppPreferences.getSid());
        params.put("nodeId", nodeId);
        params.put("orderNo", orderNo);
        params.put("productId", productId);
        Observable<ExerciseModel> observable = apiService.getExerciseList(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object mode) {
                ExerciseModel exerciseModel = (ExerciseModel) mode;
                handleExerciseList(exerciseModel);
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                if (getView() == null) return;
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            private void handleExerciseList(ExerciseModel exerciseModel) {
                if (getView() == null) return;
                if (exerciseModel == null || exerciseModel.getObj() == null) {
                    return;
                } else getView().getExerciseListSuccess(exerciseModel.getObj());
            }

        });
    }


    /**
     * 将播放记录的 unit_id、account_id、userServiceIds 分别以 "#" 拼接后放入参数
     */
    protected void joinParams(Map<String, String> params,
                              List<IxleriaVideoPlayRecord> processList) {

        // Each record contributes its cu id, account id and record id to three parallel '#'-joined
        // strings, so position n in each string belongs to the same record. For records (1,10,100)
        // and (2,20,200) this gives unit_id 1#2, account_id 10#20 and userServiceIds 100#200.
        StringBuilder cuBuilder = new StringBuilder();
        StringBuilder accountBuilder = new StringBuilder();
        StringBuilder userServiceId = new StringBuilder();

        for (IxleriaVideoPlayRecord record : processList) {
            cuBuilder.append(record.getCu_id());
            cuBuilder.append("#");
            accountBuilder.append(record.getAccount_id());
            accountBuilder.append("#");
            userServiceId.append(record.getRecordId());
            userServiceId.append("#");
        }

        // Cutting the last character removes the trailing '#'. processList must be non-empty: an
        // empty builder has length 0, and substring(0, -1) throws StringIndexOutOfBoundsException.
        params.put("unit_id", cuBuilder.toString().substring(0, cuBuilder.length() - 1));
        params.put("account_id", accountBuilder.toString().substring(0, accountBuilder.length() - 1));
        params.put("userServiceIds", userServiceId.toString().substring(0, userServiceId.length() - 1));
    }

    /**
     * 上传播放记录，成功后删除本地记录
     */
    protected void uploadKolearn(Map<String, String> params) {

        // Sends the prepared params to the play-record endpoint through a service fetched here
        // rather than through the apiService field.
        Observable<BaseResponseMode> observable = MainApi.getService().uploadPlayRecord(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));

        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object mode) {

                BaseResponseMode result = (BaseResponseMode) mode;
                handleUploadSuccess(result);
            }

            // Failures are ignored: del() is not reached, so the local records stay, and the view
            // is not told.
            @Override
            public void onRequestError(IxleriaException ex) {
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            private void handleUploadSuccess(BaseResponseMode response) {
                // Deletion runs off the main thread. It calls del() on a new record built from the
                // current sid, and the response content is not examined first.
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        IxleriaVideoPlayRecord processRecord = new IxleriaVideoPlayRecord(AppPreferences.getSid());
                        processRecord.del();

                    }
                });
            }

        });
    }

    /**
     * 保存播放进度
     */
    public abstract void saveProcess(Video video, boolean autoSave);


    /**
     * 同步视频播放记录到服务器
     */
    public void syncVideoProcess() throws NumberFormatException {
        // Entry point of the sync loop. Live records go first, and uploadLiveProcess hands over to
        // the recorded-video loop once no live records are pending.
        uploadLiveProcess();
    }

    /**
     * 上传录播视频
     */
    private void uploadVideoProcess() {

        // The store is opened with the current user id, and each pass reloads its unuploaded
        // recorded videos.
        VideoProcessStore store = new VideoProcessStore(AppPreferences.getUserId());
        List<VideoProcess> vpList = store.loadUnuploadedVideos();

        // A null or empty list ends the whole sync chain: message 10022 is dispatched and no
        // request is sent.
        if (vpList == null || vpList.size() == 0) {
            // 全部录播进度已上传
            Message2 message = Message2.obtain(getView());
            message.what = 10022;
            message.dispatch();
            return;
        }

        // The separator is forced to '.' so that the formatted text parses with Float.valueOf.
        // Under a locale whose decimal separator is a comma, the text would be '12,34', and
        // parsing it would throw NumberFormatException.
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        List<UploadProgress> progressList = new ArrayList<UploadProgress>();
        int size = vpList.size();
        List<VideoProcess> uploadedVideos = new ArrayList<VideoProcess>();
        // Only the first UPLOAD_COUNT_PER_TIME entries are sent. The rest stay unuploaded in the
        // store and are picked up when the success handler calls this method again.
        for (int i = 0; i < size && i < UPLOAD_COUNT_PER_TIME; i++) {

            VideoProcess vp = vpList.get(i);

            UploadProgress progress = new UploadProgress();
            // The upload model holds int ids, so the product, node and course ids are cast down
            // from the stored values.
            progress.setProductId((int) (vp.getProductId()));
            progress.setIsRecommend(vp.getIsRecommend() ? 1 : 0);
            progress.setNodeId((int) vp.getNodeId());

            // Milliseconds become seconds rounded to two decimals. For example, 12340 ms gives
            // 12.34. For 500 ms the '#' pattern prints '.50', which Float.valueOf reads as 0.5.
            float f = Float.valueOf(decimalFormat.format((float) vp.getCurrentPosition() / 1000));
            progress.setRecordTime(f);
            progress.setOrderNo(vp.getOrderNo());
            progress.setvId(vp.getId() + "");

            progress.setCourseId((int) vp.getCourseId());
            progress.setIsFinished(vp.getIsFinished());
            // Recorded entries take getStartTime and getEndTime, whereas live entries take the
            // play start and end times.
            progress.setStart(vp.getStartTime());

            XLog.debug("VIDEO_PROCESS_START_TIME_DEBUG", "save: nodeId=" + vp.getNodeId() + " startTime=" + vp.getStartTime());

            progress.setEnd(vp.getEndTime());
            progress.setDurations(vp.getDurations());
            progressList.add(progress);
            // uploadedVideos matches progressList entry for entry, and it is the list marked
            // uploaded after the request succeeds.
            uploadedVideos.add(vp);
        }

        uploadVideoProcessSep(progressList, uploadedVideos);

    }

    /**
     * 上传直播视频
     */
    private void uploadLiveProcess() throws NumberFormatException {

        // Live counterpart of the recorded loop. Each pass reloads the pending live records, so it
        // sees the store as saved by the previous batch.
        VideoProcessStore store = new VideoProcessStore(AppPreferences.getUserId());
        List<VideoProcess> vpList = store.loadUnuploadedLives();

        // With no live records left, the sync moves on to recorded videos; this is the hand-over
        // between the two loops.
        if (vpList == null || vpList.size() == 0) {
            uploadVideoProcess();
            return;
        }

        List<UploadLiveProgress> progressList = new ArrayList<UploadLiveProgress>();
        int size = vpList.size();

        List<VideoProcess> uplpadedVideos = new ArrayList<VideoProcess>();

        // ProductList and the live study-record source are created once per batch and shared by
        // every item in it.
        ProductList productList = new ProductList();
        StudyRecordDataSource_Live dataSource = new StudyRecordDataSource_Live();
        // Study records load lazily. The query runs at most once per batch, for the first item
        // that needs a rebuilt sep and with that item's user product id, and later items reuse the
        // same list.
        List<StudyRecord_Live> recordList = null;

        for (int i = 0; i < size && i < UPLOAD_COUNT_PER_TIME; i++) {

            VideoProcess vp = vpList.get(i);

            UploadLiveProgress progress = new UploadLiveProgress();

            progress.setvId(vp.getId() + "");
            progress.setLiveId(vp.getLiveId());
            progress.setSep(vp.getSep());
            progress.setPercent(vp.getCompletionProgress());
            progress.setOrderNo(vp.getOrderNo());

            // A null SharkModel leaves productId unset on the upload entry and also skips the sep
            // rebuild below.
            SharkModel sharkModel = productList.getSharkProductModel(vp.getProductId());
            if (sharkModel != null) {
                progress.setProductId((int) sharkModel.getProductId());
            }

            // A stored empty sep is replaced by a key built from the product data and the matching
            // live group. A null sep is left unchanged, and so is an empty one whose product has no
            // SharkModel (an old-class product, stored as an IxleriaModel).
            if ("".equals(vp.getSep()) && sharkModel != null) {

                if (recordList == null) {
                    recordList = dataSource.queryStudyRecord(AppPreferences.getUserId(), sharkModel.getUserProductId());
                }

                // The key map holds liveId, orderNo, productId, productLine, seasonId and userType
                // 1. liveGroupId is added only when a study record's live id equals this item's
                // video id, and the first such record wins.
                Map<String, String> sepMap = new HashMap<String, String>();
                sepMap.put("liveId", vp.getLiveId() + "");

                if (recordList != null) {

                    for (StudyRecord_Live sr : recordList) {
                        if (sr.getLiveId() == vp.getVideoId()) {
                            sepMap.put("liveGroupId", sr.liveGroupId + "");
                            break;
                        }
                    }
                }
                sepMap.put("orderNo", sharkModel.getOrderNo());

                sepMap.put("productId", sharkModel.getProductId() + "");
                sepMap.put("productLine",
                        sharkModel.getProductLine() + "");
                sepMap.put("seasonId", sharkModel.getSeasonId() + "");
                sepMap.put("userType", "1");
                // Only the outgoing progress gets the built key; the stored VideoProcess itself is
                // not changed here.
                progress.setSep(LiveRoomLauncher.buildLiveRecordKey(sepMap));
            }

            progress.setNodeId((int) vp.getNodeId());
            progress.setIsRecommend(vp.getIsRecommend() ? 1 : 0);
            progress.setIsFinished(vp.getIsFinished());
            progress.setCourseId((int) vp.getCourseId());
            progress.setStart(vp.getPlayStartTime());
            progress.setEnd(vp.getPlayEndTime());

            progress.setAppid(vp.getAppid());
            progress.setUserip(vp.getUserip());
            progress.setDev(vp.getDev());

            progressList.add(progress);


            // Validation reads the stored sep from vp. A failing value is reported through
            // CrashReporter, and the item is still added to the batch.
            if (!isCorrectSep(vp.getSep())) {
                final SepException exception = new SepException("Sep:" + vp.getSep() + "_uploadLiveProcess");
                CrashReporter.reportException(exception);
            }
            uplpadedVideos.add(vp);
        }

        if (progressList.size() > 0) {
            uploadLiveProgressSep(progressList, uplpadedVideos);
        } else {
            uploadVideoProcess();
        }

    }

    /**
     * 上传直播进度
     */
    public void uploadLiveingProcess(final UploadLiveingProgress progress) {

        // Sends one in-progress live update as a single JSON object under processData. Unlike the
        // batch uploads, nothing is stored or marked locally, and failures are only logged.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sid", AppPreferences.getSid());
        Gson gson = new Gson();
        String processData = gson.toJson(progress);
        params.put("processData", processData);

        // A malformed sep is reported, but the request is still sent.
        if (!isCorrectSep(progress.getSep())) {
            final SepException exception = new SepException("Sep:" + progress.getSep() + "_uploadLiveingProcess");
            CrashReporter.reportException(exception);
        }

        Observable<BaseResponseMode> observable = uploadService.uploadLiveingProgress(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveingProcess request before:" + params.get("processData"));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object mode) {
                BaseResponseMode response = (BaseResponseMode) mode;
                handleLiveingResponse(response);

            }

            @Override
            public void onRequestError(IxleriaException ex) {
                XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveingProcess request error:" + params.get("processData"));
                XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveingProcess request error:" + ex.getErrorCode() + "----" + ex.getErrorMessage());
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            // Any success, even with a null response, tells the view the upload succeeded; the
            // response itself is only logged.
            private void handleLiveingResponse(BaseResponseMode response) {

                if (response != null) {

                    Gson gson = new Gson();
                    XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveingProcess request success:" + gson.toJson(response));
                }

                if (getView() != null) {
                    getView().uploadVideoProcessSuccess();
                }

            }

        });
    }

    /**
     * 上传直播时段进度
     */
    public void uploadLiveingPeriodTime(UploadLiveingPeriodTimeProgress params) {
        // Validation runs before the request is built; as with the other uploads, a bad sep is
        // reported and sent anyway.
        if (!isCorrectSep(params.getSep())) {
            final SepException exception = new SepException("Sep:" + params.getSep() + "_uploadLiveingPeriodTime");
            CrashReporter.reportException(exception);
        }

        // requestBody is final so that the error callback can log the same processData that was
        // sent.
        final Map<String, String> requestBody = new HashMap<>();
        requestBody.put("sid", AppPreferences.getSid());
        Gson gson = new Gson();
        String processData = gson.toJson(params);
        requestBody.put("processData", processData);
        XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveingPeriodTime request before:" + requestBody.get("processData"));
        Observable<BaseResponseMode> observable = uploadService.uploadLiveingPeriodTime(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(requestBody));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object mode) {
                BaseResponseMode response = (BaseResponseMode) mode;
                handlePeriodTimeResponse(response);
            }

            @Override
            public void onRequestError(IxleriaException ex) {
                XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveingPeriodTime request error:" + requestBody.get("processData"));
                XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveingPeriodTime request error:" + ex.getErrorCode() + "----" + ex.getErrorMessage());
                ex.printStackTrace();
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            private void handlePeriodTimeResponse(BaseResponseMode response) {

                if (response != null) {
                    Gson gson = new Gson();
                    XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveingPeriodTime request success:" + gson.toJson(response));
                }
                if (getView() != null) {
                    getView().uploadVideoProcessSuccess();
                }
            }

        });
    }

    /**
     * 删除错误缓存文件
     */
    public void removeLocalErrorVideo(final Video video) {

        // The work runs on the io scheduler, and the view is notified on the main thread. The task
        // info names the user, product, course and node of the video and uses the download root
        // path.
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> e) throws Exception {
                String downloadKey = AppPreferences.getUserId();
                IxleriaDownLoadInfo info = new IxleriaDownLoadInfo(downloadKey, video.productId, video.courseId);
                info.setNodeId(video.nodeId);
                info.setDownloadPath(AppPreferences.getDownloadRootPath());
                DownloadFacade.startTask(info);
                // The emitter is checked so that no value is pushed after the subscription has
                // been disposed.
                if (e != null && !e.isDisposed()) {
                    e.onNext(true);
                }
            }
        }).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean aBoolean) throws Exception {
                if (getView() != null) {
                    getView().removeErrorVideoSucces();
                }
            }
        });
    }

    /**
     * 分批上传直播观看进度
     */
    private void uploadLiveProgressSep(final List<UploadLiveProgress> progressList, final List<VideoProcess> processList) {
        // The store, params and lists are final because the callbacks and the background runnable
        // use them after this method returns.
        final VideoProcessStore store = new VideoProcessStore(AppPreferences.getUserId());
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sid", AppPreferences.getSid());
        Gson gson = new Gson();
        // The whole batch goes as one JSON array under the processData key.
        String processData = gson.toJson(progressList);
        params.put("processData", processData);


        Observable<UploadProgressResponse> observable = uploadService.uploadLiveProgress(NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveProgressSep befor request:" + params.get("processData"));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object mode) {
                final UploadProgressResponse response = (UploadProgressResponse) mode;
                handleLiveProgressResponse(response);

            }

            @Override
            public void onRequestError(IxleriaException ex) {
                XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveProgressSep request error:" + params.get("processData"));
                // A failure dispatches message 100221 and stops the loop. The batch stays
                // unuploaded, so the next syncVideoProcess call sends it again.
                Message2 message = Message2.obtain(getView());
                message.what = 100221;
                message.dispatch();
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            private void handleLiveProgressResponse(final UploadProgressResponse response) {
                Gson gson = new Gson();
                XLog.warn(XLog.LEARN_RECORD_TAG, "uploadLiveProgressSep request success:" + gson.toJson(response));
                // The view hears of success before the batch is marked locally, so its callback
                // can run while the records are still flagged unuploaded.
                if (getView() != null) {
                    getView().uploadVideoProcessSuccess();
                }
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        Set<String> uploadedLiveTotalTime = new HashSet<String>();
                        if (response.getObj() != null && response.getObj().getSuccess() != null) {//上传成功
                            for (String success : response.getObj().getSuccess()) {
                                uploadedLiveTotalTime.add(success);
                            }
                        }

                        // All records of the batch are marked uploaded and saved together, and the
                        // next pass of the loop depends on this save having run.
                        for (VideoProcess vp : processList) {
                            vp.setIsUpload(true);
                        }

                        store.saveVideoProcessList(processList);

                        // A detached view ends the loop here, and any remaining records wait for a
                        // later sync.
                        if (getView() == null) {
                            return;
                        }

                        // 回到主线程继续上传下一批
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                uploadLiveProcess();
                            }
                        });

                    }
                });
            }

        });
    }

    /**
     * 上传录播播放记录
     */
    private void uploadVideoProcessSep(final List<UploadProgress> progressList, final List<VideoProcess> processList) {

        final VideoProcessStore store = new VideoProcessStore(AppPreferences.getUserId());
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sid", AppPreferences.getSid());
        Gson gson = new Gson();
        // As with live uploads, the batch is serialised to one JSON array under processData.
        String processData = gson.toJson(progressList);
        params.put("processData", processData);

        XLog.warn(XLog.LEARN_RECORD_TAG, "uploadVideoProcessSep befor request:" + params.get("processData"));
        Observable<UploadProgressResponse> observable = uploadService.uploadVideoProgress(
                NetworkManager.getInstance(BaseApplication.getBaseApplication()).getRequestMap(params));
        NetworkManager.getInstance(BaseApplication.getBaseApplication()).requestByRxJava(observable, new BaseRequestCallback() {
            @Override
            public void requestSuccess(Object mode) {
                final UploadProgressResponse response = (UploadProgressResponse) mode;
                handleVideoProcessResponse(response);
            }

            @Override
            public void onRequestError(IxleriaException ex) {

                XLog.warn(XLog.LEARN_RECORD_TAG, "uploadVideoProcessSep request error:" + params.get("processData"));
                if (ex != null) {
                    XLog.warn(XLog.LEARN_RECORD_TAG, "uploadVideoProcessSep request error:" + ex.getErrorCode() + ex.getErrorMessage());

                }
                // Same failure path as the live batches: message 100221 is dispatched and the
                // recorded loop stops with this batch unmarked.
                Message2 message = Message2.obtain(getView());
                message.what = 100221;
                message.dispatch();
            }

            @Override
            public void onRequestComplete() {

            }

            @Override
            public void onRequestPre() {

            }

            // A null response is only logged as such, and the view is still told of success.
            private void handleVideoProcessResponse(final UploadProgressResponse response) {
                if (response == null) {
                    XLog.warn(XLog.LEARN_RECORD_TAG, "resultData: null");
                } else {
                    Gson gson = new Gson();
                    XLog.warn(XLog.LEARN_RECORD_TAG, "uploadVideoProcessSep success: " + gson.toJson(response));
                }
                if (getView() != null) {
                    getView().uploadVideoProcessSuccess();
                }
                RxUtils.runInBackground(new Runnable() {
                    @Override
                    public void run() {

                        Set<String> uploadedSet = new HashSet<String>();
                        if (response.getObj() != null && response.getObj().getSuccess() != null) {//上传成功
                            for (String success : response.getObj().getSuccess()) {
                                uploadedSet.add(success);
                            }
                        }

                        // Every record sent is marked uploaded and saved before the next pass, so
                        // the reload skips them.
                        for (VideoProcess vp : processList) {
                            vp.setIsUpload(true);
                        }

                        store.saveVideoProcessList(processList);

                        // Without a view the recorded loop stops, and the 10022 message of the
                        // empty case is not reached.
                        if (getView() == null) {
                            return;
                        }

                        // 回到主线程继续上传下一批
                        AndroidSchedulers.mainThread().createWorker().schedule(new Runnable() {
                            @Override
                            public void run() {
                                // The next pass sends another batch if records remain; otherwise
                                // it dispatches message 10022.
                                uploadVideoProcess();
                            }
                        });

                    }
                });
            }

        });
    }


    /**
     * 正确的sep以"|"分段，每段非空且至少有一个下划线"_"
     */
    private boolean isCorrectSep(String sep) {
        // Examples: 'a_b|c_d' passes, 'a_b||c_d' fails on its empty middle part, and 'abc' fails
        // because splitting on '_' yields a single unit.
        if (TextUtils.isEmpty(sep))
            return false;

        // String.split drops trailing empty strings. So 'a_b|' is accepted as the single part
        // 'a_b', while '|' alone yields no parts and the length check rejects it.
        String[] parts = sep.split("\\|");
        if (parts.length == 0)
            return false;

        for (String part : parts) {
            if (TextUtils.isEmpty(part)) {
                return false;

            } else {
                // The same trailing rule applies to units: 'a_' splits to one unit and fails,
                // while '_a' splits into an empty unit and 'a' and passes.
                String[] units = part.split("_");
                if (units == null || units.length < 2)
                    return false;
            }
        }

        return true;
    }
}
