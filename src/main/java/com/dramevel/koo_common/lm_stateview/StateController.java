/*
 * Coordinates the call-state views and the small player layout from a single state string.
 * setCurrentState resizes the student box and sets the drag modes on the PlayerSmallLayout. It
 * then passes the state either to the single MediaVerStateView (media mode, the default) or to
 * both the AudioStateView and the VideoStateView, each of which hides itself for states that are
 * not its own. A reusable CountDownTimer counts from 30 down to 0 on all three views and then
 * reports onTimeOut. hangUp cancels the timer, applies "hangup" and hides every view.
 */
package com.dramevel.koo_common.lm_stateview;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.lm_playerlayout.PlayerSmallLayout;

/**
 * desc 状态控制器
 */
public class StateController {

    private MediaVerStateView mediaView;

    private AudioStateView audioView;

    private VideoStateView videoView;

    private PlayerSmallLayout playerLayout;

    /**
     * True selects the single media view; false selects the separate audio and video views held by
     * the player layout.
     */
    private boolean mediaMode = true;

    private CallStateListener stateListener;

    /**
     * Starts as "hangup", which every view treats as a state that hides it.
     */
    private String currentState = "hangup";

    /**
     * 倒计时
     */
    private CountDownTimer countdownTimer;

    /**
     * startCountdown resets this to 30 before each run; onTick shows the current value and then
     * decrements it.
     */
    private int countdownSeconds = 31;

    public StateController(PlayerSmallLayout playerLayout, MediaVerStateView mediaView) {
        this.playerLayout = playerLayout;
        // The casts rely on PlayerSmallLayout returning its AudioStateView and VideoStateView
        // through these ViewGroup getters.
        this.audioView = (AudioStateView) playerLayout.getAudioStateView();
        this.videoView = (VideoStateView) playerLayout.getVideoStateView();
        this.mediaView = mediaView;
    }

    public void setMediaMode(boolean yes) {
        if (this.mediaMode == yes) return;
        this.mediaMode = yes;
        // Reapplies the current state so the views of the newly selected mode pick it up. The
        // views of the other mode receive no setState, so the lines below hide them directly.
        setCurrentState(currentState);
        if (mediaMode) {
            audioView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(audioView, View.GONE);
            videoView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(videoView, View.GONE);
            // For "hangup", setState has already hidden the media view, so it is forced visible
            // only for live states.
            if (!currentState.equals("hangup")) {
                mediaView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mediaView, View.VISIBLE);
            }
        } else {
            mediaView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mediaView, View.GONE);
        }
    }

    public void setCurrentState(String state) {
        currentState = state;

        // 设置布局状态
        if (playerLayout != null) {
            // Example: "video_connected" collapses the student box and enables both drag modes.
            // "audio_connected" expands the box and sets only the teacher mode. "audio_connecting"
            // and "hangup" fall to the last branch.
            if (state.equals("video_connecting") ||
                    state.equals("video_connected")) {
                // 压缩学生区
                playerLayout.collapseStudentBox();
                playerLayout.setTeacherMode(true);
                playerLayout.setStudentMode(true);
            } else if (state.equals("audio_connected")) {
                // 展开学生区
                playerLayout.expandStudentBox();
                playerLayout.setTeacherMode(true);
            } else {
                // 压缩学生区
                playerLayout.collapseStudentBox();
                playerLayout.setTeacherMode(false);
                playerLayout.setStudentMode(false);
            }
        }

        // 设置状态视图
        if (mediaView != null && mediaMode) {
            mediaView.setState(state);
        }

        // Both separate views receive every state. For "audio_connected", the audio view shows and
        // the video view hides through its default branch.
        if (audioView != null && !mediaMode) {
            audioView.setState(state);
        }

        if (videoView != null && !mediaMode) {
            videoView.setState(state);
        }
    }


    public String getCurrentState() {
        return currentState;
    }

    /**
     * 控制倒计时显示/隐藏
     */
    public void setCountdownVisibility(int visibility) {
        // Applies to the media view and the video view; the audio view's countdown visibility
        // follows its own setState.
        mediaView.setCountdownVisibility(visibility);

        videoView.setCountdownVisibility(visibility);
    }

    public void setOnStateViewListener(CallStateListener stateListener) {
        this.stateListener = stateListener;

        // All three views share the same listener instance, so a hang-up from any of them reaches
        // one place.
        mediaView.setOnStateViewListener(stateListener);

        audioView.setOnStateViewListener(stateListener);

        videoView.setOnStateViewListener(stateListener);
    }

    /**
     * 开启倒计时
     */
    public void startCountdown() {
        // Cancelling first means a second call restarts the count from 30 instead of running two
        // countdowns.
        cancelCountdown();
        countdownSeconds = 30;
        if (countdownTimer == null) {
            // The 35-second span leaves room for all 31 ticks, from 30S down to 0S. The early
            // cancel below also stops the timer's own onFinish from reporting a second timeout.
            countdownTimer = new CountDownTimer(35 * 1000L, 1000L) {
                @SuppressLint("SetTextI18n")
                @Override
                public void onTick(long millisUntilFinished) {
                    String seconds = String.valueOf(countdownSeconds--) + "S";
                    mediaView.setCountdownTime(seconds);
                    audioView.setCountdownTime(seconds);
                    videoView.setCountdownTime(seconds);
                    // Example: the tick that shows "0S" leaves countdownSeconds at -1, so onFinish
                    // runs here and the timer is cancelled.
                    if (countdownSeconds < 0) {
                        onFinish();
                        countdownTimer.cancel();
                    }
                }

                @Override
                public void onFinish() {
                    if (stateListener != null) {
                        stateListener.onTimeOut();
                    }
                }
            };
        }
        countdownTimer.start();
    }

    /**
     * 挂断
     */
    public void hangUp() {
        cancelCountdown();

        // "hangup" collapses the student box, clears both drag modes and makes the views of the
        // active mode hide themselves.
        setCurrentState("hangup");

        // The views of the inactive mode did not receive the state above, so all three are hidden
        // explicitly.
        audioView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(audioView, View.GONE);

        videoView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(videoView, View.GONE);

        mediaView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mediaView, View.GONE);
    }

    /**
     * 取消倒计时
     */
    public void cancelCountdown() {
        // Does nothing before the first startCountdown, because the timer is only created there.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

}
