/*
 * Full-screen player for a week's list of recorded course nodes. It fills the Object-typed hooks
 * of AbsFullScreenPlayActivity by casting each node to ZTCWeekLuBoCourse. The node list comes from
 * BaseApplication.playLists, while the current node id and date range come from intent extras.
 * initPresenter reads the fields that getIntentValue sets. A node is played along this path:
 * buildAndPlayVideo builds a Video with either a network URL or a local m3u8 path, playVideo saves
 * progress and stores mCurVideo, and startPlayback rebuilds a network URL with a server timestamp
 * before calling play(true) on the main thread. Message 10004, which ZTCPlayPresenter sends, also
 * enters playVideo.
 */
package com.ixleria.android.zhitongche.player;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.uikit.common.util.sys.NetworkUtil;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.player.AbsFullScreenPlayActivity;
import com.ixleria.android.player.favorite.VideoProcessPresenter;
import com.ixleria.android.player.ProcessRecorder;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.zhitongche.model.ZTCWeekLuBoCourse;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

/**
 * 点播课
 */
@NBSInstrumented
public class ZTCFullScreenActivity extends AbsFullScreenPlayActivity {

    /**
     * Empty defaults mean a Video built without extras carries "" and not null for both dates.
     */
    private String beginDate = "";
    private String endDate = "";

    @Override
    protected void getIntentValue() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            showAskIcon = bundle.getInt("showAskIcon");
            showSharePacket = bundle.getBoolean("video_no_share", false);
            isAllow3G4G = bundle.getBoolean("is_allow_3g4g", false);

            // The node list comes from the shared static list, not from the bundle; every later
            // loop casts it to List<ZTCWeekLuBoCourse>.
            nodeList = (List<ZTCWeekLuBoCourse>) BaseApplication.playLists;

            // When the extra is absent, leafNodeUrlDefs keeps whatever value it already had.
            if (bundle.getSerializable("leafNodeUrlDefs") != null) {
                //noinspection unchecked
                leafNodeUrlDefs = (Map<String, String>) bundle.getSerializable("leafNodeUrlDefs");
            }

