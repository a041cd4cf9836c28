/*
 * Control bar that binds play/pause, next and back-five-seconds buttons, a marked seek bar and two
 * time labels to a KoolVideoView and a PlayerView passed to setPlayer. A Timer thread polls the
 * player once a second and posts to ProgressHandler, which updates the bar, the labels and the
 * PlayerView's position on the handler's thread. The paused flag and the millisecond
 * currentPosition are shared by the buttons, the seek paths and the timer. Child views exist only
 * after onFinishInflate, and most actions do nothing until setPlayer is called.
 */
package com.ixleria.android.player.ui.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.model.ExerciseModel;
import com.ixleria.android.player.ui.helper.DurationFormatter;
import com.ixleria.android.player.ui.helper.PlayTimeFormatter;
import com.ixleria.android.player.ui.view.PlayerView;
import com.ixleria.android.view.easeseekbar.MarkSeekBar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.ixleria.mediaplayer.KoolVideoView;

/**
 * 媒体控制器
 * 提供基本的视频视图控制
 */
@NBSInstrumented public class MediaController extends RelativeLayout {

    /**
     * 进度条
     */
    private MarkSeekBar seekBar;
    /**
     * 当前时间
     */
    private TextView currentTimeView;
    /**
     * 最大时间
     */
    private TextView endTimeView;
    /**
     * 开始暂停按钮
     */
    private ImageView playPauseButton, backButton;
    private ImageView nextButton;

    /**
     * Non-null while polling runs; startProgressTimer checks it so that repeated starts create
     * only one timer.
     */
    private Timer progressTimer;
    /**
     * True between the first beginSeek and endSeek, so the paused state is sampled only once per
     * drag.
     */
    private boolean seeking = false;
    public boolean paused = false;
    AnimationDrawable animationDrawable;
    private boolean draggingProgress = false;
    private KoolVideoView player;
    /**
     * currentPosition and totalTime are in milliseconds, matching the seek bar's range; visibility
     * is the last value seen by onVisibilityChanged.
     */
    private int currentPosition, totalTime, visibility;
    private PlayerView playbackControl;

