package com.dramevel.koo_main.widget;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.talrebex.jmedia.player.MediaPlayerListener;
import com.talrebex.jmedia.player.MediaPlayerView;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.listener.SendMsgListener;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.chat.widget.ImChatSendView;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.InterNetListening.NetWorkStateListener;
import com.dramevel.koo_common.InterNetListening.NetworkMonitor;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.chooseoption.ChooseOptionListener;
import com.dramevel.koo_common.chooseoption.TabSelectChooseView;
import com.dramevel.koo_common.chooseoption.TabSelectShowView;
import com.dramevel.koo_common.exam_webview.ExamWebView;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.koo_common.util.delay.DelayListener;
import com.dramevel.koo_common.util.delay.DelayMonitor;
import com.dramevel.koo_common.util.delay.HostDelay;
import com.dramevel.koo_common.viewtabmodule.ViewTab;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.fragment.livechat.LiveChatFragment;
import com.dramevel.koo_main.listener.OnDoubleClickListener;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ModulePermisionData;
import com.dramevel.koo_main.module.UserProfile;
import com.dramevel.koo_main.receiver.GKReceiver;
import com.dramevel.koo_main.report.UserLiveReport;
import com.dramevel.koo_main.report.UserLiveSpeedReport;
import com.dramevel.koo_main.utils.ButtonUtils;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.ConvertUtil;
import com.dramevel.koo_main.view.DragFrameLayout;
import com.dramevel.koo_main.view.DragFrameListener;
import com.dramevel.koo_main.view.ErrorView;
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.view.NewLiveToolsView;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.topbar.LiveTopBar;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {
    private LiveVideoView mLiveVideoView;
    private PraiseView mPraiseView;
    private BarrageView mBarrageView;
    private ClassModule mClassModule = null;
    private LiveConnectClient mLiveConnectClient = null;
    private ChatConnectClient mChatConnectClient;
    private LiveTopBar mLiveTopBar;
    private DragFrameLayout mDragFrameLayout;
    private WhiteBoardView mWhiteBoardView;
    private RelativeLayout markView;
    private boolean mIsOnlyPlayAudio = false;
    /**
     * Working whiteboard scale: 0.75 for landscape courseware and 1.25 for portrait. A value above
     * 1 drives the fullscreen and rotation logic in onImageSizeChange.
     */
    private double mWhiteboardScale = 0.75;
    /**
     * Stays 1.25 for portrait courseware even when mWhiteboardScale is held at 0.75 for SHAREDESK.
     */
    private double mWhiteboardScaleTemp = 0.75;
    /**
     * Bound to the main looper so delayed retries and network re-checks touch views on the UI
     * thread.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());
    private boolean mBarrageisOpen = false;
    private boolean isFullScreen = false;
    private NewLiveToolsView mLiveToolsView;
    private ImChatSendView mImChatSendView;
    private ImChatShowView mImChatShowView;
    private RelativeLayout bottomTools;
    private ContolerView mBigLayoutView;
    private GKReceiver mGKReceiver;
    private NetworkMonitor mNetWorkUtils;
    private LiveStatusEnum mLiveStatus;
    private ViewTab mViewTab;
    private LiveDetailView mLiveDetailView;  //直播详情页面
    private AppCompatButton openAudioBtn;
    private LiveTypeEnum mLiveType;
    private ExamWebView examWebView;
    private ImageView backToExamWeb;
    private boolean backToExamWebIsShow = false;
    private TabSelectChooseView tabSelectChooseView;
    private TabSelectShowView tabSelectShowView;
    private AdController adManager;
    private TimeCountView timerCount;
    private MediaPlayerView mediaPlayerView;
    private LiveChatFragment liveChatFragment;
    private ErrorView errorView;
    private ImageView switchLayoutImageView;
    private ImageView showMinVideoImageView;
    private ImageView hidenMinVideoImageView;

    private UserProfile teacherProfile = null;

    private boolean isOpenAudio = false; //是否是语音互动
    private boolean isRePlaying = false; //是否正在重新播放
    private boolean isPlayingMedia = false; //是否正在播放其他media;
    private Map lastMediaPlayData = new HashMap();
    /**
     * Counts consecutive type-101 player errors. It is reset to 0 in onSuccess and caps automatic
     * replays at two.
     */
    private int rePlayCount = 0;
    /**
     * Time of the last Wi-Fi callback for free-play users. A second Wi-Fi callback less than 1000
     * ms later clears it and returns. For example, callbacks at 0 ms and 400 ms give 400 < 1000,
     * so the mark is cleared.
     */
    private Date downTime = null;


    /**
     * 页面显示的逻辑控制
     */
    @Override
    protected void initEvent() {

        UserLiveReport.getInstance().setOnUserLiveReportListener(new UserLiveReport.OnUserLiveReportListener() {
            @Override
            public void onReportListener() {
                printLogToChat("start report...");
            }
        });

        mDragFrameLayout.setDragFrameListener(new DragFrameListener() {
            @Override
            public void dragMoving() {
                hidenToolsView();
            }

            @Override
            public void dragMoveEnd() {

            }

            @Override
            public void onClick() {
                hidenToolsView();

            }

            @Override
            public void onDown() {
                hideChatView();
            }
        });

        errorView.setOnReloadViewListener(new ErrorView.OnReloadViewListener() {
            @Override
            public void onContinuePlayClick() {

            }

            @Override
            public void onVideoNetBtnClick() {

            }

            @Override
            public void onReloadBtnClick() {
                if (!StatusUtils.isNetOk()) {
                    showToast(R.string.nonetworktip);
                    return;
                }
            }

            @Override
            public void onBackBtn() {
                // Back order: from landscape, rotate to portrait first; in portrait fullscreen,
                // leave fullscreen; otherwise close the page.
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else if (getIsFullScreenState()) {
                    isFullScreen = false;
                    updateLayout();
                } else {
                    finish();
                }
            }

            @Override
            public void onSwitchFullScreen() {
                //点击全屏，退出全屏逻辑
                switchFullScreen();
            }
        });

        mViewTab.setViewSelecteListener(new ViewTab.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int position) {
                KLog.debug("click  ->  mViewTab   " + position + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);
                // Selecting tab 1 hides the chat input.
                if (position == 1) {
                    hideChatView();
                }
            }

        });

        tabSelectChooseView.setChooseListener(new ChooseOptionListener() {
            @Override
            public void close() {
                closeQuestionChooseView();
            }

            @Override
            public void select(int questionType, int selectItem) {
                // Returns before hiding the chooser, so it stays open for a retry when offline.
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }
                tabSelectChooseView.setVisibility(View.GONE);
                tabSelectShowView.setVisibility(View.VISIBLE);
                tabSelectShowView.setAllChooseViewType(questionType);
                String typeStr = ConvertUtil.getQuestionStrType(questionType);
                String numStr = ConvertUtil.getQuestionSelectStrNum(questionType, selectItem);
                // The show view is switched before the vote is sent.
                mLiveConnectClient.ClientInvokeVoteDecide(typeStr, numStr, mClassModule.getUserName());
            }
        });

        tabSelectShowView.setChooseListener(new TabSelectShowView.ChooseListener() {
            @Override
            public void onClose() {
                closeQuestionChooseView();
            }
        });

        openAudioBtn.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (!isOpenAudio) {
                    mImChatSendView.setUserCanSendRecord(true);
                    isOpenAudio = true;
                    openAudioBtn.setText("关闭语音");
                } else {
                    mImChatSendView.setUserCanSendRecord(false);
                    isOpenAudio = false;
                    openAudioBtn.setText("打开语音");
                }
                updateChatView();

            }
        });

        mediaPlayerView.setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onMinimize() {
                super.onMinimize();
                isPlayingMedia = false;
                changeLiveVideoViewSise(false);
            }

            // In the whiteboard layout the live video stays small while other media plays
            // maximised. In other layouts it is enlarged.
            @Override
            public void onMaximize() {
                super.onMaximize();
                isPlayingMedia = true;
                if (isWBLayout()) {
                    changeLiveVideoViewSise(false);
                } else {
                    changeLiveVideoViewSise(true);
                }

            }

            @Override
            public void onSyncInstruct() {
                super.onSyncInstruct();
                if (adManager != null) {
                    // The class id must parse as a decimal integer, or Integer.valueOf throws
                    // NumberFormatException.
                    adManager.requestPlayStateTime(Integer.valueOf(mClassModule.getClassId()));
                }
            }
        });

        mImChatSendView.setOnEmojViewShowListener(new ImChatSendView.EmojViewShowListener() {
            @Override
            public void isShow(boolean isShow) {
                // The emoji panel hides the return-to-exam button. On close the button comes back
                // only if the exam was minimised.
                if (isShow) {
                    backToExamWeb.setVisibility(View.GONE);
                } else {
                    if (backToExamWebIsShow) {
                        backToExamWeb.setVisibility(View.VISIBLE);
                    } else {
                        backToExamWeb.setVisibility(View.GONE);
                    }
                }
            }
        });

        mImChatSendView.setVoiceListener(new VoiceRecordListener() {
            @Override
            public void onStartRecord() {
                /**
                 * 开始录音的时候,禁止旋转屏幕
                 */
                setCanRotation(false);
                mImChatShowView.clearMessages();
            }

            @Override
            public void onTeacherStop() {

            }

            @Override
            public void onStopRecord(long time, String AmrPath, String Mp3Path) {
                setCanRotation(true);
                //录音成功并尝试上传,上传之后的arm文件
                ChatWebModle msg = new ChatWebModle();
                msg.setName(mClassModule.getNickName());
                msg.setMsgSource(1);
                msg.setTime(0);
                msg.setType(0);
                msg.setAccountType(0);
                ChatWebModle.VoiceRecordData recordData = new ChatWebModle.VoiceRecordData(String.valueOf(time), Mp3Path, AmrPath);
                msg.setRecordData(recordData);
                mImChatShowView.loadWebMessage(msg);
                startUpLoadMp3(time, AmrPath, Mp3Path);
                ActionReportUtil.getInstance().reportAction("chat");

            }

            @Override
            public void cancel() {
                setCanRotation(true);
            }
        });

        switchLayoutImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // Taps within 2000 ms of the last one are ignored, so the layout is not switched
                // twice.
                if (!ButtonUtils.isFastDoubleClick(2000)) {
                    if (isWBLayout()) {
                        switchVideoLayout();
                    } else {
                        switchWBLayout();
                    }
                }
            }
        });

        showMinVideoImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mDragFrameLayout.setVisibility(View.VISIBLE);
                showMinVideoImageView.setVisibility(View.GONE);
            }
        });

        hidenMinVideoImageView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                mDragFrameLayout.setVisibility(View.GONE);
                showMinVideoImageView.setVisibility(View.VISIBLE);
            }
        });

        //### 网络监测 & 更改提示
        mNetWorkUtils.setListener(new NetWorkStateListener() {

            @Override
            public void onWifiNetwork() {

                // The toast fires only when the previous type was not Wi-Fi. In these callbacks 1
                // is Wi-Fi, 0 is mobile and -1 is disconnected.
                if (AppManager.netWorkType != 1) {
                    showToast(R.string.switchWifi);
                }

                AppManager.netWorkType = 1;

                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(false);
                }

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(true);
                }
                if (adManager != null) {
                    adManager.setAdVisible(true);
                }

                hideErrorView();

                // Local playback needs no further network handling.
                if (StatusUtils.isLocalPlay()) {
                    return;
                }

                // Local play has already returned above, so this check applies only to non-local
                // free-play users.
                if (StatusUtils.isFreePlayUser()) {
                    if (downTime != null) {
                        Date currentTime = new Date(System.currentTimeMillis());
                        long l = currentTime.getTime() - downTime.getTime();
                        if (l < 1000) {
                            downTime = null;
                            return;
                        }
                    } else {
                        downTime = new Date(System.currentTimeMillis());
                    }
                }
            }

            @Override
            public void onMobileNetwork() {
                AppManager.netWorkType = 0;

                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(false);
                }

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(true);
                }

                if (adManager != null) {
                    adManager.setAdVisible(true);
                }

                hideErrorView();
            }

            @Override
            public void onDisconnect() {

                AppManager.netWorkType = -1;

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(false);
                }

                if (mImChatSendView != null) {
                    mImChatSendView.setIsNetBreak(true);
                }

                if (adManager != null) {
                    adManager.setAdVisible(false);
                }

                // An open question panel is closed on disconnect, since a vote cannot be sent.
                if (tabSelectChooseView.getVisibility() == View.VISIBLE || tabSelectShowView.getVisibility() == View.VISIBLE) {
                    showToast(R.string.closequestion);
                    closeQuestionChooseView();
                }

                // 0: 未连麦
                if (getLianmaiStatus() != 0) {
                    showToast(R.string.lianmai_netbreak_cancel);
                    stopLianMaiReset();
                }

                if (examWebView.getVisibility() == View.VISIBLE) {
                    showToast(R.string.exam_network_break);
                }

                if (timerCount != null) {
                    timerCount.stopCountDown();
                }


                if (mediaPlayerView != null) {
                    mediaPlayerView.pause();
                }

                // Cleared on disconnect so stale media-play data is not reused after reconnecting.
                lastMediaPlayData.clear();

                // The error view appears only if the network is still down 1000 ms later. A drop
                // that recovers within a second shows no error page.
                mainUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!StatusUtils.isNetOk()) {
                            showErrorViewForNoNetWork();
                        }
                    }
                }, 1000);


            }
        });


        mGKReceiver.setOnGKReceiverListener(new GKReceiver.OnGKReceiverListener() {
            @Override
            public void onNetWorkTypeListener(int netType, boolean isOnlyWifyPlay) {
                AppManager.getParamModule().setNetWorkType(netType);
                AppManager.getParamModule().setOnlyWifyPlay(isOnlyWifyPlay);

                // The type is set to 0 here whatever netType was passed in. If checkNet fails,
                // nothing further happens.
                AppManager.netWorkType = 0;

                if (!checkNet()) {
                    return;
                }


                // Users who need free play are put back on video mode, and both toggles are kept
                // in sync.
                if (StatusUtils.isNeedFreePlay()) {
                    mIsOnlyPlayAudio = false;
                    mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);
                    mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                }
            }

            @Override
            public void onKickOutTypeListener() {
                showToast(R.string.loginother);
                finish();
            }

            @Override
            public void onResumeNotify() {
                onResumePlay();
            }
        });


        // Double tap toggles fullscreen, and a single tap toggles the tools based on the top bar's
        // visibility.
        mBigLayoutView.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {
            @Override
            public void onDoubleClick() {
                switchFullScreen();
            }

            @Override
            public void onClick() {
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsView();
                }
            }
        }));


        mLiveTopBar.setOnLiveTopBarListener(new LiveTopBar.OnLiveTopBarListener() {
            @Override
            public void onLeftClick() {
                // Same back order as the error view's back button.
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else if (getIsFullScreenState()) {
                    isFullScreen = false;
                    updateLayout();
                } else {
                    finish();
                }
            }

            @Override
            public void onDanMuClick(boolean isOpen) {
                mBarrageisOpen = isOpen;
                // Turning the barrage off also removes the messages already on screen.
                if (!mBarrageisOpen) {
                    mBarrageView.clearBarrage();
                }
            }

            @Override
            public void onFullScreenClick() {
                switchFullScreen();
            }
        });

        markView.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsView();
                }
                updateTopStatusLayout();
            }
        });

        mWhiteBoardView.setOnUserPageChangeListener(new WhiteBoardView.OnUserPageChangeListener() {
            @Override
            public void onUserChange(int nowPage) {
            }
        });

        mWhiteBoardView.setOnWhiteBoardViewListener(new WhiteBoardView.OnWhiteBoardViewListener() {

            @Override
            public void onPageIdGet(String url) {
                mLiveConnectClient.ClientInvokeGetShapesRQFun(url);
            }

            @Override
            public void onImageSizeChange(int width, int height) {

                // Portrait courseware sets the temp scale to 1.25 but the working scale to 0.75
                // for SHAREDESK. Orientation tracking is turned off for portrait courseware unless
                // the live type is a shared-desk type.
                if (height > width) {  //课件竖向
                    mWhiteboardScaleTemp = 1.25;
                    if (mLiveType == LiveTypeEnum.SHAREDESK) {
                        mWhiteboardScale = 0.75;
                    } else {
                        mWhiteboardScale = 1.25;
                    }

                    if (!StatusUtils.isShareDeskType(mLiveType)) {
                        enableOrientationListener(false);
                    } else {
                        enableOrientationListener(true);
                    }
                } else {
                    mWhiteboardScale = 0.75;
                    mWhiteboardScaleTemp = mWhiteboardScale;
                    enableOrientationListener(true);
                }

                // A scale above 1 means portrait courseware. In landscape with the whiteboard
                // layout, this forces fullscreen and rotates to portrait. Otherwise, any
                // fullscreen state is left. updateLayout must run last so it sees both flags.
                if (mWhiteboardScale > 1) {
                    if (!isVerticalScreen && isWBLayout()) {
                        isFullScreen = true;
                        setHandToRotate(true);
                    }
                } else {
                    if (getIsFullScreenState()) {
                        isFullScreen = false;
                        setHandToRotate(false);
                    }
                }
                updateLayout();
            }

            @Override
            public void onPageClick() {
                //更改页面为点击事件，和 点击页面事件一样模式
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsView();
                }

                hideChatView();
                updateTopStatusLayout();
            }

            @Override
            public void onPageDoubleClick() {
                switchFullScreen();
            }


        });


        mLiveVideoView.setILiveViewListener(new LiveVideoView.ILiveViewListener() {
            @Override
            public void onSuccess() {
                // A successful start ends any replay and resets the retry count.
                rePlayCount = 0;
                isRePlaying = false;
                updateLayout();
            }

            @Override
            public void onError(int type, String des) {
                isRePlaying = false;
                // Only error type 101 is retried. Each retry waits 1000 ms and runs only while
                // rePlayCount is below 2. The count still rises when no retry runs, so a third 101
                // in a row gets no replay until onSuccess resets the count.
                if (type == 101) {
                    mainUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rePlayCount < 2) {
                                rePlayLiveMedia();
                            }
                            rePlayCount++;
                        }
                    }, 1000);
                }

            }

            @Override
            public void onLoading() {

            }
        });


        mImChatSendView.setOnSendMsgListener(new SendMsgListener() {
            @Override
            public void sendMessage(String msg) {
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                // Sending stops when isPermisionModule reports the chat module. The praise button
                // uses the same check.
                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) {
                    return;
                }

                //聊天长连接是否连接成功
                if (mChatConnectClient != null && mChatConnectClient.isConnected()) {

                    mChatConnectClient.ClientInvokeSend(msg,
                            AppManager.getUserProfile().getUserId(),
                            AppManager.getUserProfile().getName(),
                            AppManager.getUserProfile().getUserType(),
                            AppManager.getUserProfile().getAccountType());
                } else if (mLiveConnectClient != null) {   //短连接是否连接成功
                    mLiveConnectClient.ClientInvokeSend(msg, 0);
                }
                mImChatSendView.setVisibility(View.INVISIBLE);
                bottomTools.setVisibility(View.VISIBLE);
                ActionReportUtil.getInstance().reportAction("chat");
            }

            @Override
            public void sendError(int code) {
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }
                if (code == ChatConstants.SEND_ERROR_TOO_MANY) {

                    showToast(R.string.sendmoremsg);
                } else if (code == ChatConstants.SEND_ERROR_EMPTY) {

                    showToast(R.string.sendnullmsg);
                }
            }
        });


        mLiveToolsView.setOnItemClickListener(new NewLiveToolsView.OnItemClickListener() {

            @Override
            public void onClickAVBtn() {
                if (mLiveType == null) {
                    return;
                }

                if (!isCanOper()) {
                    return;
                }

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    return;
                }

                // Audio-only courses cannot switch to video. Only free-play users are blocked
                // while a replay is running, unlike the detail-view path, which blocks every user.
                if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    return;
                }

                /**
                 * 如果是自由播放,正在重播则不可以切换
                 */
                if (StatusUtils.isFreePlayUser()) {
                    if (isRePlaying) {
                        showToast(R.string.switchMediaing);
                        return;
                    }
                }


                // The toast is picked from the value before the flip. Both views are then synced,
                // and the replay applies the new mode.
                if (!mIsOnlyPlayAudio) {
                    showToast(R.string.switchaudiook);
                } else {
                    showToast(R.string.switchvideook);
                }
                // Flipped after the toast so the message names the mode being switched to.
                mIsOnlyPlayAudio = !mIsOnlyPlayAudio;

                mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);

                rePlayLiveMedia();
            }

            @Override
            public void onClickLineBtn() {
                // Line switching is ignored while the chat input is open and during lianmai status
                // 2.
                if (UIUtils.isVisable(mImChatSendView)) {
                    return;
                }

                if (!isCanOper()) {
                    return;
                }

                if (isLastPlan()) {
                    return;
                }
                //直播线路切换，连麦中(2)不可切换
                if (getLianmaiStatus() == 2) {
                    showToast(R.string.lianmai_cannot_switchline);
                    return;
                }
                showSwitchLineDialog();
            }

            @Override
            public void onClickChatBtn() {
                // Opening chat swaps the bottom tools for the input and selects tab 0.
                mImChatSendView.setVisibility(View.VISIBLE);
                bottomTools.setVisibility(View.INVISIBLE);
                mViewTab.selectTab(0);
            }

            @Override
            public void onClickEvalute() {
                ActionReportUtil.getInstance().reportAction("course_evaluation");
                popEvaluteViewDialog();
            }

            @Override
            public void onLianmaiClick() {
                inviteTeacherLianMai();
            }
        });

        mPraiseView.setOnPariseClickListener(new PraiseView.OnPariseClickListener() {
            @Override
            public void onPariseClick() {

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) {
                    return;
                }

                if (StatusUtils.isOverClassLive(mLiveStatus)) {
                    showToast(R.string.cannotzanforover);
                    return;
                }

                if (teacherProfile == null) {

                    showToast(R.string.noTeacherNoPraise);
                    return;
                }

                if (mLiveConnectClient != null) {
                    mLiveConnectClient.ClientInvokeSendPraiseFun(teacherProfile.getWebId());
                }

            }
        });


        mLiveDetailView.setOnLiveDetailListener(new LiveDetailView.OnLiveDetailListener() {
            @Override
            public void onSwitchLineClick() {
                //线路切换
                if (!isCanOper()) {
                    return;
                }

                if (isLastPlan()) {
                    return;
                }
                // Same lianmai status 2 rule as the tool-bar line button.
                if (getLianmaiStatus() == 2) {
                    showToast(R.string.lianmai_cannot_switchline);
                    return;
                }
                showSwitchLineDialog();
            }

            @Override
            public void onSwitchAVClick() {
                //音视频切换
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (!isCanOper()) {
                    return;
                }

                if (UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    return;
                }

                if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    return;
                }

                /**
                 * 正在重播则不可以切换
                 */

                if (isRePlaying) {
                    showToast(R.string.switchMediaing);
                    return;
                }


                if (!mIsOnlyPlayAudio) {
                    showToast(R.string.switchaudiook);
                } else {
                    showToast(R.string.switchvideook);
                }

                mIsOnlyPlayAudio = !mIsOnlyPlayAudio;

                mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);
                rePlayLiveMedia();

            }

            @Override
            public void onLianMaiClick() {
                inviteTeacherLianMai();
            }
        });

        backToExamWeb.setOnClickListener(new ClickLogListener() {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                examWebView.show();
            }
        });

        examWebView.setOnExamListener(new ExamWebView.ExamListener() {
            @Override
            public void onClose(boolean isBack) {
                // isBack closes the exam entirely. Otherwise it is minimised and the return button
                // is kept visible.
                if (isBack) {
                    backToExamWebIsShow = false;
                    backToExamWeb.setVisibility(View.GONE);
                    examWebView.setVisibility(View.GONE);
                } else {
                    backToExamWebIsShow = true;
                    backToExamWeb.setVisibility(View.VISIBLE);
                }
                updateOrientationListener();
            }

            @Override
            public void onShow() {
                // The exam forces portrait and stops orientation tracking. onClose restores
                // tracking through updateOrientationListener.
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                }
                enableOrientationListener(false);

                if (mImChatShowView != null) {
                    //语音播放的功能隐藏起来
                    mImChatShowView.dismissRecordPopup();
                }
                if (mImChatSendView != null) {
                    mImChatSendView.clearInputState();
                    hideChatView();
                }

                if (liveChatFragment != null) {
                    liveChatFragment.cancelQrDialog();
                    liveChatFragment.closePlaceWeb();
                }

                //关闭弹窗广告等
                adManager.destroyView();
            }

            @Override
            public void onSubmit(String s) {
            }
        });

        DelayMonitor.getInstance().setListener(new DelayListener() {
            @Override
            public void onDelay(List<HostDelay> hostDelays) {
                // Host delay results are forwarded to the configured ping report URL.
                UserLiveSpeedReport.getInstance().sendSpeedData(
                        GK.getConfigurationVal(ConfigType.pingJsonReportUrl),
                        hostDelays);
            }
        });
    }

}
