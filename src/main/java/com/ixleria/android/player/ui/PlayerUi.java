/*
 * Builds and drives a video player screen: a KoolVideoView sits inside a ControllerView with a
 * ScreenController, a LoadingIndicator and several overlays (logo, learn, dialog, site change,
 * exercise tips). Player callbacks for prepare, info, error and completion go to the PlayListener
 * first, then update the loading indicator and the screen controller. Most public methods forward
 * to the screen controller, the video view or the ControllerCallback, and most check for null
 * first. The private constructor, reached only through Builder, inflates the whole view tree at
 * once. Layout is rebuilt on every configuration change, and onDestroy drops the activity and
 * video view, so it must be the last call.
 */
package com.ixleria.android.player.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.player.CacheDirUtils;
import com.ixleria.android.player.model.Site;
import com.ixleria.android.player.ui.common.ErrorEvent;
import com.ixleria.android.player.ui.controller.ControllerCallback;
import com.ixleria.android.player.ui.controller.ListenerDispatcher;
import com.ixleria.android.player.ui.view.AskTeacherCallback;
import com.ixleria.android.player.ui.view.PlayerView;
import com.ixleria.android.player.ui.widget.LoadingIndicator;
import com.ixleria.android.player.ui.widget.PlayerSeekMonitor;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.XLog;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.ixleria.mediaplayer.IMediaPlayer;
import org.ixleria.mediaplayer.KoolVideoView;

/**
 * The activity and listeners are taken from the Builder's weak references and then held strongly
 * until onDestroy clears them. The view calls here must run on the main thread, as Android views
 * require.
 */
