/*
 * Overlay layer that sits above a video view and holds the player's controls: top status bar,
 * bottom media controller, side button columns, and pop-up panels for speed, chapters, course
 * sections, sites, exercises, the finish screen and a Wi-Fi prompt. It must be set up in order:
 * onFinishInflate looks up its child views, bindController supplies the activity, root layout and
 * callback, and bindPlayer supplies the video view and listeners. Touch gestures arrive through
 * the GestureListener methods and become brightness, volume, seek, play-toggle or show/hide
 * actions. Visibility is driven by the controlsVisible and screenLocked flags, Handler runnables
 * on the main looper, and a shared list of running animators. Pop-up panels are added to
 * rootLayout, and dismissTopView removes them one at a time.
 */
package com.ixleria.android.player.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.player.BrightnessObserver;
import com.ixleria.android.player.model.Site;
import com.ixleria.android.player.ui.adapter.ExerciseAdapter;
import com.ixleria.android.player.ui.adapter.SiteAdapter;
import com.ixleria.android.player.ui.adapter.SpeedAdapter;
import com.ixleria.android.player.ui.common.PlayerUtils;
import com.ixleria.android.player.ui.common.ViewAnimations;
import com.ixleria.android.player.ui.controller.ControllerCallback;
import com.ixleria.android.player.ui.controller.MediaController;
import com.ixleria.android.player.ui.helper.SpeedIcons;
import com.ixleria.android.player.ui.view.AskTeacherCallback;
import com.ixleria.android.player.ui.view.PlayerView;
import com.ixleria.android.player.ui.widget.GestureBrightness;
import com.ixleria.android.player.ui.widget.GestureVolumn;
import com.ixleria.android.player.ui.widget.PlayerSeekMonitor;
import com.ixleria.android.player.ui.widget.StatusBar;
import com.ixleria.android.ui.SwitchButton;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.view.ExerciseDetailView;
import com.ixleria.android.view.PlayFinishView;
import com.ixleria.android.view.TryCatchLayoutManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.ixleria.mediaplayer.KoolVideoView;

/**
 * 控件层
 */
public class ScreenController extends RelativeLayout implements ControllerView.GestureListener {
    /**
     * Set only by the first bindPlayer call; canSeekForward, onTapGesture and takeScreenShot all
     * check it for null before use.
     */
    private KoolVideoView               videoView;
    /**
     * Supplies the media player for volume gestures, so adjustVolume needs bindPlayer to have run
     * first.
     */
    private PlayerUi                    playerHost;
    private Activity                    activity;
    private ScreenShotView              screenShotView;
    private RelativeLayout              rootLayout;
    private ControllerCallback          controllerCallback;
    private AskTeacherCallback          teacherListener;
    private PlayerView                  playerListener;
    /**
     * When true, showControls applies ControlStateLockScreen, animateControlsOut keeps this view
     * visible, and brightness, volume, seek and double-tap play are ignored.
     */
    private boolean                     screenLocked            = false;
    /**
     * Tracks whether the controls are logically shown; it can be false while hide animations still
     * run. The click handlers use it to ignore taps on controls that are hidden or fading out.
     */
    private boolean                     controlsVisible         = false;
    /**
     * When true, the favorite, ask-teacher and screenshot clicks and seek gestures are ignored,
     * and showControls uses the restricted layout state.
     */
    private boolean                     playbackRestricted      = false;
    private boolean                     onlineMode              = true;
    private boolean                     liantongFree            = false;
    private boolean                     showFavorite;
    /**
     * 1 marks MP4-list mode (set by showMp4Mode); it hides the chapter entry and the site and
     * error-report sections.
     */
    private int                         playMode                = 0;
    private StatusBar                   statusBar;
    private MediaController             mediaController;
    private GestureBrightness           brightnessGesture;
    private GestureVolumn               volumeGesture;
    private PlayerSeekMonitor           seekMonitor;
    private boolean                     maxMode;
    /**
     * Chooses the lock icon in setControllerMax: true after unlockScreen ran, false after
     * lockScreen ran.
     */
    private boolean                     unlockIconShown;
    /**
     * Each *Shown flag records that its panel is currently attached to rootLayout; dismissTopView
     * checks the flags in a fixed order and clears the one it removes.
     */
    private boolean                     siteShown;

    private boolean                     speedShown;
    private boolean                     chapterShown;
    private boolean                     exerciseDetailShown;
    private boolean                     exerciseShown;
    private boolean                     courseSectionShown;
    private boolean                     finishShown;

    private ImageView                   lockButton;
    private ImageView                   switchButton;
    private ImageView switchFakeButton;
    private ImageView                   nextButton;
    private ImageView                   exerciseButton;
    private ImageView                   favoriteButton;
    private ImageView                   askTeacherButton;
    private ImageView                   screenshotButton;

    private ExerciseAdapter exerciseAdapter;
    /**
     * The exercise list is copied here so that a popup created later by showExercisePopup and the
     * seek-bar marks use the same data.
     */
    private List<ExerciseModel.ObjBean> exerciseData     = new ArrayList<>();

    /**
     * Every delayed show/hide task runs on the main looper, so view changes happen on the UI
     * thread whatever thread posts them.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private AnimationDrawable lockAnimation;
    /**
     * Animators started by the show/hide helpers; cancelAnimators ends and clears them before a
     * new set starts, so two opposite animations never run on the same view.
     */
    private List<Animator>    animators         = new ArrayList<>();

    /**
     * Posted 6000 ms after each touch by scheduleHideControls, so the controls auto-hide after a
     * period with no touch.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };
    /**
     * Posted 450 ms after hideControls starts the hide animations, so the whole layer is set GONE
     * only after they have had time to play.
     */
    private Runnable hideViewTask     = new Runnable() {
        @Override
        public void run() {
            ScreenController.this.setVisibility(View.GONE);
        }
    };
    /**
     * Posted 218 ms after a single tap. If a second tap in the meantime was counted as a double
     * tap, tapPending is true and the controls are not toggled.
     */
    private Runnable showControlsTask = new Runnable() {
        @Override
        public void run() {
            if (!tapPending) {
                ScreenController.this.toggleControls();
            }
        }
    };

    //播放器顶部切换区域
    private RelativeLayout  siteLayout;
    private RelativeLayout  phoneStatusLayout;
    private FrameLayout     backLayout;
    private LinearLayout    siteButtonLayout;
    private LinearLayout    feedBackLayout;
    private TextView        titleView;
    private TextView        speedText;
    private TextView        siteText;
    private TextView        chapterText;
    private TextView        mp4ListText;
    private View            leftLayout;
    private View            backButtonView;
    private View            wifiPromptView;
    private View            askQuestionTips;

