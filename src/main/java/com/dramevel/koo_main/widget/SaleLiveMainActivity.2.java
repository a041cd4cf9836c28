package com.dramevel.koo_main.widget;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.chat.ChatConstants;
import com.dramevel.chat.modle.ChatWebModle;
import com.dramevel.chat.voicemodule.VoiceRecordListener;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.CouponData;
import com.dramevel.koo_common.InterNetListening.NetWorkStateListener;
import com.dramevel.koo_common.InterNetListening.NetworkMonitor;
import com.dramevel.koo_common.actionreport.ActionReportUtil;
import com.dramevel.koo_common.courserecommendation.CourseListDialog;
import com.dramevel.koo_common.courserecommendation.RecommendView;
import com.dramevel.koo_common.courserecommendation.listener.OnCourseClickListener;
import com.dramevel.koo_common.courserecommendation.model.CourseItem;
import com.dramevel.koo_common.courserecommendation.model.RecommendationGroup;
import com.dramevel.koo_common.floatheartview.FloatHeartLayout;
import com.dramevel.koo_common.floatheartview.LikesView;
import com.dramevel.koo_common.message.CouponMessageItem;
import com.dramevel.koo_common.message.LiveChatMessage;
import com.dramevel.koo_common.sl_audioanimview.AudioAnimView;
import com.dramevel.koo_common.sl_chooseoption.ChooseListener;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectChooseView;
import com.dramevel.koo_common.sl_chooseoption.SLTabSelectShowView;
import com.dramevel.koo_common.sl_couponwebview.CouponResult;
import com.dramevel.koo_common.sl_couponwebview.CouponView;
import com.dramevel.koo_common.sl_errorview.SLErrorView;
import com.dramevel.koo_common.sl_playcontrol.SLPlayControlView;
import com.dramevel.koo_common.sl_sideslipview.SideslipManager;
import com.dramevel.koo_common.sl_sideslipview.listeners.AudioModeListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.LineIdCheckListener;
import com.dramevel.koo_common.sl_sideslipview.listeners.WindowOpenListener;
import com.dramevel.koo_common.sl_viewtabmodule.SLViewTab;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.koo_common.topbar.SaleLiveTopBar;
import com.dramevel.koo_common.util.ActionThrottle;
import com.dramevel.koo_common.util.RecordCache;
import com.dramevel.koo_common.util.delay.DelayListener;
import com.dramevel.koo_common.util.delay.DelayMonitor;
import com.dramevel.koo_common.util.delay.HostDelay;
import com.dramevel.koo_core.click.ClickLogListener;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.fragment.notice.SLNoticeFragment;
import com.dramevel.koo_main.fragment.sale.livechat.LiveChatFragment;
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
import com.dramevel.koo_main.view.DragFrameListener;
import com.dramevel.koo_main.view.LiveToolsView;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.SLDragFrameLayout;
import com.dramevel.koo_main.view.SaleLiveDetailView;
import com.dramevel.koo_main.view.SaleLiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.salelivechat.barrage.SLBarrageView;
import com.dramevel.salelivechat.callback.OnSendListener;
import com.dramevel.salelivechat.ui.SLChatSendView;
import com.dramevel.salelivechat.ui.SLChatShowView;
import com.dramevel.salelivechat.util.ToastHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@NBSInstrumented
public class SaleLiveMainActivity extends BaseActivity {

    private ClassModule mClassModule = null;

    private LiveConnectClient mLiveConnectClient = null;

    private boolean mIsOnlyPlayAudio = false;

    private AudioAnimView audioPlayView;

    /**
     * Runnables posted here run on the main thread, so they may touch views.
     */
    private Handler mainUIHandler = new Handler(Looper.getMainLooper());

    private SLBarrageView mBarrageView;

    private boolean mBarrageisOpen = false;

    /**
     * 教师的个人简介
     */
    private UserProfile teacherProfile = null;

    /**
     * Set while a replay is in progress. Cleared when the video view reports success or error.
     */
    private boolean isRePlaying = false;

    private int curViewTabIndex = 0;