            productName = bundle.getString("product_name", "");
            // A missing extra gives 0, and then only a node whose id is 0 can match as the current
            // node.
            currentNodeId = bundle.getLong("node_select_id");
            beginDate = bundle.getString("beginDate", "");
            endDate = bundle.getString("endDate", "");
            mOrderNo = bundle.getString("ORDER_NO", "");
            courseId = bundle.getLong("COURSE_ID", 0L);
            mProductId = bundle.getLong("PRODUCT_ID", 0L);
            isShowFavorite = bundle.getBoolean("isShowFavorite");
            isRecomend = bundle.getBoolean("isRecomend");
        }
    }

    @Override
    protected void initPresenter() {
        prsenter = new ZTCPlayPresenter(beginDate, endDate, productName);
        prsenter.attachView(this);
    }

    /**
     * Linear search that returns the first node with the current id, or null. The base class
     * receives that null through getCurrentPlayNode.
     */
    protected ZTCWeekLuBoCourse findCurrentNode() {
        for (ZTCWeekLuBoCourse directoryBean : (List<ZTCWeekLuBoCourse>) nodeList) {
            if (currentNodeId == directoryBean.getNodeId()) {
                return directoryBean;
            }
        }
        return null;
    }

    @Override
    protected void firstPlay() {
        // Any exception thrown while the first node is started shows the local-play error and
        // closes the screen.
        try {
            playCurrentNode();
        } catch (Exception e) {
            toast(getString(R.string.video_error_play_local_error));
            finish();
        }
    }

    @Override
    public void autoPlay(boolean isLocal, boolean isTimer) {

    }

    @Override
    public void reDownLoad(Video mCurVideo) {

    }

    @Override
    public void playVideo(Video video) {
        if (mCurVideo != null && !TextUtils.isEmpty(mCurVideo.url)) {

        }
        // The outgoing video's progress is saved before mCurVideo is replaced, unless
        // preActivityPauseState is set.
        if (!preActivityPauseState) {
            saveProgress(false);
        }
        // This must be set before startPlayback, because startPlayback captures mCurVideo and
        // later compares the result against it.
        mCurVideo = video;
        startPlayback();
    }

    @Override
    protected void setDownLoadState(Object directoryBean, IxleriaDownLoadInfo downLoadInfo) {
        // Every Object hook casts to ZTCWeekLuBoCourse, so passing any other node type throws
        // ClassCastException.
        applyDownloadInfo((ZTCWeekLuBoCourse) directoryBean, downLoadInfo);
    }

    @Override
    protected void playLocalNode(Object directoryBean) {
        // The local and network hooks both lead to buildAndPlayVideo. The node's downLoadState
        // decides which URL is used, not the hook that was called.
        startLocalPlayback((ZTCWeekLuBoCourse) directoryBean);
    }

    @Override
    protected void playNetNode(Object directoryBean) {
        startNetPlayback((ZTCWeekLuBoCourse) directoryBean);
    }

    @Override
    protected int getStatus(Object directoryBean) {
        // extractStatus always returns 0 and isRecommended always returns false, so every node
        // reports the same status and none is recommended.
        return extractStatus((ZTCWeekLuBoCourse) directoryBean);
    }

    @Override
    protected long getNodeId(Object bean) {
        return extractNodeId((ZTCWeekLuBoCourse) bean);
    }

    @Override
    protected long getCourseId(Object directoryBean) {
        return extractCourseId((ZTCWeekLuBoCourse) directoryBean);
    }

    @Override
    protected Object getCurrentPlayNode() {
        return findCurrentNode();
    }

    @Override
    protected Attachment getAttachment(Object object) {
        return extractAttachment((ZTCWeekLuBoCourse) object);
    }

    @Override
    protected int getDownloadState(Object directoryBean) {
        return extractDownloadState((ZTCWeekLuBoCourse) directoryBean);
    }

    @Override
    protected boolean isRecommend(Object node) {
        return isRecommended((ZTCWeekLuBoCourse) node);
    }

    @Override
    protected long getUserProductId(Object directoryBean) {
        return extractUserProductId((ZTCWeekLuBoCourse) directoryBean);
    }

    @Override
    protected String getName(Object courseNodeFirest) {
        return extractName((ZTCWeekLuBoCourse) courseNodeFirest);
    }

    @Override
    protected long getProductId(Object directoryBean) {
        // The product id reported here is the user product id, the same value getUserProductId
        // returns.
        return extractProductId((ZTCWeekLuBoCourse) directoryBean);
    }

    @Override
    protected int getType(Object directoryBean) {
        return extractType((ZTCWeekLuBoCourse) directoryBean);
    }

    @Override
    public int fillDataToPlayList(RecyclerView readCourseRecycler) {
        // The adapter shares the same nodeList, and currentPlayNodeId is set before the adapter is
        // attached.
        mAdapter = new WeekLuBoCourseAdapter(this, nodeList);
        mAdapter.setOnLeafNodeClickListener(this);
        mAdapter.setOnPlayDownLoadListener(this);
        mAdapter.currentPlayNodeId = currentNodeId;
        readCourseRecycler.setAdapter(mAdapter);
        // 当前播放节点的位置，未找到时为列表长度
        int currentIndex = 0;
        // For node ids [5, 8, 9], a current id of 8 returns 1 and a current id of 7 returns 3.
        for (ZTCWeekLuBoCourse course : (List<ZTCWeekLuBoCourse>) nodeList) {
            if (course.getNodeId() == currentNodeId) {
                return currentIndex;
            }
            currentIndex++;
        }
        return currentIndex;
    }

    @Override
    protected VideoProcessPresenter getPlayerPresenter() {
        // Each call returns a new ProcessRecorder.
        return new ProcessRecorder();
    }

    @Override
    public void refushPlayList() {

    }

    protected int extractType(ZTCWeekLuBoCourse object) {
        return object.getType();
    }

    protected long extractCourseId(ZTCWeekLuBoCourse object) {
        return object.getCourseId();
    }

    protected String extractName(ZTCWeekLuBoCourse object) {
        return object.getName();
    }

    protected Attachment extractAttachment(ZTCWeekLuBoCourse object) {
        return object.getAttachments();
    }

    protected int extractDownloadState(ZTCWeekLuBoCourse object) {
        return object.downLoadState;
    }

    protected int extractStatus(ZTCWeekLuBoCourse node) {
        return 0;
    }

    protected boolean isRecommended(ZTCWeekLuBoCourse node) {
        return false;
    }

    protected void applyDownloadInfo(ZTCWeekLuBoCourse bean, IxleriaDownLoadInfo info) {
        // The state is always copied, but progress is updated only for a nonzero percent, so a
        // zero reading keeps the previous progress.
        bean.downLoadState = info.getDownloadState();

        int percent = DownloadUtils.calcPercent(info.getDownloadedSize(), info.getTotalSize());
        if (percent != 0) {
            bean.downloadProgress = percent;
        }
    }

    protected long extractNodeId(ZTCWeekLuBoCourse object) {
        return object.getNodeId();
    }

    protected void startLocalPlayback(ZTCWeekLuBoCourse bean) {
        buildAndPlayVideo(bean);
    }

    protected void startNetPlayback(ZTCWeekLuBoCourse bean) {
        buildAndPlayVideo(bean);
    }

    protected long extractProductId(ZTCWeekLuBoCourse object) {
        return object.getUserProductId();
    }

    protected long extractUserProductId(ZTCWeekLuBoCourse object) {
        return object.getUserProductId();
    }

    private void buildAndPlayVideo(ZTCWeekLuBoCourse bean) {
        // This first URL uses device time. It is replaced below for finished downloads, and
        // startPlayback rebuilds it for network videos with a server timestamp.
        String playUrl = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), 0l, 0l, bean
                .getVideoID(), bean.getHlsType(), 0, false, true);
        Video videoInfo = new Video();
        videoInfo.url = playUrl;
        // For a finished download, the local m3u8 path is built from the download root, user id,
        // user product id, course id and node id.
        if (bean.downLoadState == DownLoadTaskState.COMPLETE.value) {
            videoInfo.isNativeVideo = true;
            videoInfo.url = PlayUrlBuilder.buildLocalM3u8Path(bean.downloadRootPath, AppPreferences
                    .getUserId(), bean.getUserProductId(), bean.getCourseId(), bean
                    .getNodeId());
        } else {
            videoInfo.isNativeVideo = false;
        }
        videoInfo.name = bean.getName();
        // videoId comes from getItemId, not from getVideoID. startPlayback parses it with
        // Long.parseLong for network videos, so a non-numeric value reaches the error toast.
        videoInfo.videoId = bean.getItemId();
        videoInfo.nodeId = bean.getNodeId();
        videoInfo.userId = AppPreferences.getUserId();
        videoInfo.learningSubjectId = bean.getLearningSubjectId();
        videoInfo.productId = bean.getUserProductId();
        videoInfo.courseId = bean.getCourseId();
        videoInfo.subjectId = bean.getSubjectId();
        videoInfo.hlsType = bean.getHlsType();
        videoInfo.beginDate = beginDate;
        videoInfo.endDate = endDate;
        playVideo(videoInfo);
    }

    @Override
    public void handleMessage(Message2 message) {
        // The base handling runs first, and then this screen handles code 10004.
        super.handleMessage(message);
        switch (message.what) {
            case 10004: {
                Video objectMsg = (Video) message.obj;
                // With no network, an online video only shows a toast, while a local video still
                // plays.
                if (!NetworkUtil.isNetworkConnected(this) && isPlayOnline(objectMsg)) {
                    toast(getResources().getString(R.string.error_system_error_0));
                } else {
                    playVideo(objectMsg);
                }
                break;
            }
        }
    }

    private void playCurrentNode() {
        // The loop does not stop at the first match, so every node with the current id is started,
        // always through the local-playback hook.
        for (ZTCWeekLuBoCourse pDirectoryBean : (List<ZTCWeekLuBoCourse>) nodeList) {
            if (currentNodeId == pDirectoryBean.getNodeId()) {
                startLocalPlayback(pDirectoryBean);
            }
        }
    }

    @Override
    protected void onStart() {
        // Each lifecycle override brackets its super call with instrumentation hooks.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * 获取播放地址后开始播放
     */
    private void startPlayback() {
        // The video is captured when playback is scheduled, so a later playVideo call does not
        // change which video is resolved.
        final Video target = mCurVideo;
        addSubscribe(Observable.create(new ObservableOnSubscribe<Video>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Video> e) throws Exception {
                // The server timestamp is fetched synchronously, which is safe here because this
                // runs on the io thread.
                ResponseTimeStamp obj = new ResponseTimeStamp();
                obj.syncGetTimeStamp();

                // Native videos keep their local path; only network videos get a URL rebuilt with
                // the server time.
                if (!target.isNativeVideo) {
                    String playUrl = PlayUrlBuilder.buildPlayUrl(obj.getObj(), 0l, 0l, Long.parseLong(target.videoId), target.hlsType, 0, false, true);
                    target.url = playUrl;
                }
                if (e != null) {
                    e.onNext(target);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Video>() {
                    @Override
                    public void accept(@NonNull Video video) throws Exception {
                        // The comparison is by identity, so a result for any other Video instance
                        // is dropped, even one with the same content.
                        if (video == mCurVideo) {
                            onVideoReady(video);
                        }
                    }

                    // Only the current video reaches here. play(true) runs once mCurVideo.url has
                    // been set.
                    public void onVideoReady(@NonNull Video video) throws Exception {
                        play(true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any failure, such as the timestamp fetch or id parsing, shows a generic
                        // error toast and does not retry.
                        toast(getResources().getString(R.string.error_system_error_0));
                    }
                }));
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
