package com.dramevel.koo_main.widget;

import android.support.v7.widget.AppCompatButton;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.talrebex.jmedia.player.MediaPlayerView;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.widget.ImChatSendView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.gkandroidsdkliveinteraction.callback.InteractResultCallback;
import com.dramevel.gkandroidsdkliveinteraction.permission.MediaPermissionHelper;
import com.dramevel.gkandroidsdkliveinteraction.live.LivingEngine;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.Floating.FloatingController;
import com.dramevel.koo_common.chooseoption.TabSelectChooseView;
import com.dramevel.koo_common.chooseoption.TabSelectShowView;
import com.dramevel.koo_common.dialog2.ConsentDialog;
import com.dramevel.koo_common.dialog2.InteractDialog;
import com.dramevel.koo_common.exam_webview.ExamWebView;
import com.dramevel.koo_common.lm_playerlayout.PlayerSmallLayout;
import com.dramevel.koo_common.lm_stateview.CallStateListener;
import com.dramevel.koo_common.lm_stateview.MediaVerStateView;
import com.dramevel.koo_common.lm_stateview.StateController;
import com.dramevel.koo_common.noticemodule.ToastView;
import com.dramevel.koo_common.report.LiveReporter;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.koo_common.util.WindowHelper;
import com.dramevel.koo_common.viewtabmodule.ViewTab;
import com.dramevel.koo_core.utils.statusbar.StatusBarColorHelper;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.UserProfile;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.view.DragFrameLayout;
import com.dramevel.koo_main.view.ErrorView;
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.view.NewLiveToolsView;
import com.dramevel.koo_main.view.PraiseView;
import com.dramevel.koo_main.view.ad.AdWebView;
import com.dramevel.koo_main.view.ad.AdvertisView;
import com.dramevel.koo_main.view.topbar.LiveTopBar;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {
    WindowHelper statusBarUtils;

    private ViewGroup rootViewGroup;
    private LiveVideoView mLiveVideoView;
    private ImChatSendView mImChatSendView;
    private NewLiveToolsView mLiveToolsView;
    private PraiseView mPraiseView;
    private ClassModule mClassModule = null;
    private Boolean isForbidChat = false;  // 聊天状态(true：不能聊天,false:可以聊天)
    private ContolerView mBigLayoutView;
    private RelativeLayout mMinlayoutView;
    private MediaPlayerView mediaPlayerView;
    private WhiteBoardView mWhiteBoardView;
    private DragFrameLayout mDragFrameLayout;
    private LiveDetailView mLiveDetailView;
    private LiveTopBar mLiveTopBar;
    private ErrorView errorView;
    private BarrageView mBarrageView;
    private RelativeLayout markView;
    private AdvertisView mWhiteBoardADView;
    private AdvertisView mChatADView;
    private AdWebView mAdWebView;
    private ImageView hidenMinVideoImageView;
    private ImageView showMinVideoImageView;
    private ImageView switchLayoutImageView;
    private RelativeLayout bottomBlack;
    private AppCompatButton openAudioBtn;
    private RelativeLayout bottomTools;

    private RelativeLayout adSmallLayout;
    private ImageView adSmallImage;
    private ImageView adCloseSmall;
    private ViewGroup adRootview;
    private TimeCountView timerCount;

    private StateController mediaStateManager;
    private MediaVerStateView mediaVerStateView;
    private PlayerSmallLayout lianmaiLayout;
    private LivingEngine liveManage;
    private FloatingController floatingWidget;
    private TabSelectChooseView tabSelectChooseView;
    private TabSelectShowView tabSelectShowView;
    private ToastView toastView;
    private ViewTab mViewTab;
    private InteractDialog interactDialog;
    private ConsentDialog promptDialog;
    private ExamWebView examWebView;
    private ImageView backToExamWeb;
    private AdController adManager;

    private UserProfile teacherProfile = null;
    private boolean isOpenAudio = false;
    private int lianmaiStatus = 0;

    private void setStatusNoColor() {
        StatusBarColorHelper.setTransparent(this);
    }

    private void setStatusGrayColor() {
        StatusBarColorHelper.setColor(this, R.color.primary_dark);
    }

    @Override
    protected void initView() {
        adRootview = (ViewGroup) bindViewId(R.id.ad_root_view);

        adSmallLayout = (RelativeLayout) bindViewId(R.id.adSmallLayout);
        adSmallImage = (ImageView) bindViewId(R.id.adSmallImage);
        adCloseSmall = (ImageView) bindViewId(R.id.adCloseSmall);

        rootViewGroup = (ViewGroup) bindViewId(R.id.live_root_view);
        mLiveVideoView = (LiveVideoView) bindViewId(R.id.livevideo_view);
        mImChatSendView = (ImChatSendView) bindViewId(R.id.ImChatSendView_view);
        mLiveToolsView = (NewLiveToolsView) bindViewId(R.id.livetools_view);

        mPraiseView = (PraiseView) bindViewId(R.id.praise_view);

        mBigLayoutView = (ContolerView) bindViewId(R.id.bigLayout_rl);
        mBigLayoutView.setStyle(false);
        mMinlayoutView = (RelativeLayout) bindViewId(R.id.minlayout_rl);
        mWhiteBoardView = (WhiteBoardView) bindViewId(R.id.whiteboard_view);
        mWhiteBoardView.isShowPageNum(true);
        mWhiteBoardView.setCanScrollAll(true);
        mDragFrameLayout = (DragFrameLayout) bindViewId(R.id.dragFrame_layout);
        mLiveDetailView = (LiveDetailView) bindViewId(R.id.liveDetail_view);
        mLiveTopBar = (LiveTopBar) bindViewId(R.id.livetopbar_view);
        mLiveDetailView.setVisibility(View.INVISIBLE);
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mBarrageView = (BarrageView) bindViewId(R.id.barrage_View);
        markView = (RelativeLayout) bindViewId(R.id.mark_view);
        mWhiteBoardADView = (AdvertisView) findViewById(R.id.advertis_View);
        mWhiteBoardADView.setVisibility(View.GONE);
        mChatADView = (AdvertisView) findViewById(R.id.advertis_chat_View);
        mChatADView.setVisibility(View.GONE);
        mAdWebView = (AdWebView) findViewById(R.id.ad_webview);
        mAdWebView.setVisibility(View.GONE);
        hidenMinVideoImageView = (ImageView) findViewById(R.id.hidenMinVideo_ImageView);
        showMinVideoImageView = (ImageView) findViewById(R.id.showMinVideo_ImageView);
        showMinVideoImageView.setVisibility(View.GONE);
        switchLayoutImageView = (ImageView) findViewById(R.id.switch_layout_ImageView);
        bottomBlack = (RelativeLayout) findViewById(R.id.bottom_black);
        bottomBlack.setVisibility(View.GONE);
        // Swallow touches so they do not reach the views underneath
        bottomBlack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        openAudioBtn = (AppCompatButton) findViewById(R.id.btn_openAudio);
        bottomTools = (RelativeLayout) findViewById(R.id.bottom_tools);
        bottomTools.setVisibility(View.VISIBLE);
        mediaVerStateView = (MediaVerStateView) findViewById(R.id.mediaVerStateView);
        lianmaiLayout = (PlayerSmallLayout) findViewById(R.id.lianmaiLayout);

        tabSelectChooseView = (TabSelectChooseView) findViewById(R.id.tabSelectChooseView);
        tabSelectShowView = (TabSelectShowView) findViewById(R.id.tabSelectShowView);

        toastView = (ToastView) findViewById(R.id.toastView);
        toastView.setVisibility(View.GONE);

        mViewTab = (ViewTab) findViewById(R.id.viewtab);

        this.errorView = (ErrorView) bindViewId(R.id.errorView);
        errorView.setVisibility(View.INVISIBLE);
        this.errorView.setErrorType(0);

        mediaPlayerView = (MediaPlayerView) bindViewId(R.id.mediaPlayerView);
        mediaPlayerView.isMinimize(true);
        mediaPlayerView.setPlayBack(false);

        examWebView = (ExamWebView) bindViewId(R.id.examWebview);
        backToExamWeb = (ImageView) bindViewId(R.id.backToExamWeb);
        timerCount = (TimeCountView) findViewById(R.id.timerCount);
        timerCount.setAutoStart(true);

        updateLayout();

    }

    private void updateTopStatusLayout() {
        if (statusBarUtils == null) {
            statusBarUtils = new WindowHelper(this);
        }
        statusBarUtils.restoreWindow();
        statusBarUtils.setFullScreen(false);
    }

    private void updateLianMaiBtnState() {
        if (isLuping()) {
            mLiveToolsView.isShowLianMai(true);
            mLiveDetailView.isShowLianMai(true);
            if (lianmaiStatus == 0) {
                if (isForbidChat) {
                    mLiveToolsView.setLianmaiSelect(false);
                    mLiveDetailView.isLianmaiCanClick(false);
                } else {
                    if (getLianmaiStatus() != 0) {
                        mLiveToolsView.setLianmaiSelect(false);
                        mLiveDetailView.isLianmaiCanClick(false);
                    } else {
                        mLiveToolsView.setLianmaiSelect(true);
                        mLiveDetailView.isLianmaiCanClick(true);
                    }
                }
            } else {
                mLiveToolsView.setLianmaiSelect(false);
                mLiveDetailView.isLianmaiCanClick(false);
            }
        } else {
            mLiveToolsView.isShowLianMai(false);
            mLiveDetailView.isShowLianMai(false);
        }
        updateChatView();
    }

    private void initLianMai() {
        if (liveManage != null && mediaStateManager != null)
            return;

        LiveReporter.init(GK.getConfigurationVal(ConfigType.lianmaiUrl), AppManager.getParamModule().getSep(), Long.valueOf(mClassModule.getClassId()), Long.valueOf(mClassModule.getWebId()),mClassModule.getUserName(),1);

        liveManage = LivingEngine.create(this.mContext, "");
        interactDialog = new InteractDialog(this);
        promptDialog = new ConsentDialog(this);
        mediaStateManager = new StateController(lianmaiLayout, mediaVerStateView);
        liveManage.setRemoteContainer(lianmaiLayout.getTeacherLayout());
        liveManage.setLocalContainer(lianmaiLayout.getStudentLayout());
        lianmaiLayout.setOnPlayerLayoutListener(new PlayerSmallLayout.PlayerListener() {
            @Override
            public void onDown() {
                hideChatView();
            }
        });
        mediaStateManager.setOnStateViewListener(new CallStateListener() {
            @Override
            public void onHongUp(boolean isConnected) {
                if (isConnected) {
                    LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestQuit());

                    showToast(R.string.lianmai_break);
                    adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                } else {
                    showToast(R.string.lianmai_cancel);
                    adManager.requestLianMaiCancel(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                }
                stopLianMaiReset();
            }

            @Override
            public void onTimeOut() {
                stopLianMaiResetForTimeOut();
                adManager.requestLianMaiCancel(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                showToast(R.string.lianmai_cancel);
            }
        });
        promptDialog.setConsentListener(new ConsentDialog.ConsentListener() {
            @Override
            public void onCancel() {
                LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestCancel());

                adManager.sendLianMaiResult(2,mClassModule.getNickName());
                showToast(R.string.lianmai_cancel);
                if (isOpenAudio)
                    mImChatSendView.setUserCanSendRecord(true);
                else
                    mImChatSendView.setUserCanSendRecord(false);
            }

            @Override
            public void onConsent(final boolean isVedio) {
                MediaPermissionHelper.getInstance(mContext).request(isVedio, new InteractResultCallback() {
                    @Override
                    public void onResult(boolean isAgain, boolean isSuccess) {
                        if (isSuccess) {
                            adManager.sendLianMaiResult(1,mClassModule.getNickName());
                            mediaStateManager.setCountdownVisibility(View.GONE);
                            if (isVedio) {
                                liveManage.startPreview();
                                mediaStateManager.setCurrentState("video_connecting");
                            } else {
                                liveManage.stopPreview();
                                mediaStateManager.setCurrentState("audio_connecting");
                            }
                            updateLianMaiBtnState();
                            mediaStateManager.startCountdown();
                        } else {
                            KLog.log("");
                            adManager.sendLianMaiResult(2, mClassModule.getNickName());
                        }
                    }
                });
            }
        });
        interactDialog.setInteractListener(new InteractDialog.InteractListener() {
            @Override
            public void onAudio() {
                MediaPermissionHelper.getInstance(mContext).request(false, new InteractResultCallback() {
                    @Override
                    public void onResult(boolean isAgain, boolean isSuccess) {
                        if (isSuccess) {
                            if (teacherProfile != null) {
                                if (lianmaiStatus == 0) {
                                    LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestInteractType(1));
                                    mImChatSendView.setUserCanSendRecord(false);

                                    adManager.requestJoinLive(1,Long.valueOf(AppManager.getUserProfile().getUserId()),mClassModule.getNickName());
                                    mediaStateManager.setCountdownVisibility(View.VISIBLE);
                                    mediaStateManager.setCurrentState("audio_connecting");
                                    mediaStateManager.startCountdown();
                                    updateLianMaiBtnState();
                                } else {
                                    showToast(R.string.lianmai_teacher_cancel);
                                }
                            } else {
                                showToast(R.string.lianmai_teacher_notinclass);
                            }
                        } else {
                            KLog.log("");
                        }
                    }
                });


            }

            @Override
            public void onVideo() {
                MediaPermissionHelper.getInstance(mContext).request(true, new InteractResultCallback() {
                    @Override
                    public void onResult(boolean isAgain, boolean isSuccess) {
                        if (isSuccess) {
                            if (teacherProfile != null) {
                                if (lianmaiStatus == 0) {
                                    LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestInteractType(2));
                                    mImChatSendView.setUserCanSendRecord(false);

                                    adManager.requestJoinLive(2,Long.valueOf(AppManager.getUserProfile().getUserId()),mClassModule.getNickName());
                                    liveManage.startPreview();
                                    mediaStateManager.setCountdownVisibility(View.VISIBLE);
                                    mediaStateManager.setCurrentState("video_connecting");
                                    mediaStateManager.startCountdown();
                                    updateLianMaiBtnState();
                                } else {
                                    showToast(R.string.lianmai_teacher_cancel);
                                }
                            } else {
                                showToast(R.string.lianmai_teacher_notinclass);
                            }
                        } else {
                            KLog.log("");
                        }
                    }
                });

            }
        });

    }

    private void stopLianMaiResetForTimeOut() {
        if (liveManage == null) return;
        liveManage.stopPreview();
        liveManage.stopAudio();
        liveManage.exitRoom();
        mediaStateManager.hangUp();
        interactDialog.dismiss();
        if (!mLiveVideoView.isPlaying())
            rePlayLiveMedia();

        if (isOpenAudio)
            mImChatSendView.setUserCanSendRecord(true);
        else
            mImChatSendView.setUserCanSendRecord(false);
        updateLianMaiBtnState();
    }

    private void stopLianMaiReset() {
        if (liveManage == null) return;
        liveManage.stopPreview();
        liveManage.stopAudio();
        liveManage.exitRoom();
        mediaStateManager.hangUp();
        promptDialog.dismiss();
        interactDialog.dismiss();
        if (!mLiveVideoView.isPlaying())
            rePlayLiveMedia();

        if (isOpenAudio)
            mImChatSendView.setUserCanSendRecord(true);
        else
            mImChatSendView.setUserCanSendRecord(false);
        updateLianMaiBtnState();
    }

    private void initFloatWidget() {
        if (StatusUtils.isCustomerKoo()){
            ViewGroup view = (ViewGroup)findViewById(R.id.live_root_view);
            String mName = AppManager.getUserProfile().getName();
            String mId = AppManager.getUserProfile().getWebId();
            floatingWidget = new FloatingController(this,view,mName,mId);
        }
    }

    private void showToolsView(){
        mLiveTopBar.setVisibility(View.VISIBLE);
        mLiveDetailView.setVisibility(View.VISIBLE);
        statusBarUtils.setFullScreen(false);
    }

    private void hidenToolsView(){
        mLiveTopBar.setVisibility(View.INVISIBLE);
        mLiveDetailView.setVisibility(View.INVISIBLE);
        if (isVerticalScreen)
            statusBarUtils.setFullScreen(false);
        else
            statusBarUtils.setFullScreen(true);
    }


}
