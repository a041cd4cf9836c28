/*
 * Abstract full-screen player that steps through a flat, ordered list of course nodes of the
 * generic type TNode, with subclasses supplying intent parsing, the presenter, the first play and
 * every node-field accessor. onCreate calls the subclass hooks before anything else, and closes
 * the screen if they leave nodeList empty. Navigation methods locate the current position by
 * matching mCurVideo.nodeId against node ids and send the chosen node through doNodeClick.
 * doNodeClick plays videos locally or through the presenter, and hands other node types off via
 * RxBus messages or other screens. Download-manager callbacks and RxBus messages copy download
 * state into the matching nodes and refresh the adapter.
 */
package com.ixleria.android.player;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.CoursePresenter;
import com.ixleria.android.libattachment.ui.DocumentMainActivity;
import com.ixleria.android.live_calendar.CoachPageLauncher;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.ResponseTimeStamp;
import com.ixleria.android.model.player.NextInfoBean;
import com.ixleria.android.player.favorite.VideoProcessPresenter;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.ui.adapter.CourseNodeAdapter;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.CrashReporter;
import com.ixleria.android.utils.download.UmengTracker;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;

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
import java.util.Map;

/**
 * 大而全的全屏播放器
 */

public abstract class AbsFullScreenPlayActivity<TCourse, TNode> extends BasePlayerActivity implements CourseNodeAdapter.OnPlayDownLoadListener<TNode>, TreeAdapter.OnLeafNodeClickListener, DownloadListener {
    /**
     * Built from the runtime class, so log lines carry the concrete subclass name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Used by doNodeClick to request play URLs and upload the last learning node, so initPresenter
     * must assign it before any node is clicked.
     */
    protected CoursePresenter<TCourse, TNode> prsenter;
    /**
     * Ordered play list; the element at index i+1 counts as "next" for playNext, getNextInfo and
     * playNextTypeVideo. It must be filled by the hooks that run before the empty check in
     * onCreate.
     */
    protected List<TNode> nodeList = new ArrayList<>();
    /**
     * Passed to CourseHelper.isSupportedNode to decide whether a node that is neither video nor
     * live can be opened on the device.
     */
    protected Map<String, String> leafNodeUrlDefs;
    /**
     * May stay null; every use in this class checks it first.
     */
    protected CourseNodeAdapter<TNode> mAdapter;
    protected String productName = "";
    /**
     * When true, onCreate skips the "video_play" tracking event.
     */
    protected boolean isFdfwMp4Player = false;//是否直接播放mp4

