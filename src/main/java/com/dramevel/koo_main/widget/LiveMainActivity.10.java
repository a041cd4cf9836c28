package com.dramevel.koo_main.widget;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talrebex.jmedia.player.MediaPlayerView;
import com.dramevel.chat.widget.ImChatSendView;
import com.dramevel.gkandroidsdkad.ServerConfig;
import com.dramevel.gkandroidsdkad.core.AdBuilder;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.gkandroidsdkad.listener.AdShowStateListener;
import com.dramevel.gkandroidsdkad.listener.ClassEventListener;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.MediaPlayerStateData;
import com.dramevel.gkandroidsdkad.bean.receivedatamodule.RtcConfigData;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.dialog2.ConsentDialog;
import com.dramevel.koo_common.dialog2.InteractDialog;
import com.dramevel.koo_common.exam_webview.ExamWebView;
import com.dramevel.koo_common.lm_stateview.StateController;
import com.dramevel.koo_common.report.LiveReporter;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.gkandroidsdkliveinteraction.callback.RoomListener;
import com.dramevel.gkandroidsdkliveinteraction.permission.MediaPermissionHelper;
import com.dramevel.gkandroidsdkliveinteraction.live.LivingEngine;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.config.ConfigType;
import com.dramevel.koo_main.config.GK;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.DragFrameLayout;
import com.dramevel.koo_main.view.ErrorView;
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.view.NewLiveToolsView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {

    //主要业务类
    private ClassModule mClassModule = null;

    private AdController adManager;

    //媒体相关
    // 仅音频播放
    private boolean mIsOnlyPlayAudio = false;
    private double getVideoScale() {
        return 0.75;
    }

    //播放控制器
    private MediaPlayerView mediaPlayerView;
    //引擎
    private LivingEngine liveManage;
    //直播视频区域
    private LiveVideoView mLiveVideoView;
    //考试
    private ExamWebView examWebView;
    //大屏整个布局
    private ContolerView mBigLayoutView;
    //小屏整个布局
    private DragFrameLayout mDragFrameLayout;
    //小屏具体布局
    private RelativeLayout mMinlayoutView;

    //课程详情
    private LiveDetailView mLiveDetailView;
    //工具菜单
    private NewLiveToolsView mLiveToolsView;
    //状态控制
    private StateController mediaStateManager;
    //互动倒计时
    private TimeCountView timerCount;
    //error
    private ErrorView errorView;
    //聊天
    private ImChatSendView mImChatSendView;
    //白板
    private WhiteBoardView mWhiteBoardView;

    //当前布局
    private int mCurLayout = 1;
    private RelativeLayout adSmallLayout;
    private ViewGroup adRootview;
    private ImageView adCloseSmall, adSmallImage;

    private InteractDialog interactDialog;
    private ConsentDialog promptDialog;

    /**Activity 的状态*/
    private boolean isActivityStop = true;

    private boolean isHidenForNet = false;

    /**
     * Holds url (String), current and isAudio (Boolean) from the last state 1. It is filled and
     * emptied only in analysisMediaInfo.
     */
    private Map lastMediaPlayData = new HashMap<>();

    /**
     * 0 means no interaction. It is set from onLianMaiStatusChange.
     */
    private int lianmaiStatus = 0;

    /**
     * Stays -1 until the first onLianMaiReceiveType.
     */
    private int liveMode = -1;

    private void initADManager() {
        // Only the first call builds and connects. adManager is assigned only after build()
        // returns.
        if (adManager == null) {
            ServerConfig.setBaseUrl(String.valueOf(GK.getConfiguration(ConfigType.adapi.name())));

            adManager = new AdBuilder()
                    .setContext(this)
                    .setTitle("app")
                    //CLASS_ID
                    .setHeight(Integer.parseInt(mClassModule.getClassId()))
                    .setSubtitle("ixleria")
                    //WEB_ID
                    .setWidth(Integer.parseInt(mClassModule.getWebId()))
                    .setMode(0)
                    .setParent(adRootview)
                    .setCloseButton(adSmallImage)
                    .setContainer(adSmallLayout)
                    .setLogo(adCloseSmall)
                    .setRatio(0.16)
                    .setCallback(new ClassEventListener() {

                        @Override
                        public void onDisConnect() {
                            super.onDisConnect();
                            stopLianMaiReset();
                        }

                        @Override
                        public void onConnectSuccess() {
                            super.onConnectSuccess();
                            if (mediaPlayerView != null) {
                                // Live playback is stopped every time the connection succeeds. It
                                // resumes through later media-state callbacks.
                                mediaPlayerView.stop(-1L);
                            }
                        }

                        /**
                         * 直播分类
                         * @param liveType
                         */
                        @Override
                        public void onLianMaiReceiveType(int liveType) {
                            super.onLianMaiReceiveType(liveType);
                            // Stored for every type, whichever branch runs below.
                            liveMode = liveType;

                            // In this mode, playback is reset to audio plus video and replayed.
                            // Otherwise, any interaction in progress is ended, with a toast only
                            // if a dialog was showing or the status was non-zero.
                            if (isLuping()) {
                                mIsOnlyPlayAudio = false;
                                mLiveToolsView.setAVSelect(mIsOnlyPlayAudio);
                                mLiveDetailView.setAVSelect(mIsOnlyPlayAudio);
                                rePlayLiveMedia();
                                updateLianMaiBtnState();
                            } else {
                                if (interactDialog != null
                                        && (interactDialog.isShowing() || promptDialog.isShowing() || getLianmaiStatus() != 0)) {
                                    showToast(R.string.lianmai_teacher_cancel);
                                }
                                stopLianMaiReset();
                            }
                        }

                        @Override
                        public void onLianMaiStatusChange(int status) {
                            super.onLianMaiStatusChange(status);
                            lianmaiStatus = status;
                            // Any non-zero status closes both invitation dialogs. This happens
                            // only when both dialogs exist.
                            if (lianmaiStatus != 0) {
                                if (interactDialog != null && promptDialog != null) {
                                    promptDialog.dismiss();
                                    interactDialog.dismiss();
                                }
                            }
                            updateLianMaiBtnState();
                        }

                        /**
                         * 通知
                         * @param nType 类型（类型 1：音频 2：视频）
                         */
                        @Override
                        public void onLianMaiReceiveNotice(int nType) {
                            super.onLianMaiReceiveNotice(nType);
                            // Invitations are ignored outside the isLuping() mode or before
                            // promptDialog exists.
                            if (!isLuping() || promptDialog == null) {
                                return;
                            }

                            if (interactDialog.isShowing())
                                interactDialog.dismiss();

                            adManager.release();
                            closerQrCodeLine();

                            // Chat input is cleared and voice recording disabled before the
                            // invitation shows. A user with unsent text is told why it went away.
                            if (mImChatSendView.hasContent()) {
                                showToast(R.string.lianmai_closevoicechat);
                            }

                            mImChatSendView.clearInputState();
                            mImChatSendView.setUserCanSendRecord(false);
                            hideChatView();

                            // 1 asks for audio and 2 asks for video. Only video passes true to
                            // showWithConsent.
                            if (nType == 1) {
                                LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestInteractState(1));
                                promptDialog.setMessage("老师正在邀请你\n音频互动");
                                promptDialog.showWithConsent(false);
                            } else if (nType == 2) {
                                LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestInteractState(2));
                                promptDialog.setMessage("老师正在邀请你\n视频互动");
                                promptDialog.showWithConsent(true);
                            }
                        }

                        /**
                         * 连麦成功
                         * @param rtcConfigData
                         */
                        @Override
                        public void onLianMaiSuccess(RtcConfigData rtcConfigData) {
                            super.onLianMaiSuccess(rtcConfigData);
                            // The user may have cancelled, or the activity may have stopped, while
                            // the grant was on its way. The slot is then handed back with
                            // requestLianMaiStop and local state is reset, instead of entering the
                            // room.
                            if (isActivityStop || getLianmaiStatus() == 0) {
                                adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                                stopLianMaiReset();
                                return;
                            }

                            if (liveManage != null) {
                                LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestSpeakers());
                                switchLianMaiLayout();
                                mediaStateManager.setCountdownVisibility(View.GONE);
                                // 1 is audio and 2 is video. Any other media type leaves the
                                // current state text unchanged, but the room is still entered.
                                if (rtcConfigData.getMediaType() == 1) {
                                    liveManage.startAudio();
                                    mediaStateManager.setCurrentState("audio_connected");
                                } else if (rtcConfigData.getMediaType() == 2) {
                                    mediaStateManager.setCurrentState("video_connected");
                                }
                                updateLianMaiBtnState();
                                mediaStateManager.cancelCountdown();
                                // getRoomId() and the user's webId must be decimal integer
                                // strings, or Integer.valueOf throws before the room is entered.
                                liveManage.enterRoom(rtcConfigData.getAppId(), AppManager.getUserProfile().getWebId(), Integer.valueOf(rtcConfigData.getRoomId()).intValue(), rtcConfigData.getUserSig(), rtcConfigData.getRoomConfig(), new RoomListener() {
                                    @Override
                                    public void onEnterRoom(long result) {
                                        // A negative result means the room could not be entered.
                                        // This is torn down the same way as the stopped-activity
                                        // path above: a stop request to the server, then a local
                                        // reset.
                                        if (result < 0) {
                                            showToast(R.string.lianmai_break);
                                            adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                                            stopLianMaiReset();
                                        }
                                    }

                                    @Override
                                    public void onExitRoom() {
                                        // 退出房间回调
                                    }

                                    @Override
                                    public void onError(int error, String msg) {
                                        //房间出错
                                        if (error != 0) {
                                            showToast("已断开 " + error);
                                            adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
                                            stopLianMaiReset();
                                        }
                                    }

                                    @Override
                                    public void onUserVideoAvailable(String uid, boolean available) {
                                    }
                                });
                            }
                        }

                        @Override
                        public void onLianMaiNowUid(int nowUid) {
                            super.onLianMaiNowUid(nowUid);
                            // Only the user whose webId equals nowUid accepts. All other clients
                            // ignore the notice.
                            if (Integer.valueOf(AppManager.getUserProfile().getWebId()) == nowUid) {
                                adManager.requestLianMaiAccept(nowUid);
                            }
                        }

                        /**
                         * 回应response
                         * @param resultCode
                         * @param message
                         */
                        @Override
                        public void onLianMaiResponse(int resultCode, String message) {
                            super.onLianMaiResponse(resultCode, message);
                            // A non-zero code means the request was refused. The server message is
                            // added to the toast.
                            if (resultCode != 0) {
                                stopLianMaiReset();
                                showToast(getString(R.string.lianmai_teacher_cancel)+"   "+message);
                            }
                        }

                        /**
                         * 取消连麦
                         * @param resultCode
                         * @param message
                         */
                        @Override
                        public void onLianMaiCancelResponse(int resultCode, String message) {
                            super.onLianMaiCancelResponse(resultCode, message);
                            // The state view hangs up only when the cancel succeeded. A failed
                            // cancel leaves it as is.
                            if (resultCode == 0)
                                mediaStateManager.hangUp();
                        }

                        /**
                         * 结束连麦
                         * @param resultCode
                         * @param message
                         */
                        @Override
                        public void onLianMaiEndResponse(int resultCode, String message) {
                            super.onLianMaiEndResponse(resultCode, message);
                            // Layout and orientation listener are restored from the live type
                            // before the interaction state is reset. The teacher-end notice below
                            // does the same.
                            updateLayoutByLiveType();
                            updateOrientationListener();
                            stopLianMaiReset();
                        }

                        /**
                         * 老师挂断
                         * @param status
                         */
                        @Override
                        public void onLianMaiEndNotice(int status) {
                            super.onLianMaiEndNotice(status);
                            showToast(R.string.lianmai_teacher_break);
                            updateLayoutByLiveType();
                            updateOrientationListener();
                            stopLianMaiReset();
                            LiveReporter.getInstance().sendReport(LiveReporter.getInstance().requestRaiseHand());
                        }

                        @Override
                        public void onLianMaiTeacherCancleNotice(int status) {
                            super.onLianMaiTeacherCancleNotice(status);
                            showToast(R.string.lianmai_teacher_cancel);
                            stopLianMaiReset();
                        }

                        @Override
                        public void onLianMaiNetBreak(int status) {
                            super.onLianMaiNetBreak(status);
                            // A network break while no interaction is active is silent.
                            if (getLianmaiStatus() != 0) {
                                showToast(R.string.lianmai_teacher_cancel);
                                stopLianMaiReset();
                            }
                        }

                        @Override
                        public void onLianMaiFeedbackResponse(int resultCode, String message) {
                            super.onLianMaiFeedbackResponse(resultCode, message);
                            if (resultCode != 0) {
                                showToast(R.string.lianmai_teacher_cancel);
                                stopLianMaiReset();
                            }
                        }

                        @Override
                        public void onTimerStart(int length) {
                            super.onTimerStart(length);
                            timerCount.setCountTime(length);
                        }

                        @Override
                        public void onTimeStop(int length) {
                            super.onTimeStop(length);
                            timerCount.stopCountDown();
                            showToast(R.string.timer_count_close);
                        }

                        @Override
                        public void onMediaPlayState(MediaPlayerStateData mediaPlayerStateData) {
                            super.onMediaPlayState(mediaPlayerStateData);
                            if (mediaPlayerView == null || mediaPlayerStateData == null) {
                                return;
                            }
                            // Pushed states and request responses are marked not time-synced. Only
                            // the time request response at 400 sets true, which arrives in the
                            // handler as isTimeSync.
                            mediaPlayerStateData.setSyncData(false);
                            analysisMediaInfo(mediaPlayerStateData);
                        }

                        @Override
                        public void onMediaPlayStateRequestRs(MediaPlayerStateData mediaPlayerStateData) {
                            mediaPlayerStateData.setSyncData(false);
                            analysisMediaInfo(mediaPlayerStateData);
                        }

                        @Override
                        public void onMediaPlayStateTimeRequestRs(MediaPlayerStateData mediaPlayerStateData) {
                            mediaPlayerStateData.setSyncData(true);
                            analysisMediaInfo(mediaPlayerStateData);
                        }

                        @Override
                        public void onExamShow(String data, String options) {
                            // The converted URL goes both to super and to the exam view, so both
                            // see the same address. The exam callbacks below do the same.
                            String newData = UrlUtils.getWapUrl(data);
                            //考试开始
                            super.onExamShow(newData, options);
                            if (examWebView != null) {
                                examWebView.showInteraction(newData, options);
                            }
                        }

                        //考试结束
                        @Override
                        public void onExamStop(String data, String correctAnswer) {
                            String newData = UrlUtils.getWapUrl(data);
                            super.onExamStop(newData, correctAnswer);
                            if (examWebView != null) {
                                // Checked before forceSubmit, so the warning reflects whether the
                                // student submitted on their own.
                                if (!examWebView.isSubmitted()) {
                                    showToast(R.string.exam_not_submit_timeout);
                                }
                                //提交学生答案
                                examWebView.forceSubmit(newData, correctAnswer);
                            }
                        }

                        //考试显示成绩
                        @Override
                        public void onExamShowResults(String data, String correctAnswer) {
                            String newData = UrlUtils.getWapUrl(data);
                            super.onExamShowResults(newData, correctAnswer);
                            if (examWebView != null) {
                                examWebView.showEnded(newData, correctAnswer);
                            }
                        }

                        //老师公布答案
                        @Override
                        public void onExamShowExplain(String data, String correctAnswer, int page) {
                            String newData = UrlUtils.getWapUrl(data);
                            super.onExamShowExplain(newData, correctAnswer, page);
                            if (examWebView != null) {
                                examWebView.showQuestion(newData, correctAnswer, page);
                            }
                        }

                        @Override
                        public void onExamCloseExplain(String data, String correctAnswer) {
                            String newData = UrlUtils.getWapUrl(data);
                            super.onExamCloseExplain(newData, correctAnswer);
                            if (examWebView != null) {
                                examWebView.exitExam(newData, correctAnswer);
                            }
                        }

                    })
                    .build();

            // The controller connects before the ad display listener is set.
            adManager.connect();

            adManager.setAdShowStateListener(new AdShowStateListener() {
                @Override
                public void onAdShowSmall() {

                }

                // A large ad closes the keyboard, chat input and QR line so they do not stay over
                // it.
                @Override
                public void onAdShowLarge() {
                    /*安卓关闭这里弹出来的键盘*/

                    hideChatView();

                    if (mImChatSendView != null)
                        mImChatSendView.clearInputState();

                    closerQrCodeLine();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results also go to the media permission helper, after the base class has
        // handled them.
        MediaPermissionHelper.getInstance(mContext).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onLayoutOrientationChanged(int requestedOrientation) {
        super.onLayoutOrientationChanged(requestedOrientation);

        if (liveManage != null) {
            // The engine follows the new orientation only once it exists. Before that, only the
            // base class reacts.
            liveManage.updateOrientation(requestedOrientation);
        }

    }
    private void analysisMediaInfo(MediaPlayerStateData mediaPlayerStateData) {
        // While the activity is stopped, media states are dropped, not queued. Pending messages
        // are left untouched.
        if (isActivityStop) {
            return;
        }

        int mMediaState = mediaPlayerStateData.getStatus();

        // Clearing every pending message means only the newest media state is delivered. A play
        // from state 1 that is still waiting on its delay is dropped as soon as any later state
        // arrives.
        mediaPlayeHandler.removeCallbacksAndMessages(null);
        Message message = mediaPlayeHandler.obtainMessage();
        message.what = mediaPlayerStateData.getStatus();

        Bundle bundle = new Bundle();
        bundle.putString("url", mediaPlayerStateData.getUrl());
        bundle.putLong("current", mediaPlayerStateData.getCurrent_time());
        // getFile_type() must not be null here, and again in case 1.
        bundle.putBoolean("isAudio", mediaPlayerStateData.getFile_type().equals("audio"));
        bundle.putBoolean("isTimeSync", mediaPlayerStateData.isSyncData());
        message.setData(bundle);
        switch (mMediaState) {
            case 0: {
                mediaPlayeHandler.sendMessageDelayed(message, 0);
                break;
            }
            case 1: {
                // This keeps a copy of the source in case the delayed message is cancelled by a
                // newer state. An empty map means nothing is waiting.
                lastMediaPlayData.clear();
                lastMediaPlayData.put("url", mediaPlayerStateData.getUrl());
                lastMediaPlayData.put("current", mediaPlayerStateData.getCurrent_time());
                lastMediaPlayData.put("isAudio", mediaPlayerStateData.getFile_type().equals("audio"));

                // Only state 1 waits for the video view's play delay. States 0, 2, 3 and 4 are
                // posted with no delay.
                mediaPlayeHandler.sendMessageDelayed(message, mLiveVideoView.getPlayDelayTime());

                break;
            }
            case 2:
            case 3:
            case 4:
                // 先恢复上次暂存的播放数据
                if (lastMediaPlayData.size() > 0) {
                    // A state 2, 3 or 4 that comes before the delayed play from state 1 has fired
                    // would otherwise find nothing playing, because that play was removed above.
                    // The stored source is started at once, before the new state is posted. The
                    // casts must match the types stored in case 1.
                    mediaPlayerView.start((String) lastMediaPlayData.get("url"),
                            (Long) lastMediaPlayData.get("current"),
                            (Boolean) lastMediaPlayData.get("isAudio"));
                    // Cleared after use, so a stored source is replayed at most once.
                    lastMediaPlayData.clear();
                }

                mediaPlayeHandler.sendMessageDelayed(message, 0);
                break;
        }
    }

    private void switchLianMaiLayout() {
        // Live playback is stopped even when the whiteboard layout is already up. Only the
        // rearranging is skipped.
        mLiveVideoView.stopPlay();
        if (!isWBLayout()) {
            mCurLayout = 1;
            mBigLayoutView.removeAllViews();
            mMinlayoutView.removeAllViews();
            // Order of adding sets drawing order: later children draw on top. The whiteboard is at
            // the bottom and errorView on top.
            mBigLayoutView.addView(mWhiteBoardView);
            mBigLayoutView.addView(mediaPlayerView);
            mBigLayoutView.addView(mLiveDetailView);
            mBigLayoutView.addView(errorView);
            updateLayout();
            reloadWBImageData();
        }
    }

    private void updateErrorView() {
        // The error view is shown in non-fullscreen style only in portrait when not in fullscreen.
        // Landscape always uses the fullscreen style.
        if (isVerticalScreen && !getIsFullScreenState()) {
            errorView.isFullScreen(false);
        } else {
            errorView.isFullScreen(true);
        }
    }

    private void showErrorViewForNoNetWork() {
        errorView.setErrorType(0);
        errorView.setVisibility(View.VISIBLE);
        // Each visibility change is also reported to the GrowingIO agent, so the two calls are
        // kept in pairs.
        VdsAgent.onSetViewVisibility((View) errorView, View.VISIBLE);
        hidenToolsView();

        // isHidenForNet records that this method hid the small window. hideErrorView then only
        // shows it again if it was hidden here, not if it was closed some other way.
        if (mDragFrameLayout.getVisibility() == View.VISIBLE) {
            mDragFrameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mDragFrameLayout, View.GONE);
            isHidenForNet = true;
        }
    }

    private void hideErrorView() {
        // INVISIBLE keeps the error view's space in the layout, unlike GONE.
        errorView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility((View) errorView, View.INVISIBLE);
        if (isHidenForNet) {
            mDragFrameLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mDragFrameLayout, View.VISIBLE);
            isHidenForNet = false;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the measured span covers the base class setup.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

         NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
         return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
         super.onRestart();
         NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
         super.onStart();
         NBSAppInstrumentation.activityStartEndIns();
    }

}