public class PlayerUi {
    /**
     * Weak, so this object does not keep a released player alive; it is set on every prepare and
     * read by getMediaPlayer.
     */
    private WeakReference<IMediaPlayer> currentPlayer;
    private String token;
    private boolean controllerEnabled;
    private ControllerCallback mediaController;
    private ControllerView controllerView;
    private KoolVideoView videoView;
    private FrameLayout bottomFrame;
    private ScreenController screenController;
    private LoadingIndicator loadingIndicator;
    private PlayerSeekMonitor seekMonitorView;
    /**
     * Applied to the screen controller on each landscape layout pass; setFreeFlag does not update
     * it.
     */
    private boolean freeFlag = false;
    /**
     * Set by suspendPlayback and cleared by resumeController. While it is true, onPrepared still
     * notifies the listener but leaves the loading indicator showing.
     */
    private boolean suspended;
    /**
     * Set after the first slow-network toast and never reset, so the toast appears at most once
     * per instance.
     */
    private boolean netWarningShown;
    private PlayerView userEventListener;
    private AskTeacherCallback playerEventListener;
    private PlayListener playListener;
    /**
     * The constructor always overwrites this with the Builder's value, which defaults to 2.
     */
    private int logLevel = 0;
    private Activity activity;
    /**
     * Overlay views. Each is null when not attached, because the remove helpers detach the view
     * and clear the field; hasOverlayView and showPlayDialog rely on that.
     */
    private View logoView;
    private View learnView;
    private View dialogView;
    private View exerciseTipsView;
    private View changeSiteView;
    /**
     * Full display size in pixels. updateScreenSize refreshes it before each layout pass.
     */
    private int screenWidth;
    private int screenHeight;
    private View rootView;
    /**
     * Shared by every showExerciseTips call, which replaces their listeners each time.
     */
    private TranslateAnimation showAnimation;
    private TranslateAnimation hideAnimation;
    /**
     * Auto-hide timer for the exercise tips. Only the latest one is kept, and onDestroy disposes
     * it.
     */
    private io.reactivex.disposables.Disposable exerciseTimer;
    /**
     * Fans out pause, play and complete events; the constructor registers mediaController as a
     * listener.
     */
    private ListenerDispatcher playbackHelper = new ListenerDispatcher();
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp, int extra) {
            // Stored before any early return, so getMediaPlayer works even while an overlay blocks
            // the rest of this handler.
            currentPlayer = new WeakReference<>(mp);
            // The env check right after this replaces the value with 56, so the builder level
            // stays in effect only on env-3 builds.
            mp.setLogLevel(logLevel);
            // builds other than env 3 use a more verbose player log level
            if (BaseApplication.getBaseInstance().getBuildConfigEnv() != 3) {
                mp.setLogLevel(56);
            }
            // When a logo or learn overlay is attached, preparation stops here. The total time is
            // not set and playListener is not notified.
            if (hasOverlayView()) {
                return;
            }
            int totalTime = getVideoView().getDuration();
            if (screenController != null) {
                screenController.setTotalTime(totalTime);
            }
            // The listener is notified before the suspended check, so it hears about preparation
            // even when the loading state is kept.
            playListener.mPrepared(mp);
            // A suspended UI skips stopMedia and keeps the loading indicator visible;
            // resumeController later restores the screen.
            if (suspended) {
                return;
            }
            if (screenController != null) {
                screenController.stopMedia();
            }
            if (loadingIndicator != null) {
                loadingIndicator.hide();
            }
        }
    };

    /**
     * Buffering percentages are ignored. The buffering UI is driven by the info codes handled in
     * infoListener.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(IMediaPlayer mp, int extra) {
            // The listener is notified first, then the progress shown by the screen controller is
            // reset.
            playListener.mCompletion(mp);
            if (screenController != null) {
                screenController.resetMediaProgress();
            }
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra, Object obj) {
            //视频错误统计
            XLog.debug(XLog.PLAYER_TAG, "Video Statistics " + what + ":" + extra + "       total time" + getVideoView().getDuration());
            // The listener decides the reaction. A null event shows nothing, and an event is shown
            // only when the user event listener allows a change view.
            ErrorEvent errorEvent = playListener.mError(mp, what, extra, obj);
            if (errorEvent != null && userEventListener.canShowChangeView()) {
                // Type TWO events open the site-change overlay with its reload and change actions.
                // Every other type goes to the loading indicator's error display.
                if (errorEvent.getType() == ErrorEvent.EVENT_TYPE.TWO.value) {

                    showSiteChangeDialog(errorEvent.getMessage(), errorEvent.getFirstListener(), errorEvent.getSecondListener());
                } else {
                    if (loadingIndicator != null) {
                        loadingIndicator.showError(errorEvent);
                    }
                }
            }
            // Returns true in every case, whether or not anything was shown.
            return true;
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // builds other than env 3 use a more verbose player log level
            if (BaseApplication.getBaseInstance().getBuildConfigEnv() != 3) {
                mp.setLogLevel(56);
            }
            // The listener sees every info code before this switch reacts. The method returns
            // false for all codes.
            playListener.mInfo(mp, what, extra);
            switch (what) {
                // Buffering start: shows the buffering spinner and disables the back and
                // ask-teacher buttons until code 702 enables them again.
                case 701: {
                    XLog.debug(XLog.PLAYER_TAG, "Video Statistics BUFFERING_START " + extra + "       total time" + getVideoView().getDuration());

                    if (loadingIndicator != null) {
                        loadingIndicator.showBuffering();
                    }

                    if (screenController != null) {
                        screenController.setBackBtnEnable(false);
                        screenController.setAskTeacherEnable(false);
                    }
                    break;
                }
                // Undoes case 701: hides the indicator and enables both buttons again.
                case 702: {
                    XLog.debug(XLog.PLAYER_TAG, "Video Statistics BUFFERING_EDN " + extra + "       total time" + getVideoView().getDuration());

                    if (loadingIndicator != null) {
                        loadingIndicator.hide();
                    }

                    if (screenController != null) {
                        screenController.setBackBtnEnable(true);
                        screenController.setAskTeacherEnable(true);
                    }
                    break;
                }
                // Both the code and its extra value go to the indicator's net-speed display.
                case 703: {
                    //网速
                    XLog.debug(XLog.PLAYER_TAG, "Video Statistics 网速 " + extra + "       total time" + getVideoView().getDuration());
                    if (loadingIndicator != null)
                        loadingIndicator.showNetSpeed(what, extra);
                    break;
                }
                // For this code the extra value is passed to the screen controller as a seek
                // position.
                case 704: {
                    if (screenController != null) {
                        screenController.seekTo(extra);
                    }
                    break;
                }
                // Both codes lead to the same slow-network toast, which netWarningShown limits to
                // one per instance.
                case 706:
                case 707: {
                    showNetSlowToast();
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Use the {@link Builder} to instantiate this class.
     */
    private PlayerUi(Builder builder) {
        // Each weak reference is read once here. From this point the fields keep the activity and
        // listeners reachable.
        activity = builder.activity.get();
        token = builder.token;
        playListener = builder.playListener.get();
        userEventListener = builder.userEventListener.get();
        // The ask-teacher callback is optional; without it the field stays null and is passed on
        // as null to the screen controller.
        playerEventListener = builder.playerEventListener != null ? builder.playerEventListener.get() : null;
        // The Builder's Boolean is unboxed here, so setControllerEnabled(null) would throw at
        // construction.
        controllerEnabled = builder.controllerEnabled;
        freeFlag = builder.freeFlag;
        logLevel = builder.logLevel;
        // The media controller is created, initialised and registered before any view exists,
        // because createScreenControllers binds the screen controller to it during inflation.
        mediaController = new ControllerCallback(activity);
        mediaController.init();
        playbackHelper.addListener(mediaController);
        mediaController.setEnabled(controllerEnabled);
        // Inflation runs last because attachVideoView reads the token, the controller flag, the
        // free flag and the listeners set above.
        rootView = inflateRootView(LayoutInflater.from(activity));
    }

    /**
     * Inflates the root layout and attaches the player views to it.
     */
    private View inflateRootView(LayoutInflater inflater) {
        // Inflated with no parent; getRootView exposes it so it can be attached elsewhere.
        View root = inflater.inflate(R.layout.player_main, null, false);
        controllerView = (ControllerView) root.findViewById(R.id.view_controller);
        bottomFrame = (FrameLayout) root.findViewById(R.id.fl_bottom);
        // On first inflation videoView is still null, so this detach does nothing.
        detachVideoView();
        // The tips view must exist before attachVideoView, because the landscape layout applied
        // there sets its layout params.
        addExerciseTipsView();
        attachVideoView();
        return root;
    }

    /**
     * Creates the exercise-tips overlay and its two slide animations once; later calls do nothing.
     * showExerciseTips depends on this having run.
     */
    private void addExerciseTipsView() {
        if (exerciseTipsView == null) {
            exerciseTipsView = LayoutInflater.from(
                    controllerView.getContext()).inflate(R.layout.player_exercise_tips, controllerView,
                    false);
            controllerView.addView(exerciseTipsView);
            // Moves from one parent width to the right back to its resting place over 1000 ms;
            // fillAfter keeps the final position.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            showAnimation.setDuration(1000);
            showAnimation.setFillAfter(true);
            // Mirror of showAnimation: moves from rest to one parent width to the right. fillAfter
            // holds it off-screen until the end listener hides it.
            hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                    Animation.RELATIVE_TO_PARENT, 0.0f);
            hideAnimation.setDuration(1000);
            hideAnimation.setFillAfter(true);
        }
    }

    /**
     * Clears all five player listeners before removing the view, so the detached player no longer
     * calls into this object.
     */
    private void detachVideoView() {
        if (videoView != null && controllerView != null) {
            videoView.setOnPreparedListener(null);
            videoView.setOnInfoListener(null);
            videoView.setOnErrorListener(null);
            videoView.setOnCompletionListener(null);
            videoView.setOnBufferingUpdateListener(null);
            controllerView.removeView(videoView);
        }
    }

    /**
     * Builds the video view only once. A later call with an existing view does nothing, so the
     * view is never added twice.
     */
    private void attachVideoView() {
        if (videoView == null) {
            videoView = new KoolVideoView(activity.getApplicationContext());
            videoView.setToken(token);
            videoView.setCacheEnable(true);
            videoView.setCacheDir(CacheDirUtils.getCachePath());
            videoView.setOnBufferingUpdateListener(bufferingListener);
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnPreparedListener(preparedListener);
            videoView.setOnInfoListener(infoListener);
            videoView.enableBackgroundPlay(AppPreferences.isPlayBack());
            // Controllers are created before the layout step, because both layout methods size
            // screenController and read its state.
            setupControllers();

            // On the first pass the layout follows isLandscape, which reports landscape whenever
            // controls are disabled.
            if (isLandscape()) {
                setLandscapeLayout();
            } else {
                setPortraitLayout();
            }

            // Index 0 places the video view before the screen controller and tips view already
            // added to controllerView.
            controllerView.addView(videoView, 0);
            // With controls enabled, a logo overlay with its image hidden is attached. It counts
            // for hasOverlayView until playVideo or another overlay removes it.
            if (controllerEnabled) {
                hideLogoView();
            }
        }
    }

    /**
     * @return True if the video is in landscape mode. It also returns <code>true</code> if {@link #controllerEnabled} is false.
     */
    public boolean isLandscape() {
        if (!controllerEnabled) {
            return true;
        }
        if (activity == null) {
            return false;
        }
        int orientation = getScreenOrientation();
        return (orientation != 1 && orientation != 9);
    }

    /**
     * @return The video orientation for the current screen rotation.
     */
    public int getScreenOrientation() {
        int rotation = 0;
        int orientation = activity.getResources().getConfiguration().orientation;
        if (activity != null) {
            rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270) ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            return rotation == Surface.ROTATION_90 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
    }

    /**
     * Unlike most forwards here it has no null check, so the screen controller must already exist.
     */
    public void hideControls() {
        screenController.dismissTopView();
    }

    /**
     * Only hides the next button on the screen controller.
     */
    public void hideController() {
        if (screenController != null) {
            screenController.hideNextButton();
        }
    }

    /**
     * Only hides the chapter text on the screen controller.
     */
    public void showController() {
        if (screenController != null) {
            screenController.hideChapterText();
        }
    }

    /**
     * Passes the hint and time to the screen controller's screenshot display.
     */
    public void showSeekHint(String hint, long time) {
        if (screenController != null) {
            screenController.showScreenShot(hint, time);
        }
    }

    /**
     * Leaves fullscreen and restores the system bars, then gives the container, video and screen
     * controller one shared 16:9 box at full width. For example, a width of 1080 gives 1080*9/16 =
     * 607 px high with integer division.
     */
    private void setPortraitLayout() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //显示导航栏
        showSystemUi();
        //控制尺寸
        updateScreenSize();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
        controllerView.setLayoutParams(layoutParams);
        videoView.setLayoutParams(layoutParams);
        screenController.setLayoutParams(layoutParams);
        screenController.setControllerMin(controllerEnabled);
    }

    /**
     * Goes fullscreen with hidden bars. The container fills the whole screen, while the video,
     * controls and tips share one centered 16:9 box.
     */
    private void setLandscapeLayout() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏导航栏
        hideSystemUi();
        updateScreenSize();

        //4:3   16:9
        RelativeLayout.LayoutParams controllerLp = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
        RelativeLayout.LayoutParams layoutParams;
        // Screens wider than 16:9 fill the height. For 2340x1080 (ratio 2.17) the box is 1080*16/9
        // = 1920 by 1080, leaving side bars. Otherwise the width fills: 1920x1200 (ratio 1.6)
        // gives 1920 by 1920*9/16 = 1080.
        if (screenWidth / (float) screenHeight > 16 / 9f) {
            layoutParams = new RelativeLayout.LayoutParams(screenHeight * 16 / 9, screenHeight);
        } else {
            layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth * 9 / 16);
        }
        // Centering splits the leftover space evenly on both sides of the box.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        controllerView.setLayoutParams(controllerLp);
        videoView.setLayoutParams(layoutParams);
        screenController.setLayoutParams(layoutParams);
        // Reapplies the stored free flag on every landscape pass.
        screenController.setIsLiantongFree(freeFlag);
        exerciseTipsView.setLayoutParams(layoutParams);
        screenController.setControllerMax(controllerEnabled);
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        // Immersive sticky mode hides the navigation and status bars. A swipe shows them only for
        // a while, and the layout stays stable when they appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The navigation bar is painted black for when it briefly shows.
        activity.getWindow().setNavigationBarColor(Color.BLACK);
    }

    @SuppressLint("InlinedApi")
    private void showSystemUi() {
        // Clears every system UI flag, which undoes hideSystemUi.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Makes sure the screen controller and loading indicator exist, then routes controllerView's
     * touch gestures to the screen controller.
     */
    private void setupControllers() {
        createScreenControllers();
        if (controllerView != null) {
            controllerView.setGestureListener(screenController);
        }
    }

    /**
     * Each part is created only while it is null, so repeated calls reuse the existing instances.
     * When called from attachVideoView, videoView has already been assigned before bindPlayer
     * receives it.
     */
    private void createScreenControllers() {

        if (screenController == null) {
            screenController = (ScreenController) LayoutInflater.from(
                    controllerView.getContext()).inflate(R.layout.player_control_screen, controllerView,
                    false);
            controllerView.addView(screenController);
            screenController.bindController(activity, controllerView, mediaController);
            screenController.bindPlayer(this, videoView, userEventListener, playerEventListener);
        }

        if (loadingIndicator == null) {
            loadingIndicator = new LoadingIndicator(controllerView);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public View getControllerView() {
        return controllerView;
    }

    public KoolVideoView getVideoView() {
        return videoView;
    }

    /**
     * 播放视频
     *
     * @param uri           视频地址
     * @param isPlayOnline  是否在线界面
     * @param timestamp     历史播放时间
     * @param titleName     视频名称
     * @param isStartPlayer 是否开始播放
     */
    public void playVideo(Uri uri, boolean isPlayOnline, long timestamp,
                          String titleName, boolean isStartPlayer) {
        // Logs the request at warn level.
        XLog.warn(XLog.PLAYER_TAG, "play uri is ---> " + uri + " , isPlayOnline is " + isPlayOnline + " , timeStamp is ---> "
                + timestamp + " , titleName is ---> " + titleName);

        // All overlays are cleared first, so the hasOverlayView check in onPrepared passes for the
        // new video.
        removeLogoView();
        removeLearnView();
        removeDialogView();
        removeChangeSiteView();
        // Rebuilds the controllers if either one is missing.
        if (screenController == null || loadingIndicator == null) {
            setupControllers();
        }

        if (isStartPlayer) {
            screenController.showControls(true);
        }

        if (screenController != null) {
            screenController.setTitleText(titleName);
            screenController.dismissTopView();
        }
        if (loadingIndicator != null) {
            loadingIndicator.reset();
        }
        // After onDestroy has cleared videoView, the UI is reset but nothing is loaded.
        if (videoView == null) {
            return;
        }

        // The start timestamp is passed to the view before the URI is set.
        videoView.setTimestamp(timestamp);
        videoView.setVideoURI(uri);
        // Marks the media controller as hidden, then runs suspendMedia and releaseMedia on the
        // screen controller, in that order.
        setControllerShown(false);
        if (screenController != null) {
            screenController.suspendMedia();
            screenController.releaseMedia();
        }
    }


    public void setCacheDir(String cacheDir) {
        if (videoView != null) {
            videoView.setCacheDir(cacheDir);
        }
    }

    /**
     * Switches the screen controller to MP4 mode. There is no null check.
     */
    public void resetController() {
        screenController.showMp4Mode();
    }

    public void setCurrentPlayIndex(int currentPlayIndex) {
        // Passes the index to the screen controller without a null check.
        screenController.setCurrentMp4Play(currentPlayIndex);
    }

    public void setOnlineMode(boolean isOnline) {
        if (screenController != null) {
            screenController.setOnlineMode(isOnline);
        }
    }

    /**
     * The speed icon is updated only when the controller exists, but the speed is always applied
     * to videoView, which must not be null.
     */
    public void setPlaySpeed(float speed) {
        //设置播放速度
        if (screenController != null) {
            screenController.setSpeedIcon(speed);
            screenController.dismissTopView();
        }

        videoView.setSpeed(speed);
    }

    public void updateControllerState() {
        if (screenController != null) {
            screenController.dismissTopView();
        }
    }

    public void closeMenus() {
        if (screenController != null) {
            // Passing false to showSitePopup closes the site popup.
            screenController.showSitePopup(false);
        }
    }

    public void showPlayOptions() {
        if (screenController != null) {
            // Only hides the media controls on the screen controller.
            screenController.hideMediaControls();
        }
    }

    public void showBottomMenu() {
        if (screenController != null) {
            // Calls startMedia on the screen controller.
            screenController.startMedia();
        }
    }

    /**
     * Returns 0 while no screen controller exists; getTotalTime does the same.
     */
    public int getCurrentTime() {
        if (screenController != null) {
            return screenController.getCurrentTime();
        }
        return 0;
    }

    public int getTotalTime() {
        if (screenController != null) {
            return screenController.getTotalTime();
        }
        return 0;
    }

    /**
     * With controls enabled, back shows the logo overlay (which pauses playback), unlocks the
     * screen and lets the media controller handle the press. Without controls it closes the
     * activity.
     */
    public void onBackPressed() {
        if (controllerEnabled) {
            showLogoView();
            if (screenController != null) {
                screenController.setScreenLocked(false);
            }
            mediaController.handleBack();
        } else {
            activity.finish();
        }
    }

    public void onResume() {
        if (mediaController != null) {
            mediaController.onResume();
        }
    }

    /**
     * Removes the learn and site-change overlays. It then inflates a full logo overlay or, if one
     * is already attached, makes its logo image visible again. Playback is paused in both cases.
     */
    public void showLogoView() {
        setControllerShown(true);
        removeLearnView();
        removeChangeSiteView();
        if (logoView == null) {
            logoView = LayoutInflater.from(
                    controllerView.getContext()).inflate(R.layout.player_logo, controllerView,
                    false);
            View backView = logoView.findViewById(R.id.fl_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // An empty click listener makes the overlay take the taps, so they do not reach the
            // player views underneath.
            View.OnClickListener intercept = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            logoView.setOnClickListener(intercept);
            controllerView.addView(logoView);
        } else {
            ImageView logo = (ImageView) logoView.findViewById(R.id.iv_logo);
            if (logo != null) {
                logo.setVisibility(View.VISIBLE);
            }
        }
        pausePlayback();
    }

    /**
     * Attaches the logo overlay with its image hidden when none exists. An attached overlay is
     * left as it is, image visibility included. Unlike showLogoView it does not pause and does not
     * change the controller's shown state.
     */
    public void hideLogoView() {
        removeLearnView();
        removeChangeSiteView();
        if (logoView == null) {
            logoView = LayoutInflater.from(
                    controllerView.getContext()).inflate(R.layout.player_logo, controllerView,
                    false);
            View logo = logoView.findViewById(R.id.iv_logo);
            logo.setVisibility(View.GONE);
            View backView = logoView.findViewById(R.id.fl_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            View.OnClickListener intercept = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            logoView.setOnClickListener(intercept);
            controllerView.addView(logoView);
        }

    }

    /**
     * Does nothing until the loading indicator exists. Otherwise it clears every overlay, resets
     * the indicator and shows the error as the title text.
     */
    public void showNetworkError(String error) {
        if (loadingIndicator != null) {
            removeLogoView();
            removeChangeSiteView();
            removeLearnView();
            removeDialogView();
            loadingIndicator.reset();
            if (screenController != null) {
                screenController.setTitleText(error);
            }
        }
    }

    /**
     * removeLearnView runs before the null check, so every call inflates a new learn view with the
     * current course name, hint flag and action.
     */
    public void showLearnView(String courseName, boolean showHint, final PlayerView.PlayerAction playerAction) {
        removeLogoView();
        removeChangeSiteView();
        removeLearnView();
        setControllerShown(true);
        if (learnView == null) {
            learnView = LayoutInflater.from(
                    controllerView.getContext()).inflate(R.layout.player_learn, controllerView,
                    false);
            TextView tvCourseName = (TextView) learnView.findViewById(R.id.tv_course_name);
            TextView tvStart = (TextView) learnView.findViewById(R.id.tv_learn);
            TextView tvHint = (TextView) learnView.findViewById(R.id.tv_not_support);
            tvCourseName.setText(courseName);
            View backView = learnView.findViewById(R.id.fl_back);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
            // With the hint shown, the start button is disabled and gets no click listener.
            if (showHint) {
                tvStart.setEnabled(false);
                tvHint.setVisibility(View.VISIBLE);
            } else {
                tvStart.setEnabled(true);
                tvHint.setVisibility(View.GONE);
                learnView.findViewById(R.id.tv_learn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null action makes the start button do nothing.
                        if (playerAction != null) {
                            playerAction.perform();
                        }
                    }
                });
            }
            View.OnClickListener intercept = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            learnView.setOnClickListener(intercept);
            controllerView.addView(learnView);
        }
        // Pauses playback after the overlay is attached.
        pausePlayback();
    }


    public void showCustomPrompt(String text, View.OnClickListener onClickListener) {
        if (screenController != null) {
            // Forwards the text and listener to the screen controller's wifi prompt.
            screenController.showWifiPrompt(text, onClickListener);
        }
    }

    public void resetScreen() {
        screenController.hideControls();
    }

    public boolean isMenuShowing() {
        if (screenController != null) {
            // Reports whether the screen controller's feedback panel is shown, and false when
            // there is no controller.
            return screenController.isFeedbackPanelShown();
        }
        return false;
    }

    /**
     * The dialog is built only when no logo, learn or dialog overlay is attached. The left button
     * closes it only if playChecker.isPlayable() returns true, and the right button only if
     * isSwitchable() does. A false result or a null checker leaves it open.
     */
    public void showPlayDialog(String hint, String left, String right, final PlayerView.PlayChecker playChecker, boolean showTitle, String title, boolean centerHint, boolean pause) {
        setControllerShown(true);
        if (logoView == null && learnView == null && dialogView == null) {
            dialogView = LayoutInflater.from(
                    controllerView.getContext()).inflate(R.layout.player_dialog, controllerView,
                    false);
            if (showTitle) {
                TextView tvTitle = (TextView) dialogView.findViewById(com.bririzo.koobjylive.R.id.tv_title);
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
            TextView tvHint = (TextView) dialogView.findViewById(R.id.tv_hint);
            TextView tvChange = (TextView) dialogView.findViewById(R.id.tv_left);
            TextView tvConfirm = (TextView) dialogView.findViewById(R.id.tv_right);
            if (centerHint) {
                tvHint.setGravity(Gravity.CENTER);
            }
            tvHint.setText(hint);
            // An empty or null left label hides the left button.
            if (TextUtils.isEmpty(left)) {
                tvChange.setVisibility(View.GONE);
            } else {
                tvChange.setText(left);
                tvChange.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (playChecker != null && playChecker.isPlayable()) {
                            removeDialogView();
                        }
                    }
                });
            }
            tvConfirm.setText(right);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playChecker != null && playChecker.isSwitchable()) {
                        removeDialogView();
                    }
                }
            });
            View.OnClickListener intercept = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            dialogView.setOnClickListener(intercept);
            controllerView.addView(dialogView);
            // Playback is paused only on request and only when the dialog was actually added.
            if (pause) {
                pausePlayback();
            }
        } else {
            // When another overlay blocks the dialog, isSwitchable(), the same check the right
            // button runs, is called directly and its result is ignored.
            if (playChecker != null) {
                playChecker.isSwitchable();
            }
        }
    }

    public void setScreenLockTip(boolean showLeft, String player_free_finish) {
        // Forwards without a null check.
        screenController.showDismissFinish(showLeft, player_free_finish);
    }

    /**
     * Each call rewires the tap handlers and replaces the listeners on the shared animations, so
     * they act on the latest bean. The tips view from addExerciseTipsView must exist.
     */
    public void showExerciseTips(final ExerciseModel.ObjBean bean) {
        final LinearLayout tips = (LinearLayout) exerciseTipsView.findViewById(R.id.exerciseTips);
        ImageView close = (ImageView) exerciseTipsView.findViewById(R.id.player_close);
        TextView title = (TextView) exerciseTipsView.findViewById(R.id.exerciseTitle);
        // A tap marks the bean as shown before opening its exam URL in the screen controller.
        tips.setOnClickListener(v -> {
            bean.setShown(true);
            screenController.openExerciseDetail(bean.getExamUrl());
        });
        title.setText(bean.getExamNum());
        showAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The panel becomes visible as the slide-in starts, so it does not flash at its
                // resting place first.
                tips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The animation is cleared before hiding. Otherwise fillAfter would keep the panel
                // at the off-screen position.
                tips.setAnimation(null);
                tips.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tips.startAnimation(showAnimation);
        close.setOnClickListener(v -> {
            tips.startAnimation(hideAnimation);
        });
        // Cancels any running timer, so a timer from an earlier call cannot hide new tips early.
        if (exerciseTimer != null && !exerciseTimer.isDisposed()) {
            exerciseTimer.dispose();
        }
        // hide the tips again after five seconds
        exerciseTimer = Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // observeOn delivers this on the main thread, where the animation has to
                        // start.
                        tips.startAnimation(hideAnimation);
                    }
                });
    }

    public void setSiteList(List<Site> list) {
        if (screenController != null) {
            screenController.setSiteList(list);
        }
    }

    public void setExerciseList(List<ExerciseModel.ObjBean> list) {
        if (screenController != null) {
            screenController.setExerciseList(list);
        }
    }

    /**
     * Clears every overlay, including an earlier site-change view, so the null check below always
     * inflates a new view with the current message and listeners. hideControls runs without a null
     * check.
     */
    public void showSiteChangeDialog(String msg, View.OnClickListener reloadClick, View.OnClickListener changeClick) {

        removeLogoView();
        removeLearnView();
        removeDialogView();
        removeChangeSiteView();
        screenController.hideControls();
        if (changeSiteView == null) {
            changeSiteView = LayoutInflater.from(
                    controllerView.getContext()).inflate(R.layout.player_changesite, controllerView,
                    false);
            TextView error = (TextView) changeSiteView.findViewById(R.id.tv_error_title_text);
            TextView reload = (TextView) changeSiteView.findViewById(R.id.tv_refresh_text);
            TextView change = (TextView) changeSiteView.findViewById(R.id.tv_site_text);
            // The message is parsed as HTML, so markup in it is rendered rather than shown as
            // text.
            error.setText(Html.fromHtml(msg));
            reload.setOnClickListener(reloadClick);
            change.setOnClickListener(changeClick);
            // Without a change listener the change option is hidden, leaving only reload.
            if (changeClick == null) {
                change.setVisibility(View.GONE);
            }
            View.OnClickListener intercept = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity != null) {
                        activity.finish();
                    }
                }
            };
            // The back area on this overlay closes the activity, if one is still set.
            changeSiteView.findViewById(R.id.fl_back).setOnClickListener(intercept);
        }
        controllerView.addView(changeSiteView);

    }

    /**
     * Each remove helper detaches its view and clears the field, so the matching show method
     * builds it again next time.
     */
    private void removeLogoView() {
        if (logoView != null) {
            controllerView.removeView(logoView);
            logoView = null;
        }
    }

    private void removeChangeSiteView() {
        if (changeSiteView != null) {
            controllerView.removeView(changeSiteView);
            changeSiteView = null;
        }
    }

    private void removeLearnView() {
        if (learnView != null) {
            controllerView.removeView(learnView);
            learnView = null;
        }
    }

    private void removeDialogView() {
        if (dialogView != null) {
            controllerView.removeView(dialogView);
            dialogView = null;
        }
    }

    /**
     * Only logo and learn views count. Dialog and site-change overlays do not stop onPrepared or
     * resumeController. The empty logo from hideLogoView counts too.
     */
    public boolean hasOverlayView() {
        return (logoView != null) || (learnView != null);
    }

    private void setControllerShown(boolean shown) {

        // Does nothing once the media controller is gone.
        if (mediaController != null) {
            mediaController.setShown(shown);
        }
    }

    public void pauseController() {
        // Sends a pause event to the registered listeners, currently the media controller.
        playbackHelper.onPause();
    }

    /**
     * Clears suspended and refreshes the screen controller first. The play event is sent only when
     * no logo or learn overlay is attached.
     */
    public void resumeController() {
        suspended = false;
        if (screenController != null) {
            screenController.showFullscreenUi();
            screenController.suspendMedia();
        }
        if (hasOverlayView()) {
            return;
        }
        playbackHelper.onPlay();
    }

    /**
     * Marks the UI as suspended before pausing, so a later onPrepared keeps the loading state.
     */
    public void suspendPlayback() {
        suspended = true;
        pausePlayback();
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setLockedState() {
        if (screenController != null) {
            screenController.showControls(false);
        }
    }

    /**
     * Changes the flag only; unlike suspendPlayback, it does not pause.
     */
    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void stopController() {
        // Sends a complete event to the registered listeners.
        playbackHelper.onComplete();
    }


    /**
     * videoView has no null check, so this must not run after onDestroy. It pauses the video, then
     * calls resumeMedia on the screen controller.
     */
    public void pausePlayback() {
        videoView.pause();
        if (screenController != null) {
            screenController.resumeMedia();
        }
    }

    /**
     * Releases the controllers, detaches the player listeners and stops playback, then clears the
     * activity, listeners and timer. screenController stays referenced, so the forwards that check
     * only it still reach it.
     */
    public void onDestroy() {
        if (mediaController != null) {
            mediaController.release();
        }
        if (screenController != null) {
            screenController.releaseCallbacks();
        }
        // Listeners are removed before stopPlayback, so nothing raised while stopping is delivered
        // to this object.
        detachVideoView();
        activity = null;
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        userEventListener = null;
        playListener = null;
        if (screenController != null) {
            // resumeMedia runs again during teardown, before the brightness observer is
            // unregistered.
            screenController.resumeMedia();
            screenController.unregisterBrightnessObserver();
        }
        if (exerciseTimer != null && !exerciseTimer.isDisposed()) {
            exerciseTimer.dispose();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Open popups and controls are dismissed before the layout changes size.
        if (screenController != null) {
            screenController.dismissTopView();
            screenController.hideControls();
        }
        if (mediaController != null) {
            mediaController.onConfigurationChanged(newConfig);
        }
        // In a portrait configuration getScreenOrientation returns portrait for every rotation, so
        // the branch follows the configuration orientation.
        int orientation = getScreenOrientation();
        // A change to landscape applies the landscape layout. Coming back to portrait calls
        // setPortraitLayout.
        if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            setLandscapeLayout();
        } else {
            setPortraitLayout();
        }
    }

    /**
     * Dispatch the {@link android.app.Activity}'s key events here to handle the back and headset keys.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Closing a popup uses up the back press.
            if (screenController.dismissTopView()) {
                return true;
            } else {
                if (isLandscape()) {
                    // On a locked screen, back only shows the left layout briefly; nothing is
                    // closed.
                    if (screenController != null && screenController.isScreenLocked()) {
                        screenController.showLeftLayoutBriefly();
                        return true;
                    }
                    // When controls are disabled, isLandscape always reports true, so the activity
                    // is closed here.
                    if (controllerEnabled) {
                        mediaController.handleBack();
                    } else {
                        activity.finish();
                    }
                } else {
                    activity.finish();
                }
            }
        } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
            // The headset button toggles play and pause.
            if (screenController != null) {
                screenController.togglePlay();
            }
        }
        // Every key is reported as handled, including keys neither branch touches.
        return true;
    }

    private void showNetSlowToast() {
        if (!netWarningShown) {
            // Needs a live activity for the string. The flag is set after the toast, so later
            // slow-network codes do nothing.
            BaseApplication.toastBottom(activity.getString(R.string.player_net_not_good));
            netWarningShown = true;
        }
    }

    /**
     * Updates the controller's icon and the video view, each only if present.
     */
    public void setBackgroundPlay(boolean backgroundPlay) {
        if (screenController != null) {
            screenController.setPlayBack(backgroundPlay);
            screenController.dismissTopView();
        }
        if (videoView != null) {
            videoView.enableBackgroundPlay(backgroundPlay);
        }
    }

    public boolean isVideoPlaying() {
        if (screenController != null) {
            // Returns the screen controller's play status, or false when there is no controller.
            return screenController.getVideoPlayStatus();
        }
        return false;
    }

    /**
     * Measures the whole display in pixels with the best method the API level offers; both layout
     * methods call it first.
     */
    public void updateScreenSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            // Real metrics include the areas used by the system bars, matching the fullscreen
            // layouts.
            display.getRealMetrics(realDisplayMetrics);

            screenWidth = realDisplayMetrics.widthPixels;
            screenHeight = realDisplayMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // On API 14 to 16, raw sizes are fetched by reflection. Any failure falls back to
                // getWidth/getHeight and logs an error.
                Method getRawH = Display.class.getMethod("getRawHeight");
                Method getRawW = Display.class.getMethod("getRawWidth");

                screenWidth = (Integer) getRawW.invoke(display);
                screenHeight = (Integer) getRawH.invoke(display);
            } catch (Exception e) {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
                XLog.error("Display Info", "Couldn't use reflection to get the real display metrics.");
            }

        } else {
            // Before API 14 only the plain display size is available.
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }
    }

    public void showSeekMonitor(String cur, int progress) {
        // The guard checks controllerView, but the first fetch below still needs screenController.
        if (controllerView == null) {
            return;
        }
        if (seekMonitorView == null) {
            // The monitor is taken from the screen controller on first use and reused afterwards.
            seekMonitorView = screenController.getSeekMonitorView();
        }
        seekMonitorView.showDragInfo(cur, progress);
    }

    public void setSubtitle(String subtitle) {
        if (screenController != null) {
            // Forwards the text to the screen controller's takeScreenShot.
            screenController.takeScreenShot(subtitle);
        }
    }

    public void hideSeekMonitor() {
        // Does nothing if the monitor was never shown.
        if (seekMonitorView != null) {
            seekMonitorView.hide();
        }
    }

    public void onScreenShot() {
        if (screenController != null) {
            // Hides the screen controller's wifi prompt.
            screenController.hideWifiPrompt();
        }
    }


    /**
     * Only the screen controller is updated. The freeFlag field keeps the Builder's value, which
     * the next landscape layout applies again.
     */
    public void setFreeFlag(boolean freeFlag) {
        if (screenController != null) {
            screenController.setIsLiantongFree(freeFlag);
        }
    }

    public IMediaPlayer getMediaPlayer() {
        // Null before the first prepare, or once the player has been garbage-collected.
        return currentPlayer != null && currentPlayer.get() != null ? currentPlayer.get() : null;
    }


    public void togglePlayPause() {
        // Forwards without a null check.
        screenController.togglePlay();
    }

    public void setFavorite(boolean mark) {
        if (screenController != null) {
            screenController.setIsFavorite(mark);
        }
    }

    public void setShowFavorite(boolean show) {
        if (screenController != null) {
            screenController.setShowFavorite(show);
        }
    }

    public void setSkipMode(boolean skip) {
        if (videoView != null) {
            // Skipped when the video view has been released.
            videoView.setSkipMode(skip);
        }
    }

    public void hideEvaluateButton() {
        if (screenController != null) {
            // Passing false to setShowEvaluate hides the evaluate button.
            screenController.setShowEvaluate(false);
        }
    }

    public void setShowScreenShot(boolean show) {
        if (screenController != null) {
            screenController.setShowScreenShotImg(show);
        }
    }

    //************************************************************************
    // SUB CLASSES/INTERFACES
    //************************************************************************
    public static class Builder {

        /**
         * Inputs are held weakly, so the Builder does not keep the activity or listeners alive.
         * build() must run while they are still reachable.
         */
        private WeakReference<Activity> activity;
        private String token;
        private WeakReference<PlayListener> playListener;
        private WeakReference<PlayerView> userEventListener;
        private WeakReference<AskTeacherCallback> playerEventListener;
        /**
         * Boxed; passing null to setControllerEnabled fails later, when the constructor unboxes
         * it.
         */
        private Boolean controllerEnabled = false;
        private Boolean freeFlag = false;
        /**
         * Default player log level when setLogLevel is not called.
         */
        private int logLevel = 2;


        public Builder setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder setActivity(Activity activity) {
            this.activity = new WeakReference<>(activity);
            return this;
        }

        public Builder setPlayListener(PlayListener playListener) {
            this.playListener = new WeakReference<PlayListener>(playListener);
            return this;
        }

        public Builder setUserEventListener(PlayerView userEventListener) {
            this.userEventListener = new WeakReference<PlayerView>(userEventListener);
            return this;
        }

        public Builder setFreeFlag(boolean freeFlag) {
            this.freeFlag = freeFlag;
            return this;
        }

        public Builder setPlayerEventListener(AskTeacherCallback playerEventListener) {
            this.playerEventListener = new WeakReference<AskTeacherCallback>(playerEventListener);
            return this;
        }

        public Builder setControllerEnabled(Boolean controllerEnabled) {
            this.controllerEnabled = controllerEnabled;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * @return A new instance of {@link PlayerUi}, or null if required information wasn't set properly.
         */
        public PlayerUi build() {
            // The activity, play listener and user event listener are required. Each one that is
            // missing or collected logs an error and returns null. The ask-teacher callback is
            // optional.
            if (activity == null || activity.get() == null) {
                XLog.error("PlayerMediaUi", "build error , Activity is not initialized");
                return null;
            }

            if (playListener == null || playListener.get() == null) {
                XLog.error("PlayerMediaUi", "build error , MediaPlayListener is not initialized");
                return null;
            }

            if (userEventListener == null || userEventListener.get() == null) {
                XLog.error("PlayerMediaUi", "build error , UserEventListener is not initialized");
                return null;
            }

            // Every view is inflated inside this constructor call.
            return new PlayerUi(this);
        }
    }
}
