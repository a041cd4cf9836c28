/*
 * Shows either a plain message or a live-start label with an hh:mm:ss countdown that ticks once a
 * second. startCountDown renders the time and posts countDownTask. That task decrements
 * remainSeconds, re-renders through formatTime and reposts itself until the count runs out, then
 * hides the whole view. setContentText switches back to the message and cancels both pending
 * tasks. Because setVisibility is overridden, every VISIBLE call also arms hideTask. Attaching and
 * detaching resume and pause the tick.
 */
package com.dramevel.koo_common.countdownview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;

public class CountDownView extends RelativeLayout {
    private Context context;
    private TextView contentText;
    private TextView dateText;
    /**
     * Seconds still to show; only the tick task decrements it, so it keeps its value while the
     * view is detached.
     */
    private int remainSeconds;

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(AppResources.Layout.view_contdown, this);
        contentText = (TextView) findViewById(AppResources.IdRes.contentText);
        dateText = (TextView) findViewById(AppResources.IdRes.dateText);
    }

    private void setCountDownShown(boolean shown) {
        if (shown) {
            dateText.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(dateText, VISIBLE);
            contentText.setText("距直播开始");
        } else {
            dateText.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(dateText, GONE);
        }
    }

    public void setContentText(String text) {
        contentText.setText(text);
        setCountDownShown(false);

        handler.removeCallbacks(countDownTask);
        handler.removeCallbacks(hideTask);
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view; both tasks share it, which lets removeCallbacks cancel either one.
     */
    private Handler handler = new Handler();
    public void startCountDown(int remainSeconds) {
        this.remainSeconds = remainSeconds;
        setCountDownShown(true);

        // Dropping any pending tick first keeps repeated calls from running two chains that would
        // each subtract a second per second.
        handler.removeCallbacks(countDownTask);
        dateText.setText(formatTime(remainSeconds));
        handler.postDelayed(countDownTask, 1000);
    }

    Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // The loop stops once the count is 0 or below. For example, 3 shows 03, 02, 01 and
            // 00, then the view goes GONE one second later.
            if (remainSeconds <= 0) {
                handler.removeCallbacks(countDownTask);
                handler.removeCallbacks(hideTask);
                setVisibility(GONE);
                return;
            }

            remainSeconds--;
            dateText.setText(formatTime(remainSeconds));
            handler.postDelayed(countDownTask, 1000);
        }
    };

    @Override
    public void setVisibility(int visibility) {
        // 显示后5秒自动隐藏
        if (visibility == VISIBLE) {
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, 5000);
        }
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only a countdown that is on screen and still has time left; the one-second delay
        // restarts the current second instead of skipping it.
        if (dateText.getVisibility() == VISIBLE && remainSeconds > 0) {
            handler.removeCallbacks(countDownTask);
            handler.postDelayed(countDownTask, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the tick is cancelled here; a pending hideTask stays queued.
        handler.removeCallbacks(countDownTask);
        super.onDetachedFromWindow();
    }

    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    private String formatTime(int seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        }

        // Worked example: 3725 gives minutes 62 and hour 1, then minutes 2 and 3725 - 3600 - 120 =
        // 5 seconds, so 01:02:05.
        int minutes = seconds / 60;
        int hour = minutes / 60;
        // Three-digit hours would not fit the two-digit field, so 360000 seconds or more is
        // capped.
        if (hour > 99) {
            return "99:59:59";
        }
        minutes = minutes % 60;
        int finalSeconds = seconds - (hour * 60 * 60) - (minutes * 60);
        return padTwoDigits(hour) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(finalSeconds);
    }

    public static String padTwoDigits(int n) {
        // Only 0 to 9 get a leading zero; 7 gives 07, while 12 and negative values come back as
        // plain digits.
        return (n >= 00 && n < 10) ? "0" + Integer.toString(n) : n + "";
    }
}