    /**
     * Holds the following node when playNext finds that it is not a video.
     */
    protected TNode nextTypeNode;
    protected TCourse mCurrentCourse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so intent-derived fields such as isFdfwMp4Player are already
        // set when the tracking check below reads them.
        getIntentValue();
        XLog.debug(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        if (!isFdfwMp4Player)
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "video_play");
        // The presenter is created before firstPlay, and both run before the empty-list check, so
        // nodeList must be populated by then.
        initPresenter();//presenter对象初始化
        firstPlay();//首次进入播放
        if (nodeList == null || nodeList.size() == 0) {
            BaseApplication.toast("未获取到播放列表");
            XLog.error(XLog.PLAYER_TAG, "Activity 为 " + getClass().getName()
                    + "nodeList == null || nodeList.size() == 0 未获取到播放列表");
            CrashReporter.reportRequestError(new Exception("Activity 为 " + getClass().getName()
                    + " 播放失败，nodeList == null || nodeList.size() == 0 未获取到播放列表"));
            // finish() does not leave this method, so the RxBus subscription and download listener
            // below are still registered; onDestroy removes the listener again.
            finish();
        }
        Map<String, String> map = leafNodeUrlDefs;
        subscriptionRxBus();//监听联通免流状态、下载完成消息
        // Paired with removeListener in onDestroy so the download manager stops calling this
        // activity.
        DownloadManager3.getInstance(this).addListener(this);//添加监听
    }

    @Override
    protected void onStart() {
        super.onStart();
        XLog.debug(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        XLog.debug(TAG, "onStop");
    }

    @Override
    protected void onPause() {
        super.onPause();
        XLog.debug(TAG, "onPause");
        if(isFinishing()){
            // Only done while finishing, so an ordinary pause keeps the current orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//全屏切换到半屏
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XLog.debug(TAG, "onDestroy");
        DownloadManager3.getInstance(this).removeListener(this);
        // Clears application-wide and preference state shared with other screens: the play list is
        // nulled, the text and caches are emptied and the selected id is reset to -1.
        BaseApplication.playLists = null;
        AppPreferences.setDayiText("");
        AppPreferences.setCurrentUserLastSelectedId(-1);
        AppPreferences.setContentErrorCache("");
        AppPreferences.setUserLastContentErrorSelectedIds("");

    }

    /**
     * Returns the live list itself as a raw List, not a snapshot.
     */
    public List getCourseList() {
        return nodeList;
    }


    protected abstract void getIntentValue();


    protected abstract void initPresenter();

    protected abstract void firstPlay();

    /**
     * Accessors through which this class reads node fields without knowing TNode; update matches
     * download events on both the node id and the product id.
     */
    protected abstract long getCourseId(TNode t);

    protected abstract long getNodeId(TNode t);

    protected abstract long getProductId(TNode t);

    protected abstract long getUserProductId(TNode t);

    protected abstract int getType(TNode t);

    protected abstract String getName(TNode t);

    protected abstract int getStatus(TNode t);

    protected abstract Attachment getAttachment(TNode t);

    protected abstract boolean isRecommend(TNode t);

    /**
     * Compared with DownLoadTaskState.COMPLETE.value to choose local playback over fetching a
     * network URL.
     */
    protected abstract int getDownloadState(TNode t);

    /**
     * Called by update to copy the state carried by a download event into the matching node.
     */
    protected abstract void setDownLoadState(TNode t, IxleriaDownLoadInfo info);

    protected abstract TNode getCurrentPlayNode();

    protected abstract void playNetNode(TNode t);

    protected abstract void playLocalNode(TNode t);


    @Override
    public int fillDataToPlayList(RecyclerView mRecyclerView) {
         return 0;
    }

    @Override
    public void autoPlay(boolean autoPlay, boolean isShowTs) {

    }

    @Override
    public void playVideo(Video video) {
        if (null == mPresenter)
            return;
        // Saves progress of the outgoing video unless preActivityPauseState is set, skipping it
        // only when the same video and node are replayed. For example, current videoId "A" with
        // nodeId 5: new "A"/5 saves nothing, "A"/6 saves; if the current nodeId is 0, any "A"
        // saves.
        if (mCurVideo != null) {
            if (mCurVideo.videoId.equals(video.videoId)) {
                if (mCurVideo.nodeId > 0) {
                    if (mCurVideo.nodeId != video.nodeId) {
                        if (!preActivityPauseState)
                            saveProgress(false);
                    }
                } else {
                    if (!preActivityPauseState)
                        saveProgress(false);
                }
            } else {
                if (!preActivityPauseState)
                    saveProgress(false);
            }
        }
        mCurVideo = video;

        // play(true) starts the newly assigned mCurVideo.
        play(true);
    }

    @Override
    public boolean playNext() {
        // Returns true only when the next node is a video and playback of it was started. A
        // non-video next node is handed to playNextTypeVideo and returns false, and the last node
        // toasts and finishes the screen.
        if (null == mCurVideo)
            return false;
        for (int i = 0; i < nodeList.size(); i++) {
            if (mCurVideo.nodeId == getNodeId(nodeList.get(i))) {
                if ((i + 1) < nodeList.size()) {
                    TNode node = nodeList.get(i + 1);
                    if (getType(node) == CourseNodeTypeEnum.VIDEO.value) {
                        if (getDownloadState(node) == DownLoadTaskState.COMPLETE.value) {
                            playLocalNode(node);
                        } else {
                            playNetNode(node);
                        }
                        // The id is updated right after the play call so the favorite lookup below
                        // refers to the new node.
                        this.currentNodeId = getNodeId(node);//播放成功后，设置播放课程id
                        getFavoriteState();//获取收藏状态
                        return true;
                    } else {
                        nextTypeNode = node;
                        // Progress of the finished video is saved before leaving it for a
                        // non-video node.
                        if (null != mCurVideo && !preActivityPauseState)
                            saveProgress(false);
                        int type = getType(node);
                        if (type == CourseNodeTypeEnum.LIVE.value) {//不是视频
                            int attachmentLiveStatus = LiveRoomLauncher.getAttachmentLiveStatus(getAttachment(node));
                            if (attachmentLiveStatus != 2) {
                            }
                        } else {
                            if (type == CourseNodeTypeEnum.TPO.value
                                    || type == CourseNodeTypeEnum.SPOKEN_CORRECT.value) {
                            }
                        }
                        // Calls the lifecycle method directly, then playNextTypeVideo repeats the
                        // position lookup and opens the next node through doNodeClick.
                        onPause();
                        playNextTypeVideo();
                        return false;
                    }
                } else {//这是最后一个视频
                    toast(getString(R.string.player_play_end));
                    finish();
                }
            }
        }
        return false;
    }

    @Override
    public NextInfoBean getNextInfo() {
        // Builds the "next lesson" label from the node after the current one. With nodes [n1, n2],
        // current n1 gives a bean named after n2; current n2, an unknown current node or a null
        // next node all give null.
        if (null == mCurVideo) {
            return null;
        }
        NextInfoBean infoBean;
        for (int i = 0; i < nodeList.size(); i++) {//检测后一个视频信息，生成下一课字符串
            if (mCurVideo.nodeId == getNodeId(nodeList.get(i))) {
                if ((i + 1) < nodeList.size()) {
                    TNode node = nodeList.get(i + 1);
                    if (node != null) {
                        infoBean = new NextInfoBean(true, getName(node));
                        return infoBean;
                    }
                }
                return null;
            }
        }
        return null;
    }

    @Override
    public void playNextTypeVideo() {//video 播放完了，播放下一个课程
        for (int i = 0; i < nodeList.size(); i++) {
            if (mCurVideo.nodeId == getNodeId(nodeList.get(i))) {
                if ((i + 1) < nodeList.size()) {
                    if (null != mCurVideo && !preActivityPauseState)
                        saveProgress(false);
                    doNodeClick(nodeList.get(i + 1));
                } else {
                    toast(getString(R.string.player_play_end));
                }
            }
        }
    }

    @Override
    public void playCurrentTypeVideo() {
        // Re-sends the current node through doNodeClick, which for a video that is not downloaded
        // asks the presenter for a fresh play URL.
        if (null == mCurVideo || nodeList == null)//没有当前视频或播放列表，不继续
            return;
        for (int i = 0; i < nodeList.size(); i++) {
            if (mCurVideo.nodeId == getNodeId(nodeList.get(i))) {
                doNodeClick(nodeList.get(i));
            }
        }
    }

    @Override
    public void refushPlayList() {
    }

    /**
     * Runs on the io scheduler: fetches the server timestamp synchronously, rebuilds the URL of a
     * non-native video from it, emits the current video and then calls play(true) on the main
     * thread. The videoId must be numeric for Long.parseLong.
     */
    private void getServerTime() {
        addSubscribe(Observable.create(new ObservableOnSubscribe<Video>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Video> e) throws Exception {
                //同步拉取时间
                final ResponseTimeStamp responseTimeStamp = new ResponseTimeStamp();
                responseTimeStamp.syncGetTimeStamp();
                if (!mCurVideo.isNativeVideo) {//如果不是本地视频
                    String playUrl = PlayUrlBuilder.buildPlayUrl(responseTimeStamp.getObj(), 0, 0, Long.parseLong(mCurVideo.videoId), mCurVideo.hlsType, 0, false, true);
                    mCurVideo.url = playUrl;
                }
                // Only onNext is emitted, so the Consumer below runs at most once per
                // subscription.
                if (e != null) {
                    e.onNext(mCurVideo);
                }
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Video>() {
                    @Override
                    public void accept(@NonNull Video video) throws Exception {
                        play(true);
                    }
                }));
    }

    @Override
    protected VideoProcessPresenter getPlayerPresenter() {
        // A new ProcessRecorder is created on each call.
        return new ProcessRecorder();
    }


    @Override
    public void reDownLoad(Video video) {

    }

    @Override
    public void onLeafNodeClick(View view, TreeNode node, int id) {
        // Marks the outgoing video before switching; the cast assumes every leaf carries a TNode
        // as its data.
        if (null != mCurVideo)
            mCurVideo.isSave = true;
        doNodeClick((TNode) node.getData());
    }

    /**
     * Dispatches one node by type. A video that is not downloaded needs a reachable network and a
     * presenter URL request, while a downloaded one plays locally. Live status 1 or 4 shows a
     * toast, and 2, 3 or 5 leaves through playLive. Coach, document and wap nodes open elsewhere
     * once isSupportedNode accepts them.
     */
    private void doNodeClick(TNode o) {
        mMediaUi.hideControls();
        if (getType(o) == CourseNodeTypeEnum.VIDEO.value) {
            if (getDownloadState(o) != DownLoadTaskState.COMPLETE.value) {//未下载完成，需联网获取播放地址
                if (!AppUtils.isNetworkReachable()) {
                    toast(getString(R.string.net_error));
                    return;
                }
                prsenter.getPlayUrl(o);
            } else {
                playLocalNode(o);
            }
        } else {
            if (getType(o) == CourseNodeTypeEnum.LIVE.value) {
                int liveStatus = LiveRoomLauncher.getAttachmentLiveStatus(getAttachment(o));
                if (liveStatus == 1) {
                    toast(getString(R.string.live_toast_not_start));
                } else if (liveStatus == 2 || liveStatus == 3 || liveStatus == 5) {
                    if (null != mCurVideo)
                        mCurVideo.isSaveLastLearning = false;
                    // Last-learning saving is switched off first because the activity finishes
                    // inside playLive.
                    playLive(o);
                } else if (liveStatus == 4) {
                    toast(getString(R.string.live_toast_end));
                } else if (liveStatus == 5) {
                    Attachment attachment = getAttachment(o);
                    if (attachment != null) {
                        toast(String.format(getString(R.string.live_toast_makeing), LiveRoomLauncher.remainingHours(attachment.getEndTime(), attachment.getActualEndTime())));
                    }
                }
            } else {
                if (CourseHelper.isSupportedNode(leafNodeUrlDefs, getType(o), getAttachment(o))) {//判断wap 是否支持
                    if (null != mCurVideo)
                        mCurVideo.isSaveLastLearning = false;
                    // The video is paused before opening a coach page, a document or a wap page.
                    pauseVideo(false);
                    if (getType(o) == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                        // The last learning node is uploaded before launching the coach page; the
                        // launch itself is skipped when the attachment is null.
                        prsenter.uploadLastLearningNode(getCourseId(o) + "", isRecommend(o),getNodeId(o) + "");
                        if(getAttachment(o)!=null)
                            CoachPageLauncher.launchPage(getStatus(o), this, mOrderNo, mProductId, getAttachment(o).getServiceId(), getAttachment(o).getTopicId(), true);
                    } else if (getType(o) == CourseNodeTypeEnum.DOCUMENT.value) {
                        prsenter.uploadLastLearningNode(getCourseId(o) + "", isRecommend(o),getNodeId(o) + "");
                        DocumentMainActivity.launch(this, mOrderNo, mProductId, getUserProductId(o), getNodeId(o), getType(o));
                    } else {
                        playWap(o);
                    }
                } else {
                    toast("移动端暂不支持,请到网页端学习");
                }
                // Only this branch returns early, so video and live nodes, even those that only
                // showed a toast, reach the highlight update below.
                return;
            }
        }
        // The adapter highlight moves as soon as playback or a URL request has been triggered,
        // before any URL arrives.
        if (mAdapter != null) {
            this.currentNodeId = getNodeId(o);
            mAdapter.currentPlayNodeId = currentNodeId;
            mAdapter.notifyDataSetChanged();
            getFavoriteState();//获取收藏状态
        }
    }

    /**
     * Destroys the media UI, posts the node on RxBus under code 10034 for whichever subscriber
     * handles it, then finishes.
     */
    protected void playWap(TNode t) {//展示wap 播放页面
        mMediaUi.onDestroy();
        Message message = Message.obtain();
        message.what = 10034;
        message.obj = t;
        RxBus.getInstance().post(message);
        finish();
    }

    /**
     * Same hand-off as playWap under code 10036, but without destroying the media UI first.
     */
    protected void playLive(TNode t) {
        Message message = Message.obtain();
        message.what = 10036;
        message.obj = t;
        RxBus.getInstance().post(message);
        finish();
    }

    @Override
    public void feedBack() {
    }


    @Override
    protected void onResume() {
        super.onResume();
        XLog.debug(TAG, "onResume");
    }

    @Override
    public void onLeafNodeLongClick(View view, TreeNode treeNode, int i) {

    }

    public void onDownLoadClick(TNode t) {
        // A download needs a network, and then either Wi-Fi, permission for mobile downloads or
        // the isLianTongFree flag. For example, no Wi-Fi with mobile downloads off and the flag
        // false shows the Wi-Fi-only dialog instead of posting code 10035.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return;
        }
        if (!AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {//只有wifi可以下载视频
            if (isLianTongFree) {//联通免流特批可通过
                Message message = Message.obtain();
                message.what = 10035;
                message.obj = t;
                RxBus.getInstance().post(message);
            } else {
                DialogManger.showPromptDialog(this, BaseApplication.getBaseApplication().getString(R.string.only_wifi_can_download),
                        BaseApplication.getBaseApplication().getString(R.string.dialog_know));
            }
        } else {//wifi 或允许移动网络下载
            Message message = Message.obtain();
            message.what = 10035;
            message.obj = t;
            RxBus.getInstance().post(message);
        }
    }

    private void subscriptionRxBus() {
        // Messages are handled on the main thread; the disposable is registered through
        // addSubscribe as soon as the subscription is made.
        RxBus.getInstance()
                .observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscribe(disposable);
                    }
                })
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(@NonNull Message o) {
                        switch (o.what) {
                            case 11034:
                                Object object = o.obj;
                                if (mAdapter != null) {
                                    // Code 11034 carries a node whose download row the adapter
                                    // redraws.
                                    mAdapter.refreshDownloadNodeState((TNode) object);
                                }
                                break;
                            //联通流量状态改变
                            case 1027:
                                //判断如果免流状态未改变或者不支持免流则不进行处理
                                if(isLianTongFree == AppPreferences.isLiantongFree() || !supportUnicom){
                                    // This return only leaves the current message handler; the
                                    // subscription stays active for later messages.
                                    return;
                                }
                                isLianTongFree = AppPreferences.isLiantongFree();
                                mMediaUi.setFreeFlag(isLianTongFree);
                                if (null != netPromptDialog && netPromptDialog.isShowing()) {//流量弹窗已显示
                                    netPromptDialog.dismiss();
                                    mIsDialogShowing = false;
                                    // With the data prompt open, it is closed and the current node
                                    // replayed; otherwise it is replayed only while playing
                                    // online, to obtain a URL for the new flow state.
                                    playCurrentTypeVideo();
                                } else {
                                    if (isPlayOnline())//如果是在线播放状态，重新获取播放地址
                                        playCurrentTypeVideo();
                                }
                                break;
                        }
                    }
                });
    }

    @Override
    public boolean enableHalfScreen() {
        // Returns false, so this player offers no half-screen mode.
        return false;
    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo info) {
        update(info);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo info) {
        update(info);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo info) {
        update(info);
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo info, String speed) {
        // ZILIAO items are ignored for speed, pause, completion and error, while waiting, started
        // and progress events pass to update unfiltered. Speed only sets the value on info without
        // refreshing the list.
        if(info.getProductType() == IxleriaDownLoadProductType.ZILIAO){
            return;
        }
        info.setSpeed(speed);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo info) {
        if(info.getProductType() == IxleriaDownLoadProductType.ZILIAO){
            return;
        }
        update(info);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo info) {
        if(info.getProductType() == IxleriaDownLoadProductType.ZILIAO){
            return;
        }
        // The state is written onto info first because update copies it from there into the
        // matching node.
        info.setDownloadState(DownLoadTaskState.COMPLETE.value);
        update(info);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo info, IxleriaDownloadException errorInfo) {
        if(info.getProductType() == IxleriaDownLoadProductType.ZILIAO){
            return;
        }
        info.setDownloadState(DownLoadTaskState.ERROR.value);
        update(info);
    }

    private void update(IxleriaDownLoadInfo info) {
        // Stops at the first node matching both node id and product id, so a duplicate pair later
        // in the list is never updated.
        if (info == null || nodeList == null) {
            return;
        }
        for (TNode t : nodeList) {
            if ((info.getNodeId() == getNodeId(t)) && (getProductId(t) == info.getProductId())) {
                setDownLoadState(t, info);
                if (mAdapter != null) {
                    mAdapter.notifyNodeItemChanged(getNodeId(t));
                }
                break;
            }
        }
    }


    protected boolean isAllowNetPlay() {
        // Returns true with a network and either Wi-Fi, permission for mobile playback, or the
        // free-flow preference. Otherwise it toasts the reason and returns false; unlike
        // onDownLoadClick it reads the preference, not the isLianTongFree field.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        }
        if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {//判断是否运行移动网络下
            if (AppPreferences.isLiantongFree()) {//判断联通免流
                return true;
            } else {
                BaseApplication.toast(R.string.only_wifi_can_play);
                return false;
            }
        } else {//wifi 或允许移动网络播放
            return true;
        }
    }


}