    private boolean isChatShow = true;

    private boolean isOpenMini = true;

    /**
     * Time of the first Wi-Fi event for a free-play user; null until then and after a repeat
     * within 1000 ms.
     */
    private Date downTime = null;

    private NetworkMonitor mNetWorkUtils;

    private GKReceiver mGKReceiver;

    private SaleLiveTopBar mLiveTopBar;

    private SaleLiveVideoView mLiveVideoView;

    private SLPlayControlView mBigLayoutView;

    private RelativeLayout markView;

    private SLDragFrameLayout mDragFrameLayout;

    private SaleLiveDetailView mLiveDetailView;

    private WhiteBoardView mWhiteBoardView;

    private SLViewTab mViewTab;

    private SLChatShowView mImChatShowView;

    private SLChatSendView mImChatSendView;

    private CourseListDialog productListDialog;

    private RecommendationGroup product;

    private AdController adManager;

    private LiveStatusEnum mLiveStatus;

    private LiveTypeEnum mLiveType;

    private SLErrorView errorView;

    private TimeCountView timerCount;

    private SLTabSelectChooseView tabSelectChooseView;

    private SLTabSelectShowView tabSelectShowView;

    private LiveChatFragment liveChatFragment;

    private SLNoticeFragment noticeFragment;

    private RecommendView recommendView;

    private LiveToolsView mLiveToolsView;

    private CouponView couponView;

    private PraiseView mPraiseView;

    private ChatConnectClient mChatConnectClient;

    private ImageView switchLayoutImageView;

    private SideslipManager slMoreSetSlipManager;

    private LikesView likesView;

    private FloatHeartLayout floatHeartLayout;

