package com.dramevel.koo_main.widget;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.whiteboard.view.WhiteBoardView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.talrebex.jmedia.player.MediaPlayerView;
import com.dramevel.chat.BarrageModule.view.BarrageView;
import com.dramevel.chat.widget.ImChatShowView;
import com.dramevel.gkandroidsdkad.core.AdController;
import com.dramevel.koo_common.ContolerView;
import com.dramevel.koo_common.chooseoption.TabSelectChooseView;
import com.dramevel.koo_common.chooseoption.TabSelectShowView;
import com.dramevel.koo_common.exam_webview.ExamWebView;
import com.dramevel.koo_common.lm_playerlayout.PlayerSmallLayout;
import com.dramevel.koo_common.lm_stateview.StateController;
import com.dramevel.koo_common.timecountview.TimeCountView;
import com.dramevel.koo_core.utils.screen.DensityUtil;
import com.dramevel.koo_log.KLog;
import com.dramevel.koo_main.enums.LiveTypeEnum;
import com.dramevel.koo_main.module.ClassModule;
import com.dramevel.koo_main.utils.StatusUtils;
import com.dramevel.koo_main.view.DragFrameLayout;
import com.dramevel.koo_main.view.LiveDetailView;
import com.dramevel.koo_main.view.LiveVideoView;
import com.dramevel.koo_main.view.topbar.LiveTopBar;
import com.dramevel.koo_main.widget.base.BaseActivity;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class LiveMainActivity extends BaseActivity {

    //topbar
    private LiveTopBar mLiveTopBar;

    //主布局占位layout
    private ContolerView mBigLayoutView;
    //白板
    private WhiteBoardView mWhiteBoardView;

    //最小化布局
    private RelativeLayout mMinlayoutView;
    // 标识布局类型
    private int mCurLayout = 1;
    //barrage
    private BarrageView mBarrageView;

    //detail view
    private LiveDetailView mLiveDetailView;

    //weike
    private MediaPlayerView mediaPlayerView;
    private StateController mediaStateManager;

    //直播视频
    private LiveVideoView mLiveVideoView;

    //原webview
    private ExamWebView examWebView;
    private ImageView backToExamWeb;

    //全屏时的底部黑色背景
    private RelativeLayout bottomBlack;

    //拖动视图
    private DragFrameLayout mDragFrameLayout;

    //chat view
    private ImChatShowView mImChatShowView;

    private AdController adManager;

    private ClassModule mClassModule = null;

    // 动态判断是视频课还是音频课
    private LiveTypeEnum mLiveType;

    private ViewGroup rootViewGroup;

    // 记录当前状态下，白板布局宽高比例
    private double mWhiteboardScale = 0.75;
    // 记录当前状态下，视频布局大小比例
    private double mVideoScale = 0.75;
    // 记录是否全屏状态
    private boolean isFullScreen = false;
    // 记录是否已经从全屏状态切到了别的状态
    private boolean isReceverMsgForFullScreen = false;
    //记录是否隐藏了小屏
    private boolean isHidenForNet = false;
    //记录是否正在播放录播
    private boolean isPlayingMedia = false;
    //连麦布局
    private PlayerSmallLayout lianmaiLayout;
    //计时器
    private TimeCountView timerCount;
    //转向控件
    private ImageView switchLayoutImageView;
    private ImageView showMinVideoImageView;
    private ImageView hidenMinVideoImageView;

    private TabSelectShowView tabSelectShowView;
    private TabSelectChooseView tabSelectChooseView;

    /**
     * Recomputes the main area and the draggable small window from the screen size, layout mode,
     * orientation and fullscreen state. It returns early while bottomBlack is null, because the
     * other views are then unbound too.
     */
    private void updateLayout() {
        if (null == bottomBlack) {
            return;
        }
        bottomBlack.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(bottomBlack, View.GONE);
        hidenMinVideoImageView.setVisibility(View.VISIBLE);
        if (isWBLayout()) { //白板

            changeLiveVideoViewSise(false);
            mWhiteBoardView.isShowPageNum(true);
            mWhiteBoardView.setScanScroll(true);
            if (isVerticalScreen && !getIsFullScreenState()) {

                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mBarrageView, View.INVISIBLE);
                int width = DensityUtil.getScreenWidth(this);
                int height = DensityUtil.getScreenHeight(this);
                // The main-area height follows the whiteboard ratio. For example, width 1080 with
                // scale 0.75 gives 810.
                int mainLayoutHeight = (int) (width * mWhiteboardScale);
                LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                mainParams.width = width;
                mainParams.height = mainLayoutHeight;
                mBigLayoutView.setLayoutParams(mainParams);
                mVideoScale = getVideoScale();
                int minLayoutsWidth = width / 3;
                // The small window takes a third of the width, with its height set by the video
                // ratio. For example, 1080 / 3 = 360, and 360 × 0.75 = 270.
                int minLayoutsHeight = (int) (minLayoutsWidth * mVideoScale);
                FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                minLayoutParams.width = minLayoutsWidth;
                minLayoutParams.height = minLayoutsHeight;
                mMinlayoutView.setLayoutParams(minLayoutParams);
                mDragFrameLayout.updateCanDranPos(width, height);
                if (null != mLiveVideoView) {
                    mLiveVideoView.onWHChange(minLayoutsWidth, minLayoutsHeight);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                // This pins the small window to the right edge, level with the bottom of the main
                // area. For example, left 1080 − 360 = 720 and top 810 − 270 = 540.
                layoutParams.setMargins(width - minLayoutsWidth, mainLayoutHeight - minLayoutsHeight, 0, 0);
                layoutParams.width = minLayoutsWidth;
                layoutParams.height = minLayoutsHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);


                if (!isHidenForNet) {
                    mDragFrameLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
                }
                showMinVideoImageView.setVisibility(View.GONE);
                hidenMinVideoImageView.setVisibility(View.GONE);
                // Chat audio is paused only once, on the first portrait layout after the
                // fullscreen flag was set, and the flag is then cleared.
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.pauseAudio();
                }

                isReceverMsgForFullScreen = false;
            } else {

                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mBarrageView, View.VISIBLE);
                int width = DensityUtil.getScreenWidth(this);
                int height = DensityUtil.getScreenHeight(this);
                LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                mainParams.width = width;
                mainParams.height = height;
                mBigLayoutView.setLayoutParams(mainParams);

                int minLayoutsWidth;
                // Fullscreen uses a larger small window (1/3 of the width instead of 1/5) and
                // shows the black bottom background. That background was hidden at the top of this
                // method.
                if (getIsFullScreenState()) {
                    minLayoutsWidth = width / 3;
                    bottomBlack.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(bottomBlack, View.VISIBLE);
                } else {
                    minLayoutsWidth = width / 5;
                }
                mVideoScale = getVideoScale();
                int minLayoutsHeight = (int) (minLayoutsWidth * mVideoScale);
                FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                minLayoutParams.width = minLayoutsWidth;
                minLayoutParams.height = minLayoutsHeight;
                mMinlayoutView.setLayoutParams(minLayoutParams);
                mDragFrameLayout.updateCanDranPos(width, height);
                if (null != mLiveVideoView) {
                    mLiveVideoView.onWHChange(minLayoutsWidth, minLayoutsHeight);
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                // The 30 dp gap from the right edge applies only outside fullscreen. The top
                // margin puts the window flush with the screen bottom.
                layoutParams.setMargins(width - minLayoutsWidth - DensityUtil.dip2px(this, getIsFullScreenState() ? 0 : 30), height - minLayoutsHeight, 0, 0);
                layoutParams.width = minLayoutsWidth;
                layoutParams.height = minLayoutsHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);
            }
        } else {  //视屏

            changeLiveVideoViewSise(isPlayingMedia);
            mWhiteBoardView.isShowPageNum(false);
            mWhiteBoardView.setScanScroll(false);
            if (isVerticalScreen) {

                mLiveDetailView.updateLayout(true);
                mBarrageView.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mBarrageView, View.INVISIBLE);
                mVideoScale = getVideoScale();
                //画布全屏
                int width = DensityUtil.getScreenWidth(this);
                int height = DensityUtil.getScreenHeight(this);
                int mainLayoutHeight = (int) (width * mVideoScale);
                LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                mainParams.width = width;
                mainParams.height = mainLayoutHeight;
                mBigLayoutView.setLayoutParams(mainParams);

                int minLayoutsWidth = width / 3;
                // In video layout the small window keeps a fixed 3:4 ratio whatever mVideoScale
                // is. For example, 360 × 3 / 4 = 270.
                int minLayoutsHeight = minLayoutsWidth * 3 / 4;
                FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                minLayoutParams.width = minLayoutsWidth;
                minLayoutParams.height = minLayoutsHeight;
                mMinlayoutView.setLayoutParams(minLayoutParams);
                if (null != mLiveVideoView) {
                    // Here the video view is sized to the main area, not to the small window.
                    mLiveVideoView.onWHChange(width, mainLayoutHeight);
                }
                mDragFrameLayout.updateCanDranPos(width, height);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                layoutParams.setMargins(width - minLayoutsWidth, mainLayoutHeight - minLayoutsHeight, 0, 0);
                layoutParams.width = minLayoutsWidth;
                layoutParams.height = minLayoutsHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);
                if (!isHidenForNet) {
                    mDragFrameLayout.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
                }
                showMinVideoImageView.setVisibility(View.GONE);
                hidenMinVideoImageView.setVisibility(View.GONE);
                if (isReceverMsgForFullScreen) {
                    mImChatShowView.pauseAudio();
                }

                isReceverMsgForFullScreen = false;
            } else {

                mLiveDetailView.updateLayout(false);
                mBarrageView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mBarrageView, View.VISIBLE);
                int width;
                int height;
                mVideoScale = getVideoScale();
                //画布全屏
                width = DensityUtil.getScreenWidth(this);
                height = DensityUtil.getScreenHeight(this);
                LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                mainParams.width = width;
                mainParams.height = height;
                mBigLayoutView.setLayoutParams(mainParams);

                int minLayoutsWidth = width / 5;
                // Uses the same fixed 3:4 ratio with a fifth of the width. For example, 1920 / 5 =
                // 384 and 384 × 3 / 4 = 288.
                int minLayoutsHeight = minLayoutsWidth * 3 / 4;
                FrameLayout.LayoutParams minLayoutParams = (FrameLayout.LayoutParams) mMinlayoutView.getLayoutParams();
                minLayoutParams.width = minLayoutsWidth;
                minLayoutParams.height = minLayoutsHeight;
                mMinlayoutView.setLayoutParams(minLayoutParams);
                if (null != mLiveVideoView) {
                    mLiveVideoView.onWHChange(width, height);
                }
                mDragFrameLayout.updateCanDranPos(width, height);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mDragFrameLayout.getLayoutParams();
                layoutParams.setMargins(width - minLayoutsWidth - DensityUtil.dip2px(this, 30), height - minLayoutsHeight, 0, 0);
                layoutParams.width = minLayoutsWidth;
                layoutParams.height = minLayoutsHeight;
                mDragFrameLayout.setLayoutParams(layoutParams);
            }
        }
        // 更新大小布局后更新小屏布局
        updateMinLayout();

        // 更新topbar
        if (isVerticalScreen && !getIsFullScreenState()) {
            mLiveTopBar.updateView(true);
        } else {
            mLiveTopBar.updateView(false);
        }

        if (adManager != null) {
            adManager.setPortrait(isVerticalScreen);
        }
        if (mediaStateManager != null) {
            mediaStateManager.setMediaMode(isVerticalScreen);
        }
        if (null != lianmaiLayout) {
            lianmaiLayout.setVer(isVerticalScreen);
        }
        if (mediaPlayerView != null) {
            mediaPlayerView.setVer(isVerticalScreen);
        }
        if (timerCount != null) {
            timerCount.setAlignRight(isVerticalScreen);
        }

        if (tabSelectShowView != null) {
            tabSelectShowView.setType(isVerticalScreen);
        }
        if (tabSelectChooseView != null) {
            tabSelectChooseView.setViewType(isVerticalScreen);
        }
        updateExambackView();

        if (null != mClassModule) {
            KLog.debug("updateLayout  ->    isVerticalScreen " + isVerticalScreen + "  classid = " + mClassModule.getClassId(), KLog.LogLevel.HIGH_LOG);

        }

        if (null != rootViewGroup) {
            // After 150 ms, the drag bounds and the main-area width are reset to the root's real
            // size, which can differ from the screen size used above. The main-area height is left
            // as computed.
            rootViewGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (null != mDragFrameLayout) {
                        mDragFrameLayout.updateCanDranPos(rootViewGroup.getWidth(), rootViewGroup.getHeight());
                    }
                    if (null != mBigLayoutView) {
                        LinearLayout.LayoutParams mainParams = (LinearLayout.LayoutParams) mBigLayoutView.getLayoutParams();
                        mainParams.width = rootViewGroup.getWidth();
                        mBigLayoutView.setLayoutParams(mainParams);
                    }
                }
            }, 150);

        }
    }

    private void updateExambackView() {
        // Rules from the other orientation are removed only on API 17 and later, because
        // removeRule does not exist below that. On older versions earlier rules stay in place.
        // ALIGN_PARENT_RIGHT is removed and then added again in both branches.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backToExamWeb.getLayoutParams();
        if (isVerticalScreen) {
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Portrait puts the button bottom-right, 15 dp from the right edge and 70 dp from the
            // bottom.
            layoutParams.setMargins(0, 0,
                    DensityUtil.dip2px(this, 15), DensityUtil.dip2px(this, 70));
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // Landscape centres the button vertically on the right edge, 15 dp in.
            layoutParams.setMargins(0, 0,
                    DensityUtil.dip2px(this, 15), 0);
        }
        backToExamWeb.setLayoutParams(layoutParams);
    }


    /**
     * Only the value 1 means whiteboard layout. Any other value is treated as video layout.
     */
    private boolean isWBLayout() {
        return (mCurLayout == 1);
    }


    private boolean getIsFullScreenState() {

        // While isLuping() is true, fullscreen is always reported as false, whatever isFullScreen
        // holds.
        if (isLuping()) {
            return false;
        } else {
            return isFullScreen;
        }
    }


    /**
     * Only the video, audio and screen-share types change anything here. Screen sharing hides the
     * small window and starts in video layout, while the other two start in whiteboard layout.
     */
    private void updateLayoutByLiveType() {
        // (视频与音频)布局状态
        if (StatusUtils.isVideoType(mLiveType)) {
            // isHidenForNet  --  true  隐藏
            if (!isHidenForNet) {
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            }
            switchWBLayout();
        } else if (StatusUtils.isAudioType(mLiveType)) {
            if (!isHidenForNet) {
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            }
            // 默认白板状态 放大
            switchWBLayout();
        } else if (StatusUtils.isShareDeskType(mLiveType)) {
            // 隐藏本地小屏
            mDragFrameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDragFrameLayout, View.GONE);
            // 默认屏幕共享 放大
            switchVideoLayout();
        }
    }

    /*
     * 初始化缩小画布显示状态
     *
     * */
    private void updateMinLayout() {
        if (StatusUtils.isVideoType(mLiveType)) {
            // isHidenForNet keeps the small window hidden. It is only ever made visible here,
            // never hidden.
            if (!isHidenForNet) {
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            }
            switchLayoutImageView.setVisibility(View.VISIBLE);
        } else if (StatusUtils.isAudioType(mLiveType)) {
            if (!isHidenForNet) {
                mDragFrameLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDragFrameLayout, View.VISIBLE);
            }
            // Audio classes hide the switch button, so the two layouts cannot be swapped. Screen
            // sharing leaves the button's visibility as it was.
            switchLayoutImageView.setVisibility(View.GONE);
        } else if (StatusUtils.isShareDeskType(mLiveType)) {
            // 隐藏本地小屏
            mDragFrameLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDragFrameLayout, View.GONE);
        }
    }

    private void updateOrientationListener() {
        // 作业考试不支持自动方向旋转，取消监听
        if (examWebView.isShowing()) {
            enableOrientationListener(false);
            return;
        }

        /***
         * 由白板比例来控制
         */
        if (mWhiteboardScale > 1.0) {  //横屏状态
            // 仅 屏幕共享，开启旋转监听
            if (!StatusUtils.isShareDeskType(mLiveType)) {  //不是屏幕分享
                enableOrientationListener(false);
            } else {//默认屏幕开启自动旋转；
                enableOrientationListener(true);
            }
        } else { //竖屏无论什么情况都可以自动旋转
            enableOrientationListener(true);

        }
    }
}
