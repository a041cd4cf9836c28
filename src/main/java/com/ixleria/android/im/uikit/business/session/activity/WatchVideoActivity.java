/*
 * Plays a video whose path comes from the launching intent, in a full-screen player with
 * play/pause, a seek bar, time labels and a close button. onCreate reads the path and wires the
 * listeners. Each onResume enters immersive mode and starts playback from the position saved in
 * onPause, and a 100 ms main-thread ticker refreshes the labels and the seek bar. Once the player
 * reports the video size, the container is resized to fit the screen at that aspect ratio, and it
 * is resized again on configuration changes. The seek bar listener and the ticker share mProgress
 * and mIsTracking, so dragging the bar pauses its automatic updates and releasing it seeks.
 */
package com.ixleria.android.im.uikit.business.session.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.fudaofuwu.CustomVideoView;
import com.ixleria.android.player.ui.helper.PlayTimeFormatter;
import com.ixleria.android.player.ui.widget.PlayerSeekbar;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class WatchVideoActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    private CustomVideoView mVideoView;
    private ImageView mIvPause;
    private PlayerSeekbar mSeekBar;
    private TextView mTxtCurrentTime;
    private TextView mTxtAllTime;
    private RelativeLayout mControllerLayout;
    private ImageView mClose;
    /**
     * Together with mLastTime, holds the times in milliseconds of the two latest taps on the video
     * view, which onClick compares to detect a double tap.
     */
    private long mCurrentTime;
    private long mLastTime;
    /**
     * Starts true and flips on each single tap; setMaxSize shows the controls without changing
     * this flag.
     */
    private boolean isVisible = true;
    private RelativeLayout mRlLayout;
    /**
     * Latest seek bar progress in milliseconds, because the bar's max is the video duration. It is
     * updated both by the ticker's setProgress calls and by user drags.
     */
    private int mProgress;
    /**
     * Starts at 0, so the first playback begins at the start; afterwards it holds the position
     * saved in the last onPause.
     */
    private int mRecordProgress;
    private boolean mIsTracking;
    /**
     * Physical screen size in pixels, filled by getRealScreenWidth just before setMaxSize uses it.
     */
    private int mRealWidth;
    private int mRealHeight;

    private String mVideoUrl;
    float mVideoWith;
    float mVideoHeight;
    /**
     * Width divided by height. It stays 0 until the player reports positive dimensions, and
     * setMaxSize treats 0 as 16:9.
     */
    float mVideoScale;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        parseIntent();
        // initEvent must run after initView because it registers listeners on the views that
        // initView looks up.
        initView();
        initEvent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        mClose = (ImageView) findViewById(R.id.iv_video_close);
        mRlLayout = findViewById(R.id.nim_watch_rl_layout);
        mVideoView = (CustomVideoView) findViewById(R.id.nim_watch_video_view);
        mSeekBar = (PlayerSeekbar) findViewById(R.id.nim_watch_seek_bar);
        mControllerLayout = findViewById(R.id.nim_watch_controller_Layout);
        mIvPause = findViewById(R.id.nim_watch_iv_pause);
        mTxtCurrentTime = findViewById(R.id.nim_watch_tv_current_time);
        mTxtAllTime = findViewById(R.id.nim_watch_tv_all_time);

        mClose.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mVideoView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Immersive flags are set again on every resume, and playVideo then reloads the path and
        // seeks to the saved position.
        showFullScreen();
        playVideo();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the bar's last position rather than querying the player, so the next onResume
        // restarts near where playback stopped.
        mRecordProgress = mProgress;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation swaps the screen's width and height, so the container size is computed again.
        setMaxSize();
    }


    private void parseIntent() {
        if (getIntent() == null) {
            return;
        }
        Intent intent = getIntent();
        // May be null or empty, in which case playVideo does nothing.
        mVideoUrl = intent.getStringExtra("path");
    }

    private void initEvent() {
        mVideoView.setOnPreparedListener((mp) -> {
            // Using the duration in milliseconds as max lets getCurrentPosition values be passed
            // to setProgress unchanged.
            mSeekBar.setMax(mVideoView.getDuration());
            mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    mVideoWith = mp.getVideoWidth();
                    mVideoHeight = mp.getVideoHeight();
                    // This check avoids dividing by zero and keeps the 16:9 fallback while the
                    // size is unknown.
                    if (mVideoWith > 0 && mVideoHeight > 0) {
                        mVideoScale = mVideoWith / mVideoHeight;
                    }
                    setMaxSize();
                }
            });
            mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        hideLoading();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        showLoading();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // After buffering, the loading indicator is hidden only if the player is
                        // actually running.
                        if (mp.isPlaying()) {
                            hideLoading();
                        }
                    }
                    // Returning true marks every info event as handled.
                    return true;
                }
            });
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires for programmatic setProgress calls as well as drags, so it always holds
                // the latest position.
                mProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mIsTracking = true;
            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
                // Seeks once, on release, to the last dragged position instead of on every move.
                mVideoView.seekTo(mProgress);
                mIsTracking = false;
                if(mSeekBar.isPressed()){
                    mSeekBar.setPressed(false);
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.iv_video_close:
                finish();
                break;
            case R.id.nim_watch_iv_pause:
                updatePlayingState();
                break;
            case R.id.nim_watch_video_view:
                // Only the previous tap time is kept, so any two taps are compared. For example,
                // taps at 1000 and 1250 ms differ by 250, which is under 300, so the second tap
                // toggles playback; the first tap has already toggled the controls. The first tap
                // ever compares against 0, so it always counts as a single tap.
                mLastTime = mCurrentTime;
                mCurrentTime = System.currentTimeMillis();
                long timeCha = mCurrentTime - mLastTime;
                if (timeCha < 300) {
                    updatePlayingState();
                } else {
                    isVisible = !isVisible;
                    int visibility = isVisible ? View.VISIBLE : View.GONE;
                    mControllerLayout.setVisibility(visibility);
                    VdsAgent.onSetViewVisibility((View) mControllerLayout, visibility);
                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    private void playVideo() {
        // Without a path, no loading indicator is shown and no ticker starts.
        if (TextUtils.isEmpty(mVideoUrl)) {
            return;
        }
        // The loading indicator stays up until the player reports that video rendering has
        // started.
        showLoading();
        mVideoView.setVideoPath(mVideoUrl);
        mVideoView.requestFocus();
        // Seeking before start resumes at mRecordProgress, which is 0 on the first play.
        mVideoView.seekTo(mRecordProgress);
        mVideoView.start();
        // Observable.interval emits on RxJava's computation scheduler, so observeOn moves each
        // tick to the main thread before views are touched. The subscription is handed to
        // addSubscrebe on every call.
        addSubscrebe(Observable.interval(100, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        updateProgress();
                    }
                }));
    }


    private void updatePlayingState() {
        // The icon shows the action now available: the play icon while paused, and the pause icon
        // while playing.
        if (mVideoView.isPlaying()) {
            mIvPause.setImageResource(R.drawable.player_icon_play);
            mVideoView.pause();
        } else {
            mIvPause.setImageResource(R.drawable.player_icon_pause);
            mVideoView.start();
        }
    }

    private void updateProgress() {
        mTxtCurrentTime.setText(PlayTimeFormatter.getInstance().formatTime(mVideoView.getCurrentPosition()));
        mTxtAllTime.setText(PlayTimeFormatter.getInstance().formatTime(mVideoView.getDuration()));
        // While the user is dragging, the ticker leaves the bar alone so the thumb does not jump
        // back under the finger.
        if (!mIsTracking) {
            mSeekBar.setProgress(mVideoView.getCurrentPosition());
        }
    }

    // Fits the video container to the screen, keeping the video's aspect ratio (16:9 until it is known)
    final void setMaxSize() {
        // Despite its name, this fills both mRealWidth and mRealHeight.
        getRealScreenWidth();
        int w_screen = mRealWidth;
        int h_screen = mRealHeight;

        RelativeLayout.LayoutParams params;
        // Compares the screen's aspect with the video's (16:9 until it is known). A narrower screen
        // fits the video to its width and a wider one to its height, so the box never overflows the screen. For example,
        // 1080x1920 gives 0.5625 and a 1080x607 box, while 2340x1080 gives about 2.17 and a
        // 1920x1080 box.
        if ((float) w_screen / (float) h_screen <= (mVideoScale == 0 ? (float) 16 / (float) 9 : mVideoScale)) {
            if (mVideoScale == 0) {
                params = new RelativeLayout.LayoutParams(w_screen, w_screen * 9 / 16);
            } else {
                params = new RelativeLayout.LayoutParams(w_screen, (int) ((float) w_screen / mVideoScale));
            }
        } else {
            if (mVideoScale == 0) {
                params = new RelativeLayout.LayoutParams(h_screen * 16 / 9, h_screen);
            } else {
                // The float product is truncated toward zero by the int cast.
                params = new RelativeLayout.LayoutParams((int) ((float) h_screen * mVideoScale), h_screen);
            }
        }
        // Centering leaves equal empty margins on the sides that the video does not fill.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRlLayout.setLayoutParams(params);
        // The controls are made visible after every resize, whatever isVisible currently holds.
        mControllerLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility((View) mControllerLayout, View.VISIBLE);
    }

    @SuppressLint("InlinedApi")
    private void showFullScreen() {
        // The sticky immersive flag hides the status and navigation bars, which reappear only
        // briefly after a swipe from the screen edge.
        getWindow().getDecorView()
                .setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LOW_PROFILE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // A black navigation bar matches the player background while the bar is briefly shown.
        getWindow().setNavigationBarColor(Color.BLACK);
    }


    private void getRealScreenWidth() {
        Display display;
        WindowManager windowManager = getWindowManager();
        display = windowManager.getDefaultDisplay();

        // getRealMetrics reports the full display size, including areas used by system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //new pleasant way to get real metrics
            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            mRealWidth = realMetrics.widthPixels;
            mRealHeight = realMetrics.heightPixels;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            //reflection for this weird in-between time
            try {
                // Below API 17 the raw size is read through reflection; if either lookup or invoke
                // fails, the catch block falls back to the smaller size seen by the application.
                Method mGetRawHMethod = Display.class.getMethod("getRawHeight");
                Method mGetRawWMethod = Display.class.getMethod("getRawWidth");
                mRealWidth = (Integer) mGetRawWMethod.invoke(display);
                mRealHeight = (Integer) mGetRawHMethod.invoke(display);
            } catch (Exception e) {
                //this may not be 100% accurate, but it's all we've got
                mRealWidth = display.getWidth();
                mRealHeight = display.getHeight();
                XLog.error("Display Info", "Couldn't use reflection to get the real display metrics.");
            }
        } else {
            //This should be close, as lower API devices should not have window navigation bars
            mRealWidth = display.getWidth();
            mRealHeight = display.getHeight();
        }


    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout resource that must contain every view ID that initView looks up.
        return R.layout.nim_watch_video_activity;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to monitoring and otherwise keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // onStart and onStop only report lifecycle changes to monitoring around the superclass
        // calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