    /**
     * Wires every view and connection listener. It dereferences errorView, mDragFrameLayout,
     * mViewTab and the other views without null checks, so they must exist before this runs.
     */
    @Override
    protected void initEvent() {

        UserLiveReport.getInstance().setOnUserLiveReportListener(new UserLiveReport.OnUserLiveReportListener() {

            @Override
            public void onReportListener() {
                printLogToChat("start report...");
            }
        });

        errorView.setOnReloadViewListener(new SLErrorView.ErrorListener() {

            @Override
            public void onReloadBtnClick() {

                // Without a network only a toast is shown; with a network this callback does
                // nothing.
                if (!StatusUtils.isNetOk()) {
                    ToastUtil.showToastById(SaleLiveMainActivity.this, R.string.nonetworktip);
                    return;
                }
            }

            @Override
            public void onVideoNetBtnClick() {

            }

            @Override
            public void onContinuePlayClick() {

            }

            @Override
            public void onSwitchFullScreen() {

                switchFullScreen();
            }

            @Override
            public void onBackBtn() {

                // In landscape, back rotates the screen to portrait instead of closing the
                // activity.
                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else {
                    finish();
                }
            }

        });

        mDragFrameLayout.setDragFrameListener(new DragFrameListener() {

            @Override
            public void onClick() {

                hidenToolsView();

                // hidenToolsView runs on every tap. The layout swap is skipped for taps that
                // ButtonUtils reports as too fast, so one burst of taps cannot swap the layouts
                // back and forth.
                if (!ButtonUtils.isFastDoubleClick(500, 1000L)) {
                    if (isWBLayout()) {
                        switchVideoLayout();
                    } else {
                        switchWBLayout();
                    }
                }
            }

            @Override
            public void onDown() {

            }

            @Override
            public void dragMoving() {
                hidenToolsView();
            }

            @Override
            public void dragMoveEnd() {
            }

        });

        // The 5000 ms entry for "likesevent" is recorded only if that key is not already present.
        RecordCache.getInstance().recordIfAbsent("likesevent", 5000L);

        mViewTab.setViewSelecteListener(new SLViewTab.OnPageSelectedListener() {

            @Override
            public void onPageSelected(int position) {
                // onPageSelectedEnter and onPageSelectedExit bracket the whole handler, and this
                // handler has no early return.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);

                KLog.debug("click  ->  mViewTab   " + position + " sale classid = " + mClassModule.getClassId(),
                           KLog.LogLevel.HIGH_LOG);

                recommendView.setCourseCount(position);

                // Only the first tab shows the chat send box. isChatShow has to be set before
                // updateChatSendView runs.
                if (position == 0) {
                    isChatShow = true;
                } else {
                    isChatShow = false;
                }

                updateChatSendView();

                curViewTabIndex = position;

                mViewTab.updateIndicator(position, false);
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });

        recommendView.setOnRecommendListener(new OnCourseClickListener() {

            @Override
            public void onClick(View view, CourseItem modle) {
                // This reads product, so a recommendation click assumes product has been set.
                showCourseDetial(modle.getIcon(), product.getTitle(), product.getDescription(),
                                 modle.getCourseId());
            }
        });

        couponView.setOnCouponJsListener(new CouponView.CouponListener() {

            @Override
            public void onGetCoupon(CouponResult result) {

                // A result with no coupon list sends nothing.
                if (result.getCoupons() == null) {
                    return;
                }

                for (CouponResult.CouponItem coupon : result.getCoupons()) {

                    // The coupon id is looked up as a string. Coupons that getCouponData does not
                    // know are skipped entirely, with no claim and no chat message.
                    CouponData.CouponItem item = getCouponData("" + coupon.getCouponId());

                    if (item != null) {

                        // Only successful coupons are claimed through adManager, but a chat
                        // message goes out for both outcomes. Status is 1 for success and 2
                        // otherwise, with one message per coupon.
                        if (coupon.isSuccess()) {
                            adManager.requestCoupon("" + coupon.getCouponId(), item.getRoundId());
                        }

                        ArrayList<CouponMessageItem> messageItems = new ArrayList<CouponMessageItem>();

                        messageItems.add(new CouponMessageItem(coupon.getItemId(), String.valueOf(coupon.getCouponId()),
                                                               coupon.isSuccess() ? 1 : 2));

                        String json = LiveChatMessage.getInstance().couponMessage(messageItems);

                        LiveChatMessage.getInstance().send(json);
                    }
                }
            }

            @Override
            public void onClose() {

            }

        });
        // Every early return below calls onClickEventExit before leaving, so enter and exit stay
        // paired; a new return path needs the same call.
        likesView.setOnLikesClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The checks run in a fixed order: network, chat permission, a record status of 1,
                // text closed, class over, no teacher profile. The first that matches decides the
                // toast, or silent return, and no heart is added.
                if (mImChatSendView.getRecordStatus() == 1) {
                    ToastHelper.showChatToast(SaleLiveMainActivity.this, getString(R.string.sl_single_nospeak),
                                              R.drawable.sl_no_speek);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                } else if (!mImChatSendView.getIsTextOpen()) {
                    ToastHelper.showChatToast(SaleLiveMainActivity.this, getString(R.string.sl_teacherForbinPraise),
                                              R.drawable.sl_no_speek);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (StatusUtils.isOverClassLive(mLiveStatus)) {
                    ToastUtil.showCenterToast(SaleLiveMainActivity.this, getString(R.string.sl_overClassNoPraise));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (teacherProfile == null) {
                    ToastUtil.showCenterToast(SaleLiveMainActivity.this, getString(R.string.sl_noTeacherNoPraise));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Each tap adds a floating heart, but requestRoomLeave is sent only when
                // ActionThrottle allows it, so rapid taps still animate without sending a request
                // each time. Nothing happens at all while adManager is null.
                if (adManager != null) {
                    floatHeartLayout.addHeart();
                    if (ActionThrottle.allowAction()) {
                        adManager.requestRoomLeave();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        slMoreSetSlipManager.setAudioModeListener(new AudioModeListener() {

            @Override
            public void isOnlyAudio(boolean check) {
                // Repeating the current mode is a no-op. When a request is rejected below, the
                // switch is set back to !check, which equals the unchanged mIsOnlyPlayAudio, so
                // any callback carrying that value returns here.
                if (mIsOnlyPlayAudio == check) {
                    return;
                }

                // A rejected switch is reverted in the side menu, so the checkbox keeps matching
                // mIsOnlyPlayAudio.
                if (!isCanOper() || UIUtils.isNoNetWorkTip(mContext) || UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    slMoreSetSlipManager.setAudioChecked(!check);
                    return;
                } else if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    slMoreSetSlipManager.setAudioChecked(!check);
                    return;
                }

                if (check) {
                    showToast(R.string.switchaudiook);
                } else {
                    showToast(R.string.switchvideook);
                }

                // The new mode is stored before rePlayLiveMedia is called.
                mIsOnlyPlayAudio = check;
                rePlayLiveMedia();
            }

        });

        slMoreSetSlipManager.setWindowOpenListener(new WindowOpenListener() {

            @Override
            public void isOpenWindow(boolean check) {
                isOpenMini = check;
                if (check) {
                    showToast(R.string.sl_openminview);
                    mDragFrameLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
                } else {
                    showToast(R.string.sl_closeminview);
                    mDragFrameLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.GONE);
                }
            }

        });
        slMoreSetSlipManager.setLineIdCheckListener(new LineIdCheckListener() {

            @Override
            public void onLineIdCheck(String realPos) {
                // realPos must be a decimal integer string. Anything else makes Integer.parseInt
                // throw NumberFormatException, which is not caught here.
                switchMediaLine(Integer.parseInt(realPos));
            }
        });

        mLiveDetailView.setOnLiveDetailListener(new SaleLiveDetailView.OnLiveDetailListener() {
            @Override
            public void onFullScreenClick() {
                switchFullScreen();
            }
        });

        mImChatSendView.setOnClassClickLitener(new SLChatSendView.OnClassClickListener() {

            @Override
            public void onClassClick() {

                // The dialog is built once, from the product at the first click. Assigning a new
                // object to product later does not reach this dialog.
                if (productListDialog == null) {
                    productListDialog = new CourseListDialog(SaleLiveMainActivity.this, product);
                }
                productListDialog.show();
                VdsAgent.showDialog(productListDialog);
            }
        });

        mViewTab.setOnHelperClickListener(new SLViewTab.OnHelperClickListener() {

            @Override
            public void onHelperClick() {

                showRqCodeDialog();
            }
        });

        tabSelectChooseView.setChooseListener(new ChooseListener() {

            @Override
            public void select(int type, int viewchoosenum) {

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                // The choice panel is swapped for the result panel before the vote is sent, so it
                // cannot be submitted a second time.
                tabSelectChooseView.setVisibility(View.GONE);
                tabSelectShowView.setVisibility(View.VISIBLE);

                // 显示是单选 多选 还是判断
                tabSelectShowView.setAllChooseViewType(type);

                final String sType = ConvertUtil.getQuestionStrType(type);

                final String sVoteNum = ConvertUtil.getQuestionSelectStrNum(type, viewchoosenum);

                // This assumes mLiveConnectClient is non-null. The vote goes both to the live
                // connection and into chat.
                mLiveConnectClient.ClientInvokeVoteDecide(sType, sVoteNum, mClassModule.getUserName());

                String json = LiveChatMessage.getInstance().questionDecideMessage(1, sVoteNum);
                LiveChatMessage.getInstance().send(json);

            }

            public void close() {

                closeQuestionChooseView(false);
            }
        });

        tabSelectShowView.setChooseListener(new SLTabSelectShowView.OnChooseListener() {

            public void onClose() {

                closeQuestionChooseView(true);
            }
        });

        mImChatSendView.setVoiceListener(new VoiceRecordListener() {

            @Override
            public void onTeacherStop() {

            }

            @Override
            public void onStopRecord(long seconds, String localFilePath, String bucketKey) {
                // Rotation is locked while recording and unlocked again on both stop and cancel.
                setCanRotation(true);
                // The recording is shown locally as a message, using the current clock time in ms,
                // before startUpLoadMp3 uploads it.
                ChatWebModle modelLocal = new ChatWebModle();
                modelLocal.setName(mClassModule.getNickName());
                modelLocal.setMsgSource(1);
                modelLocal.setTime(new Date().getTime());
                modelLocal.setType(0);
                modelLocal.setAccountType(0);
                ChatWebModle.VoiceRecordData mapData = new ChatWebModle.VoiceRecordData(String.valueOf(seconds),
                                                                                        bucketKey, localFilePath);
                modelLocal.setRecordData(mapData);
                mImChatShowView.loadMessage(modelLocal);

                startUpLoadMp3(seconds, localFilePath, bucketKey);
                ActionReportUtil.getInstance().reportAction("chat");
            }

            // Recording scrolls the chat to the bottom and then clears its messages.
            @Override
            public void onStartRecord() {
                setCanRotation(false);
                mImChatShowView.scrollToBottom();
                mImChatShowView.clearMessages();
            }

            @Override
            public void cancel() {
                setCanRotation(true);
            }
        });

        switchLayoutImageView.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // This uses a longer throttle window than the drag frame's tap, which also swaps
                // layouts.
                if (!ButtonUtils.isFastDoubleClick(2000)) {
                    if (isWBLayout()) {
                        switchVideoLayout();
                    } else {
                        switchWBLayout();
                    }

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mNetWorkUtils.setListener(new NetWorkStateListener() {

            @Override
            public void onMobileNetwork() {

                // netWorkType is 0 for mobile data, 1 for Wi-Fi and -1 when disconnected, as set
                // by these three callbacks.
                AppManager.netWorkType = 0;

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(true);

                }

                if (adManager != null) {
                    adManager.setAdVisible(true);
                }

                if (recommendView != null) {
                    recommendView.setNetState(true);
                }
                if (noticeFragment != null) {
                    noticeFragment.setNetState(true);
                }

                if (mImChatSendView != null) {
                    mImChatSendView.setNetState(true);
                }
                hideErrorView();
            }

            @Override
            public void onDisconnect() {

                AppManager.netWorkType = -1;

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(false);
                }

                if (recommendView != null) {
                    recommendView.setNetState(false);
                }

                if (adManager != null) {
                    adManager.setAdVisible(false);
                }

                if (mImChatSendView != null) {
                    mImChatSendView.setNetState(false);
                }

                if (noticeFragment != null) {
                    noticeFragment.setNetState(false);
                }

                // Question panels are closed on disconnect, because a vote cannot be sent without
                // a connection.
                if (tabSelectChooseView.getVisibility() == View.VISIBLE
                    || tabSelectShowView.getVisibility() == View.VISIBLE) {
                    showToast(R.string.closequestion);
                    closeQuestionChooseView(true);
                }

                if (timerCount != null) {
                    timerCount.stopCountDown();
                }

                // The error view waits 1000 ms and appears only if the network is still down then,
                // so a drop that recovers within a second never shows it.
                mainUIHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        if (StatusUtils.isNetOk()) {
                            return;
                        }

                        showErrorViewForNoNetWork();
                    }
                }, 1000);
            }

            @Override
            public void onWifiNetwork() {

                AppManager.netWorkType = 1;

                if (liveChatFragment != null) {
                    liveChatFragment.setNetEnable(true);
                }
                if (adManager != null) {
                    adManager.setAdVisible(true);
                }
                if (recommendView != null) {
                    recommendView.setNetState(true);
                }
                if (noticeFragment != null) {
                    noticeFragment.setNetState(true);
                }

                if (mImChatSendView != null) {
                    mImChatSendView.setNetState(true);
                }
                hideErrorView();

                // For free-play users, the first Wi-Fi event stores a timestamp, and a second one
                // less than 1000 ms later clears it.
                if (StatusUtils.isFreePlayUser()) {
                    if (downTime != null) {

                        if ((new Date(System.currentTimeMillis()).getTime() - downTime.getTime()) < 1000) {
                            downTime = null;
                            return;
                        }

                    } else {
                        downTime = new Date(System.currentTimeMillis());
                    }
                }
            }
        });

        mGKReceiver.setOnGKReceiverListener(new GKReceiver.OnGKReceiverListener() {

            @Override
            public void onKickOutTypeListener() {
                showToast(R.string.loginother);
                finish();
            }

            @Override
            public void onNetWorkTypeListener(int state, boolean isOnlyWifi) {

                // The receiver's network settings are stored before checkNet runs, so they are
                // kept even when checkNet stops the rest.
                AppManager.getParamModule().setNetWorkType(state);
                AppManager.getParamModule().setOnlyWifyPlay(isOnlyWifi);

                AppManager.netWorkType = 0;

                if (!checkNet()) {
                    return;
                }

                // Free play forces video mode, both in the flag and in the tools view, without
                // calling rePlayLiveMedia.
                if (StatusUtils.isNeedFreePlay()) {
                    mIsOnlyPlayAudio = false;
                    mLiveToolsView.setAVSelect(false);
                }
            }

            @Override
            public void onResumeNotify() {

                onResumePlay();
            }
        });

        mBigLayoutView.setOnTouchListener(new OnDoubleClickListener(new OnDoubleClickListener.DoubleClickCallback() {

            @Override
            public void onDoubleClick() {
                switchFullScreen();
            }

            @Override
            public void onClick() {
                // The top bar's visibility stands in for whether the tools are shown, so one tap
                // toggles them.
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsDelayGone();
                }
            }
        }));