    private ExerciseDetailView exerciseDetailView;

    //播放器右侧切换区域
    private View rightLayout;

    /**
     * Settings URI watched for system brightness changes; the observer passes new values to
     * brightnessHandler, which applies them to the activity window.
     */
    Uri            brightnessUri     = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
    BrightnessHandler brightnessHandler = new BrightnessHandler();
    BrightnessObserver brightnessObserver = new BrightnessObserver(brightnessHandler);

    /**
     * The argument is a zero-based position in BaseApplication.playLists: 2 with five entries
     * shows "3/5" plus the suffix. Unlike showMp4Mode, this does not check playLists for null.
     */
    public void setCurrentMp4Play(int playMode) {
        List mp4Lists = (List) BaseApplication.playLists;
        mp4ListText.setText(playMode + 1 + "/" + mp4Lists.size() + "节");
    }

    public ScreenController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Must run before any panel opens, because every popup inflates into rootLayout and the back
     * actions use activity. It also starts watching system brightness, which
     * unregisterBrightnessObserver undoes.
     */
    public void bindController(Activity activity, RelativeLayout rootLayout, ControllerCallback controllerCallback) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        this.controllerCallback = controllerCallback;
        if (this.activity != null) {
            this.activity.getContentResolver()
                    .registerContentObserver(brightnessUri, false, brightnessObserver);
        }
    }

    /**
     * Hidden when no AskTeacherCallback is bound. Otherwise the icon depends on the type the
     * callback reports, with type 2 using the continue-asking image. onFinishInflate and
     * bindPlayer both call it, and askTeacherButton must already be looked up.
     */
    private void showAskTeacherButton() {
        if (teacherListener == null) {
            askTeacherButton.setVisibility(GONE);
        } else {
            askTeacherButton.setVisibility(View.VISIBLE);
            if (teacherListener.onGetAskTeacherType()==2) {
                askTeacherButton.setImageResource(R.drawable.icon_continue_ask);
            } else {
                askTeacherButton.setImageResource(R.drawable.icon_ask_questions);
            }
        }
    }

    /**
     * Binding happens only once: later calls leave the first player and listeners in place. The
     * ask-question tip can still appear on any call while the preference allows it.
     */
    public void bindPlayer(PlayerUi playerUi, KoolVideoView videoView, PlayerView playerListener, AskTeacherCallback teacherListener) {
        if (this.videoView == null) {
            this.playerHost = playerUi;
            this.videoView = videoView;
            this.playerListener = playerListener;
            mediaController.setPlayer(videoView, playerListener);
            this.teacherListener = teacherListener;
            showAskTeacherButton();
        }

        // The tip shows at most once per install, because the preference is cleared as soon as it
        // is displayed.
        if (!AppPreferences.isShowAskQuestionTips() || this.teacherListener == null || askQuestionTips == null) {
            return;
        }

        askQuestionTips.setVisibility(View.VISIBLE);
        AppPreferences.setShowAskQuestionTips(false);
        // Hides the tip 3 seconds later on the main thread; the Disposable is kept so
        // releaseCallbacks can cancel it if the view goes away first.
        subscription = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        askQuestionTips.setVisibility(GONE);
                    }
                });
    }

    /**
     * Does nothing until the site popup has created siteAdapter; showSitePopup loads the list
     * itself from playerListener.
     */
    public void setSiteList(List<Site> list) {
        if (siteAdapter != null) {
            siteAdapter.setSiteList(list);
        }
    }

    /**
     * The list must not be null. An empty list hides the exercise button and clears the seek-bar
     * marks, and a non-empty one replaces the stored copy and refreshes an open exercise adapter.
     */
    public void setExerciseList(List<ExerciseModel.ObjBean> list) {
        exerciseButton.setVisibility(list.size() == 0 ? GONE : VISIBLE);

        if (exerciseData.size()>0){
            exerciseData.clear();
        }
        exerciseData.addAll(list);

        if (exerciseAdapter != null) {
            exerciseAdapter.replaceExercises(exerciseData);
        }

        mediaController.setSeekBarMark(exerciseData);
    }

    /**
     * Removes only the first open panel in this priority order and returns true, so repeated calls
     * close panels one per call. It returns false when none is open, which lets a back handler
     * fall through to its default action.
     */
    public boolean dismissTopView() {
        if (courseSectionShown) {
            rootLayout.removeView(courseSectionView);
            courseSectionShown = false;
            return true;
        }
        if (speedShown) {
            rootLayout.removeView(speedView);
            speedShown = false;
            return true;
        }
        if (chapterShown) {
            rootLayout.removeView(chapterView);
            chapterShown = false;
            return true;
        }
        if (siteShown) {
            rootLayout.removeView(siteView);
            siteShown = false;
            return true;
        }
        if (exerciseShown) {
            rootLayout.removeView(exerciseView);
            exerciseShown = false;
            return true;
        }
        if (exerciseDetailShown) {
            rootLayout.removeView(exerciseDetailView);
            exerciseDetailShown = false;
            return true;
        }
        if (finishShown) {
            // The finish view is disposed before it is detached so that its own resources are
            // released.
            playFinishView.dispose();
            rootLayout.removeView(playFinishView);
            finishShown = false;
            return true;
        }
        return false;
    }

    /**
     * 最小模式下的返回按钮
     */
    public void showBackButton() {
        // Inflated and added to rootLayout only the first time; later calls just make it visible
        // again. A click sends a synthetic BACK key-down to the activity, the same action as the
        // top-bar back area.
        if (backButtonView == null) {
            backButtonView = LayoutInflater.from(rootLayout.getContext())
                    .inflate(R.layout.player_min_back, rootLayout, false);
            backButtonView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
            });
            rootLayout.addView(backButtonView);
        }
        backButtonView.setVisibility(View.VISIBLE);
    }

    /**
     * The button stays visible while keepVisibleView is visible; otherwise it is hidden.
     */
    public void hideBackButton() {
        if (backButtonView != null) {
            if (keepVisibleView != null && keepVisibleView.getVisibility() == VISIBLE) {
                return;
            }
            backButtonView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds every child view and wires the clicks once the XML has been inflated. It ends with the
     * layer set GONE, so nothing shows until showControls runs.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        statusBar = (StatusBar) findViewById(R.id.status_bar);

        // 左侧切换
        titleView = (TextView) findViewById(R.id.tv_top_title);

        backLayout = (FrameLayout) findViewById(R.id.fl_back);
        backLayout.setOnClickListener(clickListener);

        speedText = (TextView) findViewById(R.id.tv_player_speed);
        chapterText = (TextView) findViewById(R.id.tv_player_zhangjie);
        mp4ListText = (TextView) findViewById(R.id.tv_player_mp4_list);

        siteButtonLayout = (LinearLayout) findViewById(R.id.ll_site);
        siteText = (TextView) findViewById(R.id.tv_site);
        phoneStatusLayout = (RelativeLayout) findViewById(R.id.rl_phone_status);
        speedText.setOnClickListener(clickListener);
        chapterText.setOnClickListener(clickListener);
        mp4ListText.setOnClickListener(clickListener);
        siteButtonLayout.setOnClickListener(clickListener);
        feedBackLayout = (LinearLayout) findViewById(R.id.feedBack_layout);
        feedBackLayout.setOnClickListener(clickListener);
        leftLayout = findViewById(R.id.left_layout);

        //播放器锁屏
        lockButton = (ImageView) findViewById(R.id.iv_screen_locker);
        lockButton.setOnClickListener(clickListener);

        //右侧切换
        rightLayout = findViewById(R.id.right_layout);
        favoriteButton = (ImageView) findViewById(R.id.favorite);
        favoriteButton.setOnClickListener(clickListener);
        // throttleFirst lets through only the first click in each 1-second window; clicks are
        // ignored unless the controls are showing and playback is not restricted.
        RxView.clicks(favoriteButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if (controlsVisible && !playbackRestricted) {
                            if (playerListener != null) {
                                playerListener.onFavoriteClick();
                            }
                        }
                    }
                });
        askTeacherButton = (ImageView) findViewById(R.id.ask_to_teacher_img);
        askQuestionTips = findViewById(R.id.mShowAskQuestionTips);
        // Uses the same throttle and the same visibility and restriction checks as the favorite
        // button; the doOnSubscribe step has no effect.
        RxView.clicks(askTeacherButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws
                            Exception {
                    }
                }).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (controlsVisible && !playbackRestricted) {
                    if (teacherListener != null) {
                        teacherListener.onAskToTeacher();
                    }
                }
            }
        });
        screenshotButton = (ImageView) findViewById(R.id.screenshot_img);
        RxView.clicks(screenshotButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws
                            Exception {
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if (controlsVisible && !playbackRestricted) {
                            if (playerListener != null) {
                                playerListener.onScreenShotClick();
                            }
                        }
                    }
                });

        // Called here as well as in bindPlayer because the button may be inflated after the
        // teacher listener is already known, or before it.
        showAskTeacherButton();

        //底部控制区域
        mediaController = (MediaController) findViewById(R.id.media_controller);
        // Stays hidden until applyControlState makes it visible or animates it in.
        mediaController.setVisibility(GONE);
        switchButton = (ImageView) findViewById(R.id.iv_switch);
        switchFakeButton = (ImageView) findViewById(R.id.iv_switch_fake);
        nextButton = (ImageView) findViewById(R.id.iv_next);
        exerciseButton = (ImageView) findViewById(R.id.iv_practice_icon);//随堂检测
        exerciseButton.setOnClickListener(clickListener);

        this.setVisibility(GONE);
    }

    /**
     * Switches to the full-screen layout: the lock, next, status and site entries show, feedback
     * hides, and the optional switch button leads to half screen. The chapter entry shows only
     * outside MP4 mode (playMode 1).
     */
    public void setControllerMax(boolean moreIcon) {
        maxMode = true;
        lockButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        if (playMode == 1) {//MP4
            chapterText.setVisibility(GONE);
        } else {
            chapterText.setVisibility(VISIBLE);
        }
        if (!unlockIconShown) {
            lockButton.setImageResource(R.drawable.lock_new_14);
        } else {
            lockButton.setImageResource(R.drawable.lock_new_1);
        }

        phoneStatusLayout.setVisibility(VISIBLE);
        siteButtonLayout.setVisibility(VISIBLE);
        backLayout.setVisibility(VISIBLE);
        feedBackLayout.setVisibility(GONE);

        // The switch listener is replaced on each call, so after setControllerMin the same button
        // leads to full screen instead.
        if (moreIcon) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setImageResource(R.drawable.player_icon_half);
            switchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controllerCallback != null) {
                        controllerCallback.onSwitchToHalfScreen();
                    }
                }
            });
        } else {
            switchButton.setVisibility(View.GONE);
        }

        // The top bar's back area takes over in this mode, so the floating back button is hidden.
        hideBackButton();
    }

    /**
     * The preview view is created once, sized from this view's layout params and centered. On
     * later calls only its image and listener are updated. Once shown it brings up the controls
     * with auto-hide, and a tap forwards the path and time to playerListener.
     */
    public void showScreenShot(final String path, final long time) {
        if (screenShotView == null) {
            screenShotView = new ScreenShotView(getContext(), null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                    (getLayoutParams());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            screenShotView.setLayoutParams(layoutParams);

            rootLayout.addView(screenShotView);
        }
        screenShotView.showImage(path);
        screenShotView.show(new ScreenShotActionListener() {
            @Override
            public void onClick() {
                playerListener.onScreenThumbnail(path,time);
            }

            @Override
            public void onShown() {
                showControls(true);
            }
        });
    }

    // 设置最小播放界面
    public void setControllerMin(boolean moreIcon) {
        maxMode = false;
        lockButton.setVisibility(View.GONE);
        phoneStatusLayout.setVisibility(GONE);
        backLayout.setVisibility(View.INVISIBLE);

        feedBackLayout.setVisibility(VISIBLE);
        if (moreIcon) {
            switchButton.setVisibility(View.VISIBLE);
            switchButton.setImageResource(R.drawable.player_icon_full);
            switchButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (controllerCallback != null) {
                        controllerCallback.onSwitchToFullScreen();
                    }
                }
            });
        } else {
            switchButton.setVisibility(View.GONE);
        }

        showBackButton();
    }

    public void hideNextButton() {
        if (nextButton != null) {
            nextButton.setVisibility(GONE);
        }
    }

    public void hideChapterText() {
        if (chapterText != null) {
            chapterText.setVisibility(GONE);
        }
    }

    /**
     * Enters MP4-list mode and starts the counter at the first entry, for example "1/4" plus the
     * suffix for four items. The text stays unchanged when the list is null or empty.
     */
    public void showMp4Mode() {
        playMode = 1;
        hideChapterText();
        mp4ListText.setVisibility(VISIBLE);
        List mp4Lists = (List) BaseApplication.playLists;
        if (mp4Lists != null && mp4Lists.size() > 0) {
            mp4ListText.setText("1/" + mp4Lists.size() + "节");
        }
    }

    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /**
     * The speed is passed to SpeedIcons as text, so 1.5f looks up "1.5" and 1f looks up "1.0".
     */
    public void setSpeedIcon(float speed) {
        speedText.setBackground(getResources().getDrawable(SpeedIcons.getSpeedIcon(String.valueOf(speed), false)));
    }

    /**
     * Does nothing until showSitePopup has looked up both views.
     */
    private void setSiteSectionVisible(boolean visible) {
        if (siteListContainer != null && settingDivider != null) {
            siteListContainer.setVisibility(visible ? VISIBLE : GONE);
            settingDivider.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void setErrorReportVisible(boolean visible) {
        if (errorReportContainer != null) {
            errorReportContainer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * In MP4 mode both the site section and the error report are hidden. Otherwise the site
     * section shows only when online, not hidden by preference, and not liantongFree. For example,
     * online with the hide preference set gives false, and offline always gives false. It must run
     * after showSitePopup has found the containers.
     */
    private void updateSiteVisibility() {
        if (playMode == 1) {
            setSiteSectionVisible(false);
            setErrorReportVisible(false);
            return;
        }
        if (!AppPreferences.isSiteListHidden() || !onlineMode) {
            setSiteSectionVisible(onlineMode);
        } else {
            setSiteSectionVisible(false);
        }
        if (liantongFree) {
            setSiteSectionVisible(false);
        }
    }

    public void stopMedia() {
        if (mediaController != null) {
            mediaController.play();
        }
    }

    /**
     * Every touch on this layer, including touches on child controls, restarts the 6-second
     * auto-hide timer. hideControls itself checks whether anything is shown.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scheduleHideControls();
        return super.dispatchTouchEvent(ev);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are dropped while the controls are hidden or fading out, so an invisible
            // button cannot open a panel.
            if (!controlsVisible) {
                return;
            }
            int viewId = view.getId();
            if (viewId == R.id.fl_back) {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                return;
            } else if (viewId == R.id.tv_player_mp4_list) {
                // A new panel is inflated on every click and added above the player.
                // fillDataToPlayList fills its RecyclerView, and a tap on the panel background
                // closes the topmost panel.
                courseSectionView = LayoutInflater.from(rootLayout.getContext())
                        .inflate(R.layout.player_course_section, rootLayout, false);
                courseSectionLayout = (RelativeLayout) courseSectionView.findViewById(R.id.rl_course_section);
                courseSectionList = (RecyclerView) courseSectionView.findViewById(R.id.rv_course_section_list);
                LinearLayoutManager layoutManager = new TryCatchLayoutManager(rootLayout.getContext());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                courseSectionList.setLayoutManager(layoutManager);

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams
                        .MATCH_PARENT, LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                courseSectionView.setLayoutParams(layoutParams);
                playerListener.fillDataToPlayList(courseSectionList);
                rootLayout.addView(courseSectionView);
                courseSectionShown = true;

                courseSectionLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        dismissTopView();
                    }
                });

            } else if (viewId == R.id.tv_player_speed) {
                // The adapter is built from the listener's current speed list and selection. The
                // full-screen layout uses a vertical list, and the small layout uses a one-column
                // grid.
                speedAdapter = new SpeedAdapter(rootLayout.getContext(), maxMode, playerListener.getSpeedList(),
                        playerListener.getCurrentSpeed());
                if (maxMode) {
                    speedView = LayoutInflater.from(rootLayout.getContext())
                            .inflate(R.layout.player_speed_max, rootLayout, false);
                    speedLayout = (RelativeLayout) speedView.findViewById(R.id.ll_speed);
                    speedList = (RecyclerView) speedView.findViewById(R.id.rc_speed);
                    LinearLayoutManager layoutManager = new TryCatchLayoutManager(rootLayout.getContext());
                    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    speedList.setLayoutManager(layoutManager);
                } else {
                    speedView = LayoutInflater.from(rootLayout.getContext())
                            .inflate(R.layout.player_speed_min, rootLayout, false);
                    speedLayout = (RelativeLayout) speedView.findViewById(R.id.ll_speed);
                    speedList = (RecyclerView) speedView.findViewById(R.id.rc_speed);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(rootLayout.getContext(), 1);
                    speedList.setLayoutManager(gridLayoutManager);
                }
                speedList.setAdapter(speedAdapter);
                speedAdapter.setListener(playerListener.getSpeedSelectListener());

                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                speedView.setLayoutParams(layoutParams);
                rootLayout.addView(speedView);
                speedShown = true;

                speedLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissTopView();
                    }
                });

            } else if (viewId == R.id.tv_player_zhangjie) {
                // The change animation is set to zero so item updates do not flash. The list
                // scrolls to the position fillDataToPlayList returns only after it is attached to
                // rootLayout.
                chapterView = LayoutInflater.from(rootLayout.getContext())
                        .inflate(R.layout.player_list_chapter, rootLayout, false);
                chapterLayout = (RelativeLayout) chapterView.findViewById(R.id.ll_play_list);
                chapterList = (RecyclerView) chapterView.findViewById(R.id.rc_course);
                LinearLayoutManager layoutManager = new TryCatchLayoutManager(rootLayout.getContext());
                chapterList.setLayoutManager(layoutManager);
                chapterList.getItemAnimator().setChangeDuration(0);

                int position = playerListener.fillDataToPlayList(chapterList);
                rootLayout.addView(chapterView);
                chapterList.scrollToPosition(position);
                chapterShown = true;
                chapterLayout.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissTopView();
                    }
                });
            } else if (viewId == R.id.ll_site) {
                showSitePopup(true);
            } else if (viewId == R.id.iv_practice_icon) {//随堂检测
                showExercisePopup(true);
            } else if (viewId == R.id.iv_screen_locker) {
                // While locked, lockScreen restores the controls and reports onScreenUnlocked;
                // while unlocked, unlockScreen hides them and reports onScreenLocked. The flag
                // flips only after the call.
                if (screenLocked) {
                    lockScreen();
                } else {
                    unlockScreen();
                }
                screenLocked = !screenLocked;
            }else if(viewId == R.id.feedBack_layout){//反馈
                playerListener.feedBack();
            }
        }
    };

    /**
     * Plays the one-shot lock drawable animation, animates the controls back in, and leaves
     * immersive mode through showNormalUi.
     */
    @TargetApi(11)
    private void lockScreen() {
        unlockIconShown = false;
        lockButton.setImageResource(R.drawable.player_lock_new);
        lockAnimation = (AnimationDrawable) lockButton.getDrawable();
        lockAnimation.setOneShot(true);
        lockAnimation.start();
        setLockAnimation(false);
        if (controllerCallback != null) {
            controllerCallback.onScreenUnlocked();
        }
        showNormalUi();
    }

    /**
     * Plays the one-shot unlock drawable animation, animates the bars and right-side buttons out,
     * and enters immersive mode.
     */
    @TargetApi(11)
    private void unlockScreen() {
        unlockIconShown = true;
        lockButton.setImageResource(R.drawable.player_unlock_new);

        lockAnimation = (AnimationDrawable) lockButton.getDrawable();
        lockAnimation.setOneShot(true);
        lockAnimation.start();
        setLockAnimation(true);

        if (controllerCallback != null) {
            controllerCallback.onScreenLocked();
        }

        showFullscreenUi();
    }

    public void setScreenLocked(boolean screenLocked) {
        this.screenLocked = screenLocked;
    }

    /**
     * Shows the locked layout (only the left column), then hides that column after 3 seconds if it
     * is still visible.
     */
    public void showLeftLayoutBriefly() {
        applyControlState(ControlStateLockScreen);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (leftLayout.getVisibility() == View.VISIBLE) {
                    leftLayout.setVisibility(View.GONE);
                }
            }
        }, 3000);
    }

    //Debounce check for tap events.
    boolean tapPending;
    /**
     * Holds the last two tap times, oldest first, from SystemClock.uptimeMillis.
     */
    long[] tapTimes = new long[2];

    /**
     * Any tap first closes the topmost panel. Two taps within 210 ms count as a double tap and
     * toggle playback unless the screen is locked. Otherwise area 0 reapplies the current
     * brightness, area 1 shows the volume overlay with no change, and any other area toggles the
     * controls 218 ms later if no second tap arrives.
     */
    @Override
    public void onTapGesture(int area) {
        dismissTopView();
        //Check for double tap events.
        System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
        tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
        if (tapTimes[0] >= SystemClock.uptimeMillis() - 210) {
            //Register as double tap.
            if (!screenLocked) {
                // Setting tapPending stops the showControlsTask posted by the first tap from also
                // toggling the controls.
                tapPending = true;
                togglePlay();
            }
        } else {
            //Can't be sure if this is a single tap or a potential double tap.
            //Wait to see if another tap is coming.
            if (area == 0) {
                PlayerUtils.setBrightness(activity, PlayerUtils.getBrightness(activity));
            } else if (area == 1) {
                adjustVolume(0);
            } else if (videoView != null) {
                tapPending = false;
                uiHandler.postDelayed(showControlsTask, 218);
            }
        }
    }

    /**
     * Area 0 controls brightness, area 1 controls volume, and area 2 seeks horizontally when
     * seeking is allowed.
     */
    @Override
    public void onScrollGesture(int area, float x, float y) {
        if (area == 0) {
            adjustBrightness(y);
        } else if (area == 1) {
            adjustVolume(y);
        } else if (area == 2 && canSeekForward()) {
            onSeekGesture(x);
        }
    }

    /**
     * The seek ends only if seeking is still allowed, so a drag that started before a lock or
     * restriction finishes without calling stopDrag.
     */
    @Override
    public void onSeekEnd(int area) {
        if (area == 2 && canSeekForward()) {
            finishSeek();
        }
    }

    /**
     * All four conditions must hold, so seeking is off while the screen is locked, while playback
     * is restricted, or before bindPlayer has supplied a video view.
     */
    private boolean canSeekForward() {
        return !playbackRestricted
                && videoView != null
                && videoView.canSeekForward()
                && !screenLocked;
    }

    /**
     * The volume overlay is hidden first so only one gesture overlay shows. The brightness overlay
     * is created lazily inside rootLayout.
     */
    private void adjustBrightness(float y) {
        if (!screenLocked) {
            if (volumeGesture != null) {
                volumeGesture.hide();
            }
            if (brightnessGesture == null) {
                brightnessGesture = GestureBrightness.create(rootLayout);
            }
            brightnessGesture.adjust(activity, y);
        }
    }

    /**
     * Mirrors adjustBrightness for volume. It reads the media player from playerHost, so it
     * requires a prior bindPlayer call.
     */
    private void adjustVolume(float y) {
        if (!screenLocked) {
            if (brightnessGesture != null) {
                brightnessGesture.hide();
            }
            if (volumeGesture == null) {
                volumeGesture = GestureVolumn.create(rootLayout);
            }
            volumeGesture.adjust(activity, playerHost.getMediaPlayer(), y);
        }
    }

    /**
     * The controller's progress timer is stopped while the finger drags, so timer updates do not
     * move the bar under the drag. finishSeek restarts it through suspendMedia.
     */
    private void onSeekGesture(float x) {
        resumeMedia();
        if (!screenLocked) {
            if (brightnessGesture != null) {
                brightnessGesture.hide();
            }
            if (volumeGesture != null) {
                volumeGesture.hide();
            }
            if (seekMonitor == null) {
                // This cast assumes the parent is a RelativeLayout; any other parent throws
                // ClassCastException.
                seekMonitor = new PlayerSeekMonitor((RelativeLayout) getParent(), mediaController);
            }
            seekMonitor.onDrag(x);

        }
    }

    /**
     * Uses the same lazy creation as onSeekGesture, so callers and gestures share one seek
     * monitor.
     */
    public PlayerSeekMonitor getSeekMonitorView() {
        if (seekMonitor == null) {
            seekMonitor = new PlayerSeekMonitor((RelativeLayout) getParent(), mediaController);
        }
        return seekMonitor;
    }

    public MediaController getmMediaController() {
        return mediaController;
    }

    /**
     * Restarts the progress timer stopped during the drag, then lets the monitor end the drag.
     */
    private void finishSeek() {
        suspendMedia();
        if (seekMonitor != null) {
            seekMonitor.stopDrag();
        }
    }

    public void suspendMedia() {
        if (mediaController != null) {
            mediaController.startProgressTimer();
        }
    }

    public void resumeMedia() {
        if (mediaController != null) {
            mediaController.stopProgressTimer();
        }
    }

    public void releaseMedia() {
        if (mediaController != null) {
            mediaController.reset();
        }
    }

    /**
     * Returns 0 before onFinishInflate has found the media controller.
     */
    public int getCurrentTime() {
        if (mediaController != null) {
            return mediaController.getCurrentTime();
        } else {
            return 0;
        }
    }

    public int getTotalTime() {
        if (mediaController != null) {
            return mediaController.getTotalTime();
        } else {
            return 0;
        }
    }

    public void toggleControls() {
        if (controlsVisible) {
            hideControls();
        } else {
            showControls(true);
        }
    }

    /**
     * Hides the status and navigation bars with sticky immersive mode. Exceptions are only
     * printed, which also covers calls after unregisterBrightnessObserver has cleared activity.
     */
    @SuppressLint("InlinedApi")
    public void showFullscreenUi() {
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the layout-fullscreen flags but shows the system bars again.
     */
    @SuppressLint("InlinedApi")
    public void showNormalUi() {
        try {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts when the controls are logically shown. Pending hides are cancelled, and a fresh
     * hideViewTask sets the layer GONE 450 ms after the hide animations start. Full-screen mode
     * returns to immersive UI at the same time.
     */
    public void hideControls() {
        if (controlsVisible) {
            controlsVisible = false;
            if (maxMode) {
                showFullscreenUi();
            }
            uiHandler.removeCallbacks(hideControlsTask);
            uiHandler.removeCallbacks(hideViewTask);
            uiHandler.postDelayed(hideViewTask, 450);
            animateControlsOut();
        }
    }

    /**
     * With autoHide false, any pending auto-hide is cancelled even when the controls are already
     * shown, which pins them. The locked state always schedules a hide, the restricted branch
     * schedules none, and the normal state schedules one only when autoHide is true.
     */
    public void showControls(boolean autoHide) {
        if (!autoHide) {
            if (hideControlsTask != null && uiHandler != null) {
                uiHandler.removeCallbacks(hideControlsTask);
            }
        }
        if (!controlsVisible) {
            controlsVisible = true;
            // Cancels a hideViewTask left by a recent hideControls, which would otherwise set the
            // layer GONE right after it is shown.
            uiHandler.removeCallbacks(hideViewTask);
            uiHandler.removeCallbacks(hideControlsTask);
            mediaController.setSeekBarEnable(true);
            if (screenLocked) {
                applyControlState(ControlStateLockScreen);
                scheduleHideControls();
            } else if (playbackRestricted) {
                applyControlState(ControlStatePlaybackDisable);
            } else {
                applyControlState(ControlStateNormal);
                if (autoHide) {
                    scheduleHideControls();
                }
            }
            setVisibility(View.VISIBLE);
            invalidate();
            // Brings the layer to the front so it stays above any panels or previews added to
            // rootLayout since it was last shown.
            bringToFront();
            requestLayout();
        }
    }


    /**
     * These values are the case labels in applyControlState's switch.
     */
    private static final int ControlStateAllHide          = 0;
    private static final int ControlStateLockScreen       = 1;
    private static final int ControlStatePlaybackDisable  = 2;
    private static final int ControlStatePlaybackNoChoose = 3;
    private static final int ControlStateNormal           = 4;

    /**
     * The pending hide is removed first, so repeated calls reset the 6-second countdown rather
     * than queuing several hides.
     */
    private void scheduleHideControls() {
        uiHandler.removeCallbacks(hideControlsTask);
        uiHandler.postDelayed(hideControlsTask, 6000);
    }

    /**
     * Any animations still running are ended first, then the chosen state is applied. The locked
     * state shows only the left column, and the restricted state shows the left column and
     * controller, with the status bar sliding in. The normal state slides in all four sides, plus
     * the ask-teacher and favorite buttons when they apply.
     */
    private void applyControlState(int state) {
        cancelAnimators();
        switch (state) {
            case 0://ControlStateAllHide
                animateControlsOut();
                break;
            case 1://ControlStateLockScreen
                statusBar.setVisibility(View.GONE);
                mediaController.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
                break;
            case 2://ControlStatePlaybackDisable
                leftLayout.setVisibility(View.VISIBLE);
                mediaController.setVisibility(View.VISIBLE);
                animators.add(ViewAnimations.showFromTop(statusBar));
                break;
            case 3://ControlStatePlaybackNoChoose
                leftLayout.setVisibility(View.GONE);
                animators.add(ViewAnimations.showFromTop(statusBar));
                animators.add(ViewAnimations.showFromBottom(mediaController));
                break;
            case 4://ControlStateNormal
                animators.add(ViewAnimations.showFromTop(statusBar));
                animators.add(ViewAnimations.showFromBottom(mediaController));
                animators.add(ViewAnimations.showFromLeft(leftLayout));
                animators.add(ViewAnimations.showFromRight(rightLayout));
                if (teacherListener != null) {
                    animators.add(ViewAnimations.showFromRight(askTeacherButton));
                }
                if (showFavorite) {
                    animators.add(ViewAnimations.showFromRight(favoriteButton));
                }
                break;
            default:
                break;
        }
    }

    /**
     * end() rather than cancel() jumps each animator to its final values, so views are left fully
     * shown or fully hidden, not halfway.
     */
    @TargetApi(11)
    private void cancelAnimators() {
        for (Animator anim : animators) {
            anim.end();
        }
        animators.clear();
    }

    /**
     * When locked, only the left column is hidden, and the pending GONE is cancelled so the layer
     * stays visible. Otherwise each visible part slides out toward its own edge.
     */
    private void animateControlsOut() {
        cancelAnimators();
        if (screenLocked) {
            leftLayout.setVisibility(View.GONE);
            uiHandler.removeCallbacks(hideViewTask);
            setVisibility(View.VISIBLE);
        } else {
            if (statusBar.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToTop(statusBar));
            }
            if (mediaController.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToBottom(mediaController));
            }
            if (leftLayout.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToLeft(leftLayout));
            }
            if (rightLayout.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToRight(rightLayout));
            }
            if (askTeacherButton.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToRight(askTeacherButton));
            }
            if (showFavorite) {
                animators.add(ViewAnimations.hideToRight(favoriteButton));
            }
        }
    }

    /**
     * true hides the bars and right-side buttons that are visible; false brings back the status
     * bar and screenshot button. The controller, ask-teacher and favorite buttons return only when
     * playback is not restricted.
     */
    private void setLockAnimation(boolean drawerOpened) {
        cancelAnimators();
        if (drawerOpened) {
            if (statusBar.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToTop(statusBar));
            }
            if (mediaController.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToBottom(mediaController));
            }
            if (askTeacherButton.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToRight(askTeacherButton));
            }
            if (screenshotButton.getVisibility() == View.VISIBLE) {
                animators.add(ViewAnimations.hideToRight(screenshotButton));
            }
            if (showFavorite) {
                animators.add(ViewAnimations.hideToRight(favoriteButton));
            }
        } else {
            animators.add(ViewAnimations.showFromTop(statusBar));
            if (!playbackRestricted) {
                if (teacherListener != null) {
                    animators.add(ViewAnimations.showFromRight(askTeacherButton));
                }
                if (showFavorite) {
                    animators.add(ViewAnimations.showFromRight(favoriteButton));
                }
                animators.add(ViewAnimations.showFromBottom(mediaController));
            }
            animators.add(ViewAnimations.showFromRight(screenshotButton));
        }
    }


    public boolean isScreenLocked() {
        return screenLocked;
    }

    public void togglePlay() {
        if (mediaController != null) {
            mediaController.togglePlayWithCheck();
        }
    }

    public void takeScreenShot(String fileAbsolutePath) {
        if (videoView != null) {
            videoView.screenShot(fileAbsolutePath);
        }
    }

    /**
     * Cancels all three posted runnables, the tip timer and the finish view. The runnable posted
     * by showLeftLayoutBriefly is not among them.
     */
    public void releaseCallbacks() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(hideControlsTask);
            uiHandler.removeCallbacks(hideViewTask);
            uiHandler.removeCallbacks(showControlsTask);
        }
        if (subscription != null) {
            subscription.dispose();
        }
        if (playFinishView != null) {
            playFinishView.dispose();
        }
    }

    /**
     * Clears activity after unregistering, so a second call does nothing. Later code that uses
     * activity directly must tolerate null, as the immersive-UI methods do through their catch
     * blocks.
     */
    public void unregisterBrightnessObserver() {
        if (activity != null) {
            activity.getContentResolver().unregisterContentObserver(brightnessObserver);
        }
        if (activity != null) {
            activity = null;
        }
    }

    public void seekTo(int progress) {
        if (mediaController != null) {
            mediaController.setCacheProgress(progress);
        }
    }

    public void setTotalTime(int totalTime) {
        if (mediaController != null) {
            mediaController.setTotalTime(totalTime);
        }
    }

    public void resetMediaProgress() {
        if (mediaController != null) {
            mediaController.showCompleted();
        }
    }

    /**
     * A new adapter and panel are built on each call from the stored exerciseData. Choosing an
     * item marks it shown and opens its exam URL in the detail view.
     */
    public void showExercisePopup(boolean needShowControl) {
        if (needShowControl) {
            showControls(true);
        }

        exerciseAdapter = new ExerciseAdapter(rootLayout.getContext());
        exerciseAdapter.replaceExercises(exerciseData);

        exerciseView = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.player_exercise, rootLayout, false);
        exerciseList = (RecyclerView) exerciseView.findViewById(R.id.rc_practice);
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(rootLayout.getContext());
        exerciseList.setLayoutManager(layoutManager);
        exerciseList.setAdapter(exerciseAdapter);

        exerciseAdapter.setOnSelectListener(new ExerciseAdapter.OnExerciseSelectListener() {
            @Override
            public void onExerciseSelected(ExerciseModel.ObjBean exercise) {
                exercise.setShown(true);
                openExerciseDetail(exercise.getExamUrl());
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        exerciseView.setLayoutParams(layoutParams);
        rootLayout.addView(exerciseView);
        exerciseShown = true;
    }

    /**
     * Closes at most one open panel before the finish screen is added on top.
     */
    public void showDismissFinish(boolean isCompleted, String url) {
        dismissTopView();
        createPlayFinishView(isCompleted, url);
    }

    /**
     * Disposed both when dismissTopView removes it and in releaseCallbacks.
     */
    private PlayFinishView playFinishView;

    /**
     * Each finish action is forwarded to playerListener. The evaluate button is removed when
     * setShowEvaluate(false) was called before this view was created.
     */
    private void createPlayFinishView(boolean isCompleted, String url) {
        playFinishView = new PlayFinishView(rootLayout.getContext(), isCompleted, url);
        playFinishView.setOnFinishViewActionListener(new PlayFinishView.OnFinishViewActionListener() {
            @Override
            public void onBackClick() {
                playerListener.onBackClick();
            }

            @Override
            public void onNextClick() {
                playerListener.onNextClick();
            }

            @Override
            public void onReplayClick() {
                playerListener.onReplayClick();
            }

            @Override
            public void onEvaluateClick() {
                playerListener.onEvaluateClick();
            }
        });
        if (!showEvaluate) {
            playFinishView.findViewById(R.id.player_evaluate).setVisibility(GONE);
        }
        rootLayout.addView(playFinishView);
        finishShown = true;
    }

    /**
     * Remembers whether the video was playing when an exercise detail opened, so closing the
     * detail resumes only what it paused.
     */
    private boolean   videoWasPlaying;

    /**
     * The topmost panel, usually the exercise list, is closed before the detail opens. If the
     * video was not paused, for example paused false, togglePlay pauses it and the flag records
     * true for onClose.
     */
    public void openExerciseDetail(String url) {
        dismissTopView();
        showExerciseDetailView(url);
        videoWasPlaying = !mediaController.paused;
        if (videoWasPlaying) {
            togglePlay();
        }
    }

    /**
     * On close, the detail is removed (the list is already gone, so it is the panel dismissTopView
     * finds), the exercise list reopens without forcing the controls on, and playback resumes if
     * it was paused here.
     */
    private void showExerciseDetailView(String url) {
        exerciseDetailView = new ExerciseDetailView(rootLayout.getContext(), url);
        exerciseDetailView.setOnExerciseDetailViewCloseListener(new ExerciseDetailView.OnExerciseDetailViewCloseListener() {
            @Override
            public void onClose() {
                dismissTopView();

                showExercisePopup(false);
                if (videoWasPlaying) {
                    togglePlay();
                }
            }
        });
        rootLayout.addView(exerciseDetailView);
        exerciseDetailShown = true;
    }

    /**
     * The panel is rebuilt on each call, and siteListContainer, errorReportContainer,
     * settingDivider and playBackSwitch are reassigned to the new views. updateSiteVisibility runs
     * before the panel is attached so it opens with the right sections shown. Sites appear in a
     * two-column grid.
     */
    public void showSitePopup(boolean needShowControl) {
        if (needShowControl) {
            showControls(true);
        }

        siteAdapter = new SiteAdapter(rootLayout.getContext(), playerListener.getCurrentSite());
        siteAdapter.setSiteList(playerListener.getSiteList());

        siteView = LayoutInflater.from(rootLayout.getContext()).inflate(R.layout.player_site, rootLayout, false);
        siteListContainer = (LinearLayout) siteView.findViewById(R.id.ll_site_list_container);
        errorReportContainer = (LinearLayout) siteView.findViewById(R.id.ll_content_error_report_container);
        settingDivider = siteView.findViewById(R.id.view_setting_divider);
        siteLayout = (RelativeLayout) siteView.findViewById(R.id.ll_site);
        siteList = (RecyclerView) siteView.findViewById(R.id.rc_speed);
        playBackSwitch = (SwitchButton) siteView.findViewById(R.id.mPlayBackController);
        errorReportView = siteView.findViewById(R.id.ll_content_error_report);
        courseFeedbackView = siteView.findViewById(R.id.mCourseFeedback);
        GridLayoutManager layoutManager = new GridLayoutManager(rootLayout.getContext(), 2);
        {
            siteList.setLayoutManager(layoutManager);
            siteList.setAdapter(siteAdapter);
            siteAdapter.setListener(playerListener.getSiteSelectListener());
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        siteView.setLayoutParams(layoutParams);
        updateSiteVisibility();
        rootLayout.addView(siteView);
        siteShown = true;

        siteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissTopView();
            }
        });
        // Both the error-report and course-feedback actions notify the listener and then close the
        // topmost panel.
        errorReportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onContentErrorClick();
                }
                dismissTopView();
            }
        });
        courseFeedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerListener != null) {
                    playerListener.onCourseEvaluateClick();
                }
                dismissTopView();
            }
        });
        syncPlayBackSwitch();
    }

    private SwitchButton playBackSwitch;
    /**
     * The switch state is set from the preference before its listener is attached, so the initial
     * setChecked does not call playerListener.setPlayBack. Only user changes are forwarded.
     */
    private void syncPlayBackSwitch() {
        boolean isPlayBackMode = AppPreferences.isPlayBack();
        setPlayBack(isPlayBackMode);
        playBackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (playerListener != null) {
                    playerListener.setPlayBack(b);
                }
            }
        });
        playBackSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
    private View siteView;
    private LinearLayout siteListContainer;
    private LinearLayout errorReportContainer;
    private View settingDivider;
    private View errorReportView;
    private View courseFeedbackView;
    private View keepVisibleView;
    private View feedbackPanel;
    private View speedView;
    private RelativeLayout speedLayout;
    private RecyclerView speedList;
    private SpeedAdapter speedAdapter;
    private View courseSectionView;
    private RelativeLayout courseSectionLayout;
    private RecyclerView courseSectionList;
    private View chapterView;
    private RelativeLayout chapterLayout;
    private RecyclerView chapterList;
    private View exerciseView;
    private RecyclerView exerciseList;
    private SiteAdapter siteAdapter;
    private RecyclerView siteList;

    /**
     * Has no effect until the site popup has been opened at least once.
     */
    public void setPlayBack(boolean isPlayBackMode) {
        if (playBackSwitch!=null)
        playBackSwitch.setChecked(isPlayBackMode);
    }

    /**
     * Only one prompt can exist: a non-null wifiPromptView makes later calls do nothing. Close
     * finishes the activity. Continue removes and forgets the prompt before calling the listener,
     * so a later call can show it again, and it does nothing when no listener was given.
     */
    public void showWifiPrompt(String message, final View.OnClickListener listener) {
        if (wifiPromptView == null) {
            wifiPromptView = LayoutInflater.from(rootLayout.getContext())
                    .inflate(R.layout.player_wifi_to_4g_prompt, rootLayout, false);
            Button continueButton = (Button) wifiPromptView.findViewById(R.id.btn_continue);
            wifiPromptView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity!=null)
                          activity.finish();
                }
            });
            continueButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        rootLayout.removeView(wifiPromptView);
                        wifiPromptView = null;
                        listener.onClick(v);
                    }
                }
            });
            rootLayout.addView(wifiPromptView);
        }
    }

    /**
     * Removes the prompt only if it is currently visible; otherwise the reference is kept.
     */
    public void hideWifiPrompt() {
        if (wifiPromptView != null && wifiPromptView.getVisibility() == VISIBLE) {
            rootLayout.removeView(wifiPromptView);
            wifiPromptView = null;
        }
    }

    /**
     * Returns false while feedbackPanel has not been assigned.
     */
    public boolean isFeedbackPanelShown() {
        return feedbackPanel != null && feedbackPanel.getVisibility() == VISIBLE;
    }

    public void hideMediaControls() {
        if (mediaController != null) {
            mediaController.play();
        }
    }

    public void startMedia() {
        if (mediaController != null) {
            mediaController.pause();
        }
    }

    public boolean getVideoPlayStatus() {
        if (mediaController != null) {
            return mediaController.getVideoPlayStatus();
        }
        return false;
    }

    public void setBackBtnEnable(boolean enable) {
        if (mediaController != null) {
            mediaController.setEnabled(enable);
        }
    }

    public void setAskTeacherEnable(boolean enable) {
        if (askTeacherButton!=null)
        askTeacherButton.setEnabled(enable);
    }

    public void setIsLiantongFree(boolean liantongFree) {
        this.liantongFree = liantongFree;
    }

    public void setIsFavorite(boolean isFavorite) {//收藏、取消收藏
        if (isFavorite) {
            favoriteButton.setImageResource(R.drawable.icon_player_favorite);
        } else {
            favoriteButton.setImageResource(R.drawable.icon_player_unfavorite);
        }
    }

    /**
     * The flag also decides whether the favorite button joins the show, hide and lock animations,
     * not only its visibility here.
     */
    public void setShowFavorite(boolean showFavorite) {
        this.showFavorite = showFavorite;
        if (showFavorite) {
            favoriteButton.setVisibility(VISIBLE);
        } else {
            favoriteButton.setVisibility(GONE);
        }
    }

    public void setShowExercise(boolean showExercise) {
        if (showExercise) {
            exerciseButton.setVisibility(VISIBLE);
        } else {
            exerciseButton.setVisibility(GONE);
        }
    }

    private boolean showEvaluate = true;

    /**
     * Read only when a finish view is created, so it must be set before showDismissFinish to take
     * effect.
     */
    public void setShowEvaluate(boolean showEvaluate) {
        this.showEvaluate = showEvaluate;
    }

    public void setShowScreenShotImg(boolean showScreenShotImg) {
        if (showScreenShotImg) {
            screenshotButton.setVisibility(VISIBLE);
        } else {
            screenshotButton.setVisibility(GONE);
        }
    }
    /**
     * Holds the ask-question tip timer so releaseCallbacks can dispose it.
     */
    private Disposable subscription;
    /**
     * Created during view construction, so it uses that thread's Looper. It expects msg.obj to
     * hold an Integer brightness, unboxes it, and applies it to the activity. Messages with a null
     * obj are ignored.
     */
    class BrightnessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.obj != null) {
                int brightness = (int) msg.obj;
                PlayerUtils.setBrightness(activity, brightness);
            }
        }
    }
}