    public MediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFocus();
    }

    public MediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFocus();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        playPauseButton = (ImageView) findViewById(R.id.iv_pause);
        nextButton = findViewById(R.id.iv_next);
        seekBar = findViewById(R.id.sb_progress);
        endTimeView = findViewById(R.id.tv_end_time);
        currentTimeView = findViewById(R.id.tv_cur_time);
        backButton = findViewById(R.id.iv_back_5_seconds);
        nextButton.setOnClickListener(clickListener);
        playPauseButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        seekBar.setOnProgressChangedListener(new SeekListener());
        // Polling starts as soon as the layout is inflated; ticks are skipped until setPlayer
        // supplies a player.
        startProgressTimer();
    }

    public void setBackBtnEnable(boolean enable){
        backButton.setEnabled(enable);
    }
    public int getProgress() {
        return currentPosition;
    }

    public int getCurrentTime() {
        return currentPosition;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void startProgressTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
            // Runs on the Timer's own thread, first after 100 ms and then every 1000 ms. It only
            // posts a message, so all view work happens in progressHandler. Nothing is posted
            // while paused or while the seek bar is held, so ticks don't fight a drag.
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (player == null) {
                        return;
                    }
                    if (seekBar == null) {
                        return;
                    }
                    if (player.isPlaying() && !seekBar.isPressed()) {
                        progressHandler.sendEmptyMessage(0);
                    }
                }
            }, 100, 1000);
        }
    }

    public void stopProgressTimer() {
        if (progressTimer != null) {
            // A cancelled Timer cannot be scheduled again, so the field is cleared and the next
            // start builds a new one.
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public void setCacheProgress(int second) {
        if (seekBar != null) {
            // Buffered seconds are scaled to milliseconds to share the bar's range, so 12 becomes
            // 12000. Updates are dropped while the controller isn't visible or before a total time
            // is known.
            if (visibility == VISIBLE && totalTime > 0) {
                seekBar.setCacheProgress(second * 1000);
            }
        }
    }


    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
        seekBar.setMax(this.totalTime);
    }

    /**
     * Clamps the current time to the total and stores the clamped value; for example, 61000 with a
     * total of 60000 shows 60000 in both labels. The bar is not moved here.
     */
    public void updateTimeDisplay(int curTime, int totalTime) {
        if (curTime > totalTime) {
            curTime = totalTime;
        }
        this.currentPosition = curTime;
        currentTimeView.setText(PlayTimeFormatter.getInstance().formatTime(curTime));
        endTimeView.setText(PlayTimeFormatter.getInstance().formatTime(totalTime));
    }

    public void showCompleted() {
        seekBar.setProgress(seekBar.getMax());
        currentTimeView.setText(PlayTimeFormatter.getInstance().formatTime(totalTime));
        endTimeView.setText(PlayTimeFormatter.getInstance().formatTime(totalTime));
    }

    public void reset() {
        this.currentPosition = 0;
        seekBar.setProgress(0);
        seekBar.setCacheProgress(0);
        currentTimeView.setText(PlayTimeFormatter.getInstance().formatTime(0));
        endTimeView.setText(PlayTimeFormatter.getInstance().formatTime(0));
    }

    private void initFocus() {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setPlayer(KoolVideoView player, PlayerView playbackControl) {
        this.player = player;
        this.playbackControl = playbackControl;
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return -1;
    }

    public KoolVideoView getPlayer() {
        if (player != null) {
            return player;
        }
        return null;
    }


    /**
     * Chooses by the paused flag rather than asking the player. Resuming restarts the progress
     * timer in case it was stopped, and the PlayStateListener is told only after the change is
     * made.
     */
    public void togglePlayPause() {
        if (player != null) {
            if (paused) {
                startProgressTimer();
                play();
                if (playStateListener != null) {
                    playStateListener.onStart();
                }
            } else {
                pause();
                if (playStateListener != null) {
                    playStateListener.onPause();
                }
            }
        }
    }

    @TargetApi(11)
    private void showStartIcon() {
        // The drawable resource must be an AnimationDrawable or the cast fails; one-shot plays the
        // transition once per state change.
        playPauseButton.setImageResource(R.drawable.player_play_start);
        animationDrawable = (AnimationDrawable) playPauseButton.getDrawable();
        animationDrawable.setOneShot(true);
        animationDrawable.start();
    }

    @TargetApi(11)
    private void showPauseIcon() {
        playPauseButton.setImageResource(R.drawable.player_play_pause);
        animationDrawable = (AnimationDrawable) playPauseButton.getDrawable();
        animationDrawable.setOneShot(true);
        animationDrawable.start();
    }

    /**
     * Resuming needs a PlayerView whose canPlay() agrees, so without a PlayerView a paused
     * controller stays paused. Pausing is never checked.
     */
    public void togglePlayWithCheck(){
        if (paused){//准备播放
            if (playbackControl != null){
                if (playbackControl.canPlay()){
                    togglePlayPause();
                }
            }
        }else {
            togglePlayPause();
        }
    }
    public void setSeekBarEnable(boolean enable) {
        seekBar.setEnabled(enable);
    }

    /**
     * The flag is set before the PlayerView is told, so the PlayerView sees the new state. No
     * PlayStateListener is called from here.
     */
    public void pause() {
        if (player != null) {
            paused = true;
            if (playbackControl != null) {
                playbackControl.switchPlayState(paused);
            }
            player.pause();
            updatePlayIcon();
        }
    }


    public void play() {
        if (player != null) {
            paused = false;
            if (playbackControl != null) {
                playbackControl.switchPlayState(paused);
            }
            player.start();
            updatePlayIcon();
        }
    }

    private void updatePlayIcon() {
        if (playPauseButton == null){//有时候controller还没有初始化完成
            return;
        }
        if (paused) {
            showStartIcon();
        } else {
            showPauseIcon();
        }
    }

    /**
     * dis is the target in milliseconds. Each call moves the bar and the label, but the player is
     * not sought until endSeek.
     */
    public void beginSeek(int dis) {
        if (player != null) {
            if (!seeking) {
                updatePausedState();
            }
            seeking = true;
            setProgressPosition(dis);
        }
    }

    public void endSeek() {
        if (player != null) {
            seeking = false;
            seekRunnable.run();
        }
    }

    private Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            // Seeks to the last stored position and resumes playback if it is stopped, so ending a
            // seek leaves the video playing even if it was paused.
            if (player != null && currentPosition >= 0) {
                player.seekTo(currentPosition);
                if (!player.isPlaying()) {
                    play();
                }
            }
        }
    };

    private void setProgressPosition(int dis) {
        // Targets past the total are dropped rather than clamped; for example, 65000 with a total
        // of 60000 leaves the bar and the label unchanged.
        if (dis <= totalTime) {
            seekBar.setProgress(dis);
            currentPosition = dis;
            currentTimeView.setText(DurationFormatter.formatDuration(dis));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void updatePausedState() {
        // With no player set, paused becomes false.
        if (player != null && !player.isPlaying()) {
            paused = true;
        } else {
            paused = false;
        }
    }

    /**
     * Called for changes to this view and to its ancestors, and the visibility is stored in every
     * case. Only this view itself turning VISIBLE resyncs the flag and the icon; any other change
     * hides the PlayerView's preview.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visibility = visibility;
        if (changedView == this && visibility == View.VISIBLE) {
            updatePausedState();
            updatePlayIcon();
        }else {
            if (playbackControl != null) {
                playbackControl.hideMonitorView();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Notified only from togglePlayPause, so direct play() or pause() calls and the seek paths
     * don't reach it.
     */
    public interface PlayStateListener {
        void onPause();

        void onStart();
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            TrackEventHelper.trackOnClick(v);
            VdsAgent.onClick(this, v);
            if (v == playPauseButton) {//开启／暂停
                togglePlayWithCheck();
            } else if (v == nextButton) {//播放下一个
                if (playbackControl != null) {
                    playbackControl.playNext();
                }
            } else if (v == backButton) {//后退5秒
                if (player != null){
                    // Uses the cached position rather than the player's, and doesn't update it.
                    // Near the start the target can be negative (3000 gives -2000), and it is
                    // passed to seekTo unchanged.
                    player.seekTo(getCurrentTime() - 5 *1000);
                    //如果是暂停状态下，则播放。
                    if(!player.isPlaying()){
                        play();
                    }
                }

            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public void setOnPauseOrStartListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    private PlayStateListener playStateListener;
    /**
     * The Handler is created with the constructing thread's Looper, which is why timer ticks are
     * routed through it.
     */
    private ProgressHandler progressHandler = new ProgressHandler(this);

    /**
     * Reads player, totalTime and playbackControl from the enclosing controller directly; the weak
     * reference is used only for the seek bar and the time display.
     */
    class ProgressHandler extends Handler {
        private WeakReference<MediaController> controllerRef;

        public ProgressHandler(MediaController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MediaController controller = controllerRef.get();
            // Sent only while the timer saw the player playing. The position is always stored, but
            // the bar, labels and PlayerView move only when both position and total are positive,
            // and playbackControl must be set by then.
            int position = player.getCurrentPosition();
            currentPosition = position;
            if (totalTime > 0 && position > 0) {
                controller.seekBar.setProgress(position);
                playbackControl.playPosition(position);
                controller.updateTimeDisplay(position, totalTime);
            }
        }
    }


    public boolean getVideoPlayStatus() {
        return paused;
    }

    class SeekListener implements MarkSeekBar.OnProgressChangedListener {
        @Override
        public void onProgressChanged(MarkSeekBar seekBar, float progress, boolean fromUser) {
            // The preview shows the dragged position text while the finger moves; the player's own
            // progress updates (each tick, the total set on prepare) only move the bar.
            draggingProgress = fromUser;
            // Fires for user drags and for programmatic setProgress alike; the float is truncated
            // to whole milliseconds and always replaces currentPosition and the label.
            currentPosition = (int) progress;
            String text = PlayTimeFormatter.getInstance().formatTime(currentPosition);
            currentTimeView.setText(text);
            if (playbackControl != null) {
                if (draggingProgress) {
                    playbackControl.showMonitorView(text, (int) progress);
                }
            }
        }

        @Override
        public void getProgressOnActionUp(MarkSeekBar seekBar, float progress) {
            draggingProgress = false;
            if (playbackControl != null) {
                playbackControl.hideMonitorView();
            }
            if (player != null) {
                player.seekTo((int) progress);
            }
            if (player != null && !player.isPlaying()) {
                play();
            }
            if (MediaController.this.seekBar.isPressed()) {
                MediaController.this.seekBar.setPressed(false);
            }
        }

    }


    /**
     * 设置题目信息
     */
    public void setSeekBarMark(List<ExerciseModel.ObjBean> input){
        List<Float> list = null;
        // Null input, or a call before inflation, sets nothing and keeps any earlier marks. Each
        // time point is taken as seconds and scaled to the bar's milliseconds, so 45 becomes
        // 45000f.
        if (input != null && seekBar != null){
            list = new ArrayList<>();
            for (ExerciseModel.ObjBean info: input){
                //视频点时间只按照秒进行处理
                list.add(info.getTimePoint()*1000f);
            }
            seekBar.setCustomArrayFloat(list);
        }

    }
}
