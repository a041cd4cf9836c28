package com.dramevel.koo_main.widget;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talrebex.jmedia.player.MediaPlayerView;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.gkandroidsdkliveinteraction.live.LiveManager;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.InterNetListening.NetWorkUtils;
import com.dramevel.koo_common.audio.AlarmReceiverHelper;
import com.dramevel.koo_common.dialog2.InteractDialog;
import com.dramevel.koo_common.dialog.PromptDialog;
import com.dramevel.koo_common.exam_webview.ExamWebView;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.AppManager;
import com.dramevel.koo_main.R;
import com.dramevel.koo_main.cache.CacheData;
import com.dramevel.koo_main.dialog.EvaluteViewDialog;
import com.dramevel.koo_main.dialog.SwitchLineDialog;
import com.dramevel.koo_main.enums.LiveStatusEnum;
import com.dramevel.koo_main.handler.LiveServerHandler;
import com.dramevel.koo_main.handler.LiveVerServerHandler;
import com.dramevel.koo_main.handler.SetConfigHandler;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.module.ModulePermisionData;
import com.dramevel.koo_main.module.SwitchLineModule;
import com.dramevel.koo_main.module.UserProfile;
import com.dramevel.koo_main.receiver.GKReceiver;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.utils.UIUtils;
import com.dramevel.koo_main.utils.convert.LineConvertUtil;
import com.dramevel.koo_main.utils.log.ReportLogUtils;
import com.dramevel.koo_main.utils.url.UrlUtils;
import com.dramevel.koo_main.view.ErrorView;
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.dramevel.koo_rtmpt.ChatConnectClient;
import com.dramevel.koo_rtmpt.LiveConnectClient;
import com.dramevel.koo_core.utils.StringUtil2;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {

    private AdController adManager;

    private ErrorView errorView;

    private ExamWebView examWebView;

    private InteractDialog interactDialog;

    private LiveManager liveManage;

    private ContolerView mBigLayoutView;

    private ChatConnectClient mChatConnectClient;

    private GKReceiver mGKReceiver;

    private ImChatShowView mImChatShowView;

    private LiveDetailView mLiveDetailView;

    private LiveStatusEnum mLiveStatus;

    private LiveVideoView mLiveVideoView;

    private RelativeLayout mMinlayoutView;

    private NetWorkUtils mNetWorkUtils;

    private LiveServerHandler mServerHandler;

    private SwitchLineDialog mSwitchLineDialog;

    private LiveVerServerHandler mVerServerHandler;

    private WhiteBoardView mWhiteBoardView;

    private PromptDialog promptDialog;

    private ClassModule mClassModule = null;

    /**长连接客户端 **/
    private LiveConnectClient mLiveConnectClient = null;


    /**
     * Starts at 0 and is set to 2 by releaseAll.
     */
    private int mActivityStatus = 0;

    /**记录当前的layout状态**/
    private int mCurLayout = 1;

    private MediaPlayerView mediaPlayerView;

    private double mWhiteboardScale = 0.75;
    /**是否全屏**/
    private boolean isFullScreen = false;

    private String curPlayUrl = null;

    /**当前 音频播放地址**/
    private String curMusicUrl = null;



    private UserProfile teacherProfile = null;

    /**是否切出去后台了**/
    private boolean isActivityStop = true;

    private boolean isRePlaying = false;

    /**
     * Cleared whenever the activity stops with a media player present.
     */
    private Map lastMediaPlayData = new HashMap<>();

    /**是否销毁**/
    private boolean isDestory = false;

    @Override
    public void onBackPressed() {
        // Each back press undoes one level. Landscape is rotated back first, then full screen is
        // left, and only then playback stops and the activity finishes.
        if (!isVerticalScreen) {
            setHandToRotate(true);
            return;
        }
        if (isFullScreen) {
            isFullScreen = false;
            updateLayout();
            return;
        }

        if (mLiveVideoView.isPlaying()) {
            mLiveVideoView.stopPlay();
        }

        if (mLiveVideoView.isMusicPlay()) {
            mLiveVideoView.stopPlayMusic();
        }
        finish();

    }



    private void inviteTeacherLianMai() {
        if (!StatusUtils.isClassLive(mLiveStatus)) {

            showToast(R.string.lianmai_cannot_noliving);
            return;
        }
        // A null teacherProfile means no teacher is in class, so no invitation is offered.
        if (teacherProfile == null) {
            showToast(R.string.lianmai_teacher_notinclass);
            return;
        }
        if (UIUtils.isNoNetWorkTip(mContext)) {
            return;
        }
        if (interactDialog != null && !promptDialog.isShowing()) {
            interactDialog.show();
            VdsAgent.showDialog((Dialog) interactDialog);
        }
    }

    private void popEvaluteViewDialog() {
        if (UIUtils.isNoNetWorkTip(mContext)) {
            return;
        }

        if (StatusUtils.isPermisionModule(ModulePermisionData.EVALUATION_MODULE)) {
            return;
        }
        if (!AppManager.getParamModule().isSupportEvaluate()) {
            return;
        }

        // A koo customer with a non-empty evaluate URL gets the in-app dialog. Everyone else gets
        // the evaluation broadcast.
        if (StatusUtils.isCustomerKoo()) {
            if (StringUtil2.isEmpty(AppManager.getParamModule().getEvaluateUrl())) {
                notifyShowEvaluteView();
            } else {
                new EvaluteViewDialog(this, AppManager.getParamModule().getEvaluateUrl()).show();
            }

        } else {
            notifyShowEvaluteView();
        }
    }

    /**
     * 通知展示评价
     */
    private void notifyShowEvaluteView() {
        if (!AppManager.getParamModule().isSupportEvaluate()) {
            return;
        }
        // Nothing is sent until a live status is known. Before class starts, only a toast is
        // shown.
        if (mLiveStatus == null) {
            return;
        }
        if (StatusUtils.isNoStartClassLive(mLiveStatus)) {
            showToast(R.string.pingjiadisable);
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.ixleria.android.receiver.livevaluate");
        Bundle bundle = new Bundle();
        bundle.putSerializable("obj", (Serializable) AppManager.getParamModule().getEvaluteObj());
        UrlUtils.setToken(bundle);
        intent.putExtras(bundle);
        // The broadcast is limited to receivers that hold the permission named by
        // UrlUtils.getToken(). The token is also put in the extras.
        sendBroadcast(intent, UrlUtils.getToken());
    }


    private void showSwitchLineDialog() {
        if (UIUtils.isFreeUserOperSwitchLine(mContext)) {
            return;
        }
        // The dialog is built once and reused. If getLineList() returns null nothing is shown, and
        // the next call tries again.
        if (mSwitchLineDialog == null) {
            final List switchLineModuleList = getLineList();
            if (switchLineModuleList == null) {
                return;
            }
            mSwitchLineDialog = new SwitchLineDialog(LiveMainActivity.this, switchLineModuleList);
            mSwitchLineDialog.setOnSwitchLineItemClickListener(new SwitchLineDialog.OnSwitchLineItemClickListener() {
                @Override
                public void onLineItemClick(int index) {
                    if (UIUtils.isNoNetWorkTip(mContext)) {
                        mSwitchLineDialog.dismiss();
                        return;
                    }
                    // While a replay is still running a second switch is refused, and the dialog
                    // is shown again so the user can retry.
                    if (isRePlaying) {
                        showToast(R.string.switchMediaing);
                        mSwitchLineDialog.show();

                        return;
                    }
                    // The index refers to the list captured when the dialog was built.
                    SwitchLineModule switchLineModule = (SwitchLineModule) switchLineModuleList.get(index);
                    if (switchLineModule == null) {
                        return;
                    }

                    // Picking the line already in use only closes the dialog.
                    if (switchLineModule.isSelect()) {
                        showToast(R.string.switchCurLine);
                        mSwitchLineDialog.dismiss();
                    } else {
                        // The old line name is read before setSelectLine(index) so that the log
                        // text names the line being left, not the new one.
                        String fromLineTxt = LineConvertUtil.getLineName(mSwitchLineDialog.getSelectIndex());
                        String toLine = LineConvertUtil.getLineName(index);
                        showToast(LineConvertUtil.getLineName(index) + getString(R.string.switchlineok));
                        mSwitchLineDialog.setSelectLine(index);
                        // The new index goes to the media list of the handler in use (the vertical
                        // handler for big classes) before rePlayLiveMedia(), so the replay uses
                        // the chosen line.
                        if (isBigClass()) {
                            mVerServerHandler.getMediaListManager().setIndex(index);
                        } else {

                            mServerHandler.getMediaListManager().setIndex(index);
                        }
                        rePlayLiveMedia();
                        mSwitchLineDialog.dismiss();

                        if (StatusUtils.isClassLive(mLiveStatus) && SetConfigHandler.isOpenSwitchLineLog()) {
                            ReportLogUtils.reportLog("从" + fromLineTxt + "切换成" + toLine);
                        }
                        // The chosen line index is recorded in CacheData after the switch has
                        // started.
                        CacheData.getInstance().addLine(index);
                    }
                }

            });
        }
        mSwitchLineDialog.show();
    }


    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();

        KLog.info("activity  - onResume()", KLog.LogLevel.HIGH_LOG);
        // isActivityStop starts true, so the first onResume also checks the network. If checkNet()
        // fails, the flag is cleared and the playback restart and ad state request are skipped.
        if (isActivityStop) {
            if (!checkNet()) {
                isActivityStop = false;
                // Every early return must end the NBS resume trace opened at the top of the
                // method.
                NBSAppInstrumentation.activityResumeEndIns();
                return;
            }
        }

        if (adManager != null) {
            adManager.requestPlayState(Integer.valueOf(mClassModule.getClassId()));
        }
        // A failure to restart playback is only logged, so isActivityStop is still cleared and
        // resume completes.
        try {

            // Playback restarts only when returning from onStop. A resume after a pause without a
            // stop leaves the streams as they are.
            if (!StringUtil2.isEmpty(curPlayUrl) && isActivityStop) {

                mLiveVideoView.startPlay(curPlayUrl);
            }
            if (!StringUtil2.isEmpty(curMusicUrl) && isActivityStop) {

                mLiveVideoView.startPlayMusic(curMusicUrl);
            }
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
        isActivityStop = false;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void onResumePlay() {
        try {

            if (!StringUtil2.isEmpty(curPlayUrl) && isActivityStop) {

                mLiveVideoView.startPlay(curPlayUrl);
            }
            if (!StringUtil2.isEmpty(curMusicUrl) && isActivityStop) {

                mLiveVideoView.startPlayMusic(curMusicUrl);
            }
        } catch (Exception e) {
            KLog.error(e.getMessage());
        }
        if (adManager != null) {
            adManager.requestPlayState(Integer.valueOf(mClassModule.getClassId()));
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        KLog.info("activity  - onPause() ", KLog.LogLevel.HIGH_LOG);
        // Release starts here when finishing, so it does not wait for onStop.
        if (isFinishing()) {
            releaseAll();
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        KLog.info("activity  - onStop()", KLog.LogLevel.HIGH_LOG);
        // Lianmai status 2 is stopped on the ad controller and reset locally whenever the activity
        // leaves the foreground.
        if (getLianmaiStatus() == 2) {
            if (adManager != null) {
                adManager.requestLianMaiStop(Integer.valueOf(AppManager.getUserProfile().getWebId()));
            }
            stopLianMaiReset();
        }
        if (mLiveVideoView.isPlaying()) {
            mLiveVideoView.stopPlay();
        }

        if (mediaPlayerView != null) {
            // A null token removes every pending callback and message on mediaPlayeHandler before
            // the player is paused.
            mediaPlayeHandler.removeCallbacksAndMessages(null);
            mediaPlayerView.pause();
            lastMediaPlayData.clear();
        }
        if (mLiveVideoView.isMusicPlay()) {
            mLiveVideoView.pausePlayMusic();
        }
        // This is set after the streams are paused, so the next onResume knows it must restart
        // curPlayUrl and curMusicUrl.
        isActivityStop = true;
        if (isFinishing()) {
            releaseAll();
        }
    }

    @Override
    protected void onDestroy() {
        KLog.info("activity  - onDestroy() ", KLog.LogLevel.HIGH_LOG);
        super.onDestroy();
    }

    private void releaseAll() {
        // isDestory makes this run only once: both onPause and onStop call it while finishing, and
        // the second call must not release the clients and views again.
        if (isDestory) {
            return;
        }
        KLog.info("activity  -  releaseAll", KLog.LogLevel.HIGH_LOG);
        isDestory = true;
        if (mLiveVideoView.isPlaying()) {
            mLiveVideoView.stopPlay();

        }

        if (mLiveVideoView.isMusicPlay()) {
            mLiveVideoView.stopPlayMusic();
        }
        if (mLiveConnectClient != null) {
            mLiveConnectClient.release();
        }
        if (mChatConnectClient != null) {
            mChatConnectClient.release();
        }

        if (mLiveVideoView != null) {
            stopLiveMedia();
            mLiveVideoView.release();
        }

        if (mWhiteBoardView != null) {
            mWhiteBoardView.release();
        }
        mActivityStatus = 2;
        if (examWebView != null) {
            examWebView.destroyWebView();
        }
        leaveForReport();
        if (mGKReceiver != null) {
            mGKReceiver.onDestory(this);
        }
        if (mNetWorkUtils != null) {
            mNetWorkUtils.unregister();
        }
        if (mImChatShowView != null) {
            mImChatShowView.clearMessages();
        }

        if (adManager != null) {
            adManager.disconnect();
        }
        if (liveManage != null) {
            liveManage.exitRoom();
        }

        if (mediaPlayerView != null) {
            mediaPlayerView.release();
        }
        com.dramevel.koo_common.util.delay.DelayMonitor.getInstance().stop();
        quiteBroadcast();
        AlarmReceiverHelper.stop();


    }

    /**
     * After an orientation change the layout, top status, chat view and error view are all rebuilt
     * for the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
        updateTopStatusLayout();
        hideChatView();
        updateErrorView();
    }

    /**
     * 切换为白板大布局
     */
    private void switchWBLayout() {
        if (!isWBLayout()) {
            mCurLayout = 1;
            // Both containers are emptied first because a view can have only one parent. addView
            // on a view that is still attached throws IllegalStateException.
            mBigLayoutView.removeAllViews();
            mMinlayoutView.removeAllViews();
            mBigLayoutView.addView(mWhiteBoardView);
            mBigLayoutView.addView(mediaPlayerView);
            mMinlayoutView.addView(mLiveVideoView);
            mBigLayoutView.addView(mLiveDetailView);
            mBigLayoutView.addView(errorView);
            // Landscape with a whiteboard scale above 1 goes full screen. With the default of 0.75
            // this branch is not taken.
            if (!isVerticalScreen && mWhiteboardScale > 1) {
                isFullScreen = true;
                setHandToRotate(true);
                updateLayout();
            } else {
                updateLayout();
            }
            reloadWBImageData();

        }
    }

    /**
     * 切换为视频分布局
     */
    private void switchVideoLayout() {
        if (isWBLayout()) {
            mCurLayout = 2;
            mBigLayoutView.removeAllViews();
            mMinlayoutView.removeAllViews();
            mBigLayoutView.addView(mLiveVideoView);
            mMinlayoutView.addView(mWhiteBoardView);
            mBigLayoutView.addView(mediaPlayerView);
            mBigLayoutView.addView(mLiveDetailView);
            mBigLayoutView.addView(errorView);
            // Leaving the whiteboard layout always leaves full screen and undoes the forced
            // rotation.
            if (isFullScreen) {
                isFullScreen = false;
                setHandToRotate(false);
                updateLayout();
            } else {
                updateLayout();
            }
        }
    }

    /**
     * Hiding shrinks the view to 1x1 pixels instead of changing its visibility, so it stays in the
     * layout. Showing restores MATCH_PARENT in both directions.
     */
    private void changeLiveVideoViewSise(boolean hide) {
        if (mLiveVideoView != null) {
            ViewGroup.LayoutParams layoutParams = mLiveVideoView.getLayoutParams();
            if (hide) {
                layoutParams.height = 1;
                layoutParams.width = 1;
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mLiveVideoView.setLayoutParams(layoutParams);
        }
    }

}
