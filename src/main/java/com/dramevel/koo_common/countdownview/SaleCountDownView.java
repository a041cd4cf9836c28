/*
 * Shows a message or a live-start label with a ticking hh:mm:ss countdown. The countingDown flag
 * records whether a count is in progress. startCountDown sets the flag, renders the time and posts
 * countDownTask, which decrements once a second. At zero the task clears the flag and hides the
 * view. setContentText clears the flag and cancels both tasks. onAttachedToWindow resumes ticking
 * only while the flag is set, and the setVisibility override arms hideTask on every VISIBLE call.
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

public class SaleCountDownView extends RelativeLayout {
    private TextView contentText;
    private TextView dateText;
    private int remainSeconds;
    /**
     * Set by startCountDown and cleared by setContentText and when the count ends;
     * onAttachedToWindow reads it to decide whether to resume.
     */
    private boolean countingDown;
    private Context context;

    public SaleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SaleCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(AppResources.Layout.view_sale_contdown, this);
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

        countingDown = false;
        handler.removeCallbacks(countDownTask);
        handler.removeCallbacks(hideTask);
    }

    /**
     * No-argument Handler, bound to the looper of the creating thread; countDownTask and hideTask
     * share it so removeCallbacks can cancel either.
     */
    private Handler handler = new Handler();

    public void startCountDown(int remainSeconds) {
        this.remainSeconds = remainSeconds;
        setCountDownShown(true);

        // Cancelling the old tick first stops a restart from leaving two chains that would each
        // subtract a second.
        handler.removeCallbacks(countDownTask);
        countingDown = true;
        dateText.setText(formatTime(remainSeconds));
        handler.postDelayed(countDownTask, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If the view was detached right after the count reached 0, the flag is still true, so the
        // reposted tick runs once more and hides the view.
        if (countingDown) {
            handler.removeCallbacks(countDownTask);
            handler.postDelayed(countDownTask, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the tick is removed; a queued hideTask can still fire after detach.
        handler.removeCallbacks(countDownTask);
        super.onDetachedFromWindow();
    }

    Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            // Reaching 0 or below hides the view. Start 2 shows 02, 01 and 00, then GONE a second
            // later.
            if (remainSeconds <= 0) {
                // Cleared before hiding so a later reattach does not restart a finished count.
                countingDown = false;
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

        // Worked example: 86399 gives minutes 1439 and hour 23, then minutes 59 and 86399 - 82800
        // - 3540 = 59 seconds, so 23:59:59.
        int minutes = seconds / 60;
        int hour = minutes / 60;
        // Anything from 360000 seconds up would need three hour digits, so it is capped.
        if (hour > 99) {
            return "99:59:59";
        }
        minutes = minutes % 60;
        int finalSeconds = seconds - (hour * 60 * 60) - (minutes * 60);
        return padTwoDigits(hour) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(finalSeconds);
    }

    public static String padTwoDigits(int n) {
        // Pads only 0 to 9; 5 gives 05, while 42 and negatives are returned unchanged.
        return (n >= 00 && n < 10) ? "0" + Integer.toString(n) : n + "";
    }
}
