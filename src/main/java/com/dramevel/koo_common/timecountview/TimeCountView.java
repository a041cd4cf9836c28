/*
 * Shows a mm:ss countdown that ticks once per second on a Handler tied to the constructing
 * thread's Looper. setCountTime resets the look, stores the seconds clamped to 3599 and schedules
 * tickRunnable. tickRunnable decrements, redraws and reschedules itself, and from 5 seconds left
 * the box turns red and blinks. When a tick finds nothing left, it notifies the finish listener,
 * stops blinking and hides the view; stopCountDown ends early with no notification. setAlignRight
 * moves the box between the top-right corner and the top center.
 */
package com.dramevel.koo_common.timecountview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_common.util.DensityUtils;
import com.dramevel.koo_log.KLog;

/**
 * 通用计时器
 */

public class TimeCountView extends RelativeLayout {

    private RelativeLayout countDownBox;//计时整体布局
    private TextView countDownText;//计时Tv
    private ObjectAnimator blinkAnimator;//倒计时闪烁动画

    private int remainingSeconds;  //剩余秒数


    /**
     * Looper.myLooper() is the looper of the thread running the constructor, so ticks and their
     * view updates run on that thread.
     */
    private Handler handler = new Handler(Looper.myLooper());
    Runnable tickRunnable = new Runnable() {
        public void run() {
            // The tick that reaches 0 shows "00:00" and schedules once more; the next tick
            // finishes, so the callback comes about one second after 00:00 appears.
            if (TimeCountView.this.remainingSeconds <= 0) {
                TimeCountView.this.handler.removeCallbacks(TimeCountView.this.tickRunnable);
                if (TimeCountView.this.countFinishListener != null) {
                    TimeCountView.this.countFinishListener.onCountDownFinished();
                }
                TimeCountView.this.stopBlinking();
                TimeCountView.this.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(TimeCountView.this, View.GONE);
                return;
            }
            TimeCountView timeCountView = TimeCountView.this;
            timeCountView.remainingSeconds = timeCountView.remainingSeconds - 1;
            TimeCountView.this.countDownText.setText(TimeCountView.this.formatTime(TimeCountView.this.remainingSeconds));
            // Blinking starts only on the step to exactly 5; a count started at 5 or less begins
            // blinking in setCountTime instead.
            if (TimeCountView.this.remainingSeconds == 5) {
                TimeCountView.this.startBlinking();
            }
            TimeCountView.this.scheduleNextTick();
        }
    };

    public TimeCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), AppResources.LayoutRes.lm_view_time_count, this);
        countDownBox = findViewById(AppResources.IdRes.count_down_rl_box);
        countDownText = findViewById(AppResources.IdRes.count_down_tv);
        countDownBox.setBackgroundResource(AppResources.DrawableRes2.bg_ronded_countdown_green);

    }


    /**
     * 倒计时剩余5s时开始闪烁动画
     */
    private void startBlinking() {
        // Alpha goes from 1.0 to 0.6 and back each second, repeating until cancelled, while the
        // background switches to red.
        blinkAnimator = ObjectAnimator.ofFloat(countDownBox, "alpha", 1.0f, 0.6f, 1.0f);
        blinkAnimator.setDuration(1000L);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        countDownBox.setBackgroundResource(AppResources.DrawableRes2.bg_ronded_countdown_red);
        blinkAnimator.start();
    }


    /**
     * 停止闪烁动画
     */
    private void stopBlinking() {
        if (blinkAnimator != null) blinkAnimator.cancel();

    }


    /**
     * 外部调用 设置时间
     */
    public void setCountTime(int seconds) {
        if (seconds <= 0) {
            KLog.info("time数值不能小于等于0");
            return;
        }
        resetView();
        // 3599 seconds is 59:59, the largest value formatTime can show.
        this.remainingSeconds = seconds <= 3599 ? seconds : 3599;
        this.handler.removeCallbacks(this.tickRunnable);
        this.countDownText.setText(formatTime(seconds));
        scheduleNextTick();
        if (seconds <= 5) startBlinking();
    }


    /**
     * 重置view
     */
    private void resetView() {
        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        this.handler.removeCallbacks(this.tickRunnable);
        stopBlinking();
        countDownBox.setAlpha(1f);
        countDownBox.setBackgroundResource(AppResources.DrawableRes2.bg_ronded_countdown_green);
    }


    public void stopCountDown() {
        setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(this, View.GONE);
        this.handler.removeCallbacks(this.tickRunnable);
        stopBlinking();
    }


    public interface OnCountDownFinishListener {
        void onCountDownFinished();
    }


    OnCountDownFinishListener countFinishListener;

    public void setOnTimeCountLinstener(OnCountDownFinishListener listener) {
        countFinishListener = listener;
    }

    public void setAlignRight(boolean isRight) {
        if (isRight) {
            alignRight();
        } else {
            alignCenter();
        }
    }

    @SuppressLint("NewApi")
    private void alignCenter() {
        LayoutParams lp = (LayoutParams) countDownBox.getLayoutParams();
        // removeRule needs API 17, hence the lint suppression; clearing the other rule first keeps
        // right and center alignment from both applying.
        lp.removeRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.rightMargin = DensityUtils.dpToPx(getContext(), 0f);
        lp.topMargin = DensityUtils.dpToPx(getContext(), 38f);
        countDownBox.setLayoutParams(lp);
    }

    @SuppressLint("NewApi")
    private void alignRight() {
        LayoutParams lp = (LayoutParams) countDownBox.getLayoutParams();
        lp.removeRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.rightMargin = DensityUtils.dpToPx(getContext(), 10f);
        lp.topMargin = DensityUtils.dpToPx(getContext(), 40f);
        countDownBox.setLayoutParams(lp);
    }

    private void scheduleNextTick() {
        long uptimeMillis = SystemClock.uptimeMillis();
        // Aligns to the next whole second of uptime: at 12345 ms the tick is posted for 13000 ms,
        // so the first step can come in less than a second.
        long nextTickTime = uptimeMillis + (1000 - uptimeMillis % 1000);
        handler.postAtTime(this.tickRunnable, nextTickTime);
    }

    /**
     * For example, 125 seconds gives 2 minutes and "02:05"; 3600 or more gives "59:59", and zero
     * or less gives "00:00".
     */
    private String formatTime(int leftTime) {
        if (leftTime <= 0) {
            return "00:00";
        }
        int minutes = leftTime / 60;
        String time = "";
        if (minutes < 60) {
            // With minutes below 60 the modulo changes nothing; subtracting minutes2 * 60 leaves
            // the seconds part.
            int minutes2 = minutes % 60;
            time = padTwoDigits(minutes2) + ":" + padTwoDigits(leftTime - (minutes2 * 60));
        } else {
            time = "59:59";
        }
        return time;
    }

    private String padTwoDigits(int value) {
        // Pads only 0 to 9; negative values and values of 10 or more come back as plain digits.
        if (value < 0 || value >= 10) {
            return "" + value;
        }
        return "0" + Integer.toString(value);
    }


}