        mLiveTopBar.setOnLiveTopBarListener(new SaleLiveTopBar.LiveTopBarListener() {

            @Override
            public void onMoreClick() {
                showToolsDelayGone();

                // The more-settings menu opens only when the live connection exists and is
                // connected, but the tools are shown regardless.
                if (mLiveConnectClient == null) {
                    return;
                }

                if (!mLiveConnectClient.isConnected()) {
                    return;
                }

                // In landscape the tools are hidden before the side menu is opened.
                if (isVerticalScreen) {
                    slMoreSetSlipManager.showMoreSetView(true);
                } else {
                    hidenToolsView();
                    slMoreSetSlipManager.showMoreSetView(false);
                }
            }

            @Override
            public void onLeftClick() {

                if (!isVerticalScreen) {
                    setHandToRotate(true);
                } else {
                    finish();
                }

            }

            @Override
            public void onDanMuClick(boolean isOpen) {

                mBarrageisOpen = isOpen;
                if (mBarrageisOpen) {
                    showToast(R.string.opendanmu);
                } else {
                    showToast(R.string.closedanmu);
                }

                showToolsDelayGone();

                // Closing danmu also clears the barrages already on screen.
                if (!isOpen) {
                    mBarrageView.clearAll();
                }
            }

            @Override
            public void assentsClick() {
                showRqCodeDialog();
            }
        });
        markView.setOnClickListener(new ClickLogListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsDelayGone();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mWhiteBoardView.setOnUserPageChangeListener(new WhiteBoardView.OnUserPageChangeListener() {

            @Override
            public void onUserChange(int newpage) {

            }
        });
        mWhiteBoardView.setOnWhiteBoardViewListener(new WhiteBoardView.OnWhiteBoardViewListener() {

            @Override
            public void onPageIdGet(String pageId) {
                // This assumes mLiveConnectClient is non-null. Shapes for each reported page are
                // requested over the live connection.
                mLiveConnectClient.ClientInvokeGetShapesRQFun(pageId);
            }

            @Override
            public void onPageClick() {
                if (mLiveTopBar.getVisibility() == View.VISIBLE) {
                    hidenToolsView();
                } else {
                    showToolsDelayGone();
                }
            }

            @Override
            public void onPageDoubleClick() {
                switchFullScreen();

            }

            @Override
            public void onImageSizeChange(int width, int height) {

            }
        });

        mLiveVideoView.setILiveViewListener(new SaleLiveVideoView.ILiveViewListener() {

            @Override
            public void onSuccess() {
                // isRePlaying is cleared on both success and error; the free-play check in
                // onClickAVBtn refuses to switch while it is set.
                isRePlaying = false;

                audioPlayView.setPlaying(false);
                updateLayout();
            }

            @Override
            public void onLoading() {

            }

            @Override
            public void onError(int type, String error) {
                isRePlaying = false;
            }
        });

        mImChatSendView.setOnSendListener(new OnSendListener() {

            public void onError(int err) {
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }
                // Only these two send errors show a toast. Any other code, or having no network,
                // is dropped silently.
                if (err == ChatConstants.ERROR_SEND_MORE_MSG) {
                    showToast(R.string.sendmoremsg);
                } else if (err == ChatConstants.ERROR_SEND_NULL_MSG) {
                    showToast(R.string.sendnullmsg);
                }
            }

            @Override
            public void onSendMsg(final String mMessage) {

                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                }

                if (StatusUtils.isPermisionModule(ModulePermisionData.CHAT_MODULE)) {
                    return;
                }

                // The dedicated chat connection is preferred when it is connected; otherwise the
                // message goes over the live connection. If both are null nothing is sent, yet the
                // chat action is still reported.
                if (mChatConnectClient != null && mChatConnectClient.isConnected()) {
                    mChatConnectClient.ClientInvokeSend(mMessage, AppManager.getUserProfile().getUserId(),
                                                        AppManager.getUserProfile().getName(), AppManager.getUserProfile().getUserType(),
                                                        AppManager.getUserProfile().getAccountType());
                } else if (mLiveConnectClient != null) {
                    mLiveConnectClient.ClientInvokeSend(mMessage, 0);
                }
                ActionReportUtil.getInstance().reportAction("chat");

            }

            @Override
            public void onKeyboardShow(boolean isShow) {
                if (isShow) {
                    mImChatShowView.scrollToBottom();
                }
            }

        });

        mLiveToolsView.setOnItemClickListener(new LiveToolsView.OnItemClickListener() {

            @Override
            public void onClickChatBtn() {
                mImChatSendView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mImChatSendView, View.VISIBLE);
                mViewTab.checkTab(0);
            }

            @Override
            public void onClickLineBtn() {

                // Switching lines is ignored while the chat send box is visible, when isCanOper is
                // false, or when isLastPlan is true.
                if (UIUtils.isVisable(mImChatSendView)) {
                    return;
                }

                if (!isCanOper()) {
                    return;
                }

                if (isLastPlan()) {
                    return;
                }
                showSwitchLineDialog();
            }

            @Override
            public void onClickAVBtn() {

                if (!isCanOper()) {
                    return;
                }
                if (UIUtils.isNoNetWorkTip(mContext)) {
                    return;
                } else if (UIUtils.isFreeUserOperSwitchAV(mContext)) {
                    return;
                } else if (StatusUtils.isAudioType(mLiveType)) {
                    showToast(R.string.nosupportswitchvideo);
                    return;
                } else if (StatusUtils.isFreePlayUser() && isRePlaying) {
                    showToast(R.string.switchMediaing);
                    return;
                }

                // The toast is chosen from the value before the flip. With mIsOnlyPlayAudio false,
                // the user is switching to audio.
                if (!mIsOnlyPlayAudio) {
                    showToast(R.string.switchaudiook);
                } else {
                    showToast(R.string.switchvideook);
                }

                mIsOnlyPlayAudio = !mIsOnlyPlayAudio;
                mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                rePlayLiveMedia();
            }

            @Override
            public void onClickEvalute() {
                ActionReportUtil.getInstance().reportAction("course_evaluation");
                popEvaluteViewDialog();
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
                // Praise is sent to the teacher's web id, and only over the live connection.
                if (mLiveConnectClient != null) {
                    mLiveConnectClient.ClientInvokeSendPraiseFun(teacherProfile.getWebId());
                }
            }
        });
        // Measured host delays are posted to the URL configured under pingJsonReportUrl.
        DelayMonitor.getInstance().setListener(new DelayListener() {
            @Override
            public void onDelay(List<HostDelay> hostDelays) {
                UserLiveSpeedReport.getInstance()
                        .sendSpeedData(GK.getConfigurationVal(ConfigType.pingJsonReportUrl), hostDelays);
            }
        });
    }

}
