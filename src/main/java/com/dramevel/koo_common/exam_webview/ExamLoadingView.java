/*
 * Loading overlay for an exam page that runs a staged animation and switches to a timeout state
 * with a reload option. Starting, either on construction or when made visible, plays the first
 * animation once, then a second animation for three seconds, then a third that stays up. A
 * 20-second timeout runs alongside and replaces the animation with a timeout image. All stage
 * transitions run through one Handler, and listener callbacks report reload, timeout and back
 * clicks to the host.
 */
package com.dramevel.koo_common.exam_webview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ExamLoadingView extends RelativeLayout {
    public ExamLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public ExamLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    ImageView loadingImage;
    ImageView backImage;
    TextView hintText;
    TextView reloadText;
    private Runnable firstFrameRunnable;
    private Runnable secondFrameRunnable;
    /**
     * Bound to the constructing thread's looper, so the view must be built on a thread that has
     * one, normally the main thread.
     */
    Handler handler = new Handler(Looper.myLooper());
    private final long stageDelayMillis = 3000;
    /**
     * The timeout is measured from the most recent start of the first stage.
     */
    private final long timeoutMillis = 20*1000;
    private OnLoadingListener loadingListener;

    private void initViews() {
        inflate(getContext(), AppResources.LayoutRes.view_exam_loading, this);
        loadingImage = findViewById(AppResources.IdRes.iv_exam_loading);
        backImage = findViewById(AppResources.IdRes.exam_loading_iv_back);
        hintText = findViewById(AppResources.IdRes.tv_exam_hint);
        reloadText = findViewById(AppResources.IdRes.tv_exam_reload);
        // Reload notifies the listener first and then restarts the whole sequence, which also
        // restarts the timeout.
        reloadText.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (loadingListener != null) {
                    loadingListener.onReload();
                }
                startFirstFrame();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        backImage.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                if (loadingListener != null) {
                    loadingListener.onBack();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        startFirstFrame();
    }


    /**
     * Stops whatever animation is running, shows the static timeout image, reveals the reload
     * button and tells the listener.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            Drawable drawable = loadingImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            loadingImage.setImageResource(AppResources.DrawableRes.exam_loading_timeout);
            hintText.setText("");
            reloadText.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(reloadText, VISIBLE);
            if (loadingListener != null) {
                loadingListener.onTimeout();
            }
        }
    };

    private void scheduleTimeout() {
        // Removing first keeps a single pending timeout, so each restart pushes the deadline
        // forward instead of stacking timeouts.
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    private void startFirstFrame() {
        scheduleTimeout();
        reloadText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(reloadText, GONE);
        loadingImage.setImageResource(AppResources.DrawableRes.animlist_exam_loading_first);
        // The cast relies on the drawable resource being an animation-list; any other drawable
        // would throw ClassCastException here.
        final AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
        animation.start();

        // Second stage starts once all frames of the first animation have played.
        int totalDuration = 0;
        // Sums the per-frame durations to get the first stage's length; frames of 100, 100 and 200
        // ms delay the second stage by 400 ms.
        for (int i = 0; i < animation.getNumberOfFrames(); i++) {
            totalDuration += animation.getDuration(i);
        }
        firstFrameRunnable = new Runnable() {
            @Override
            public void run() {
                animation.stop();
                startSecondFrame();
            }
        };
        handler.removeCallbacks(firstFrameRunnable);
        handler.postDelayed(firstFrameRunnable, totalDuration);
    }

    private void startSecondFrame() {
        loadingImage.setImageResource(AppResources.DrawableRes.animlist_exam_loading_secound);
        hintText.setText("");
        final AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
        animation.start();
        // After stageDelayMillis (3000 ms), this stage hands over to the third.
        secondFrameRunnable = new Runnable() {
            @Override
            public void run() {
                animation.stop();
                startThirdFrame();
            }
        };
        handler.removeCallbacks(secondFrameRunnable);
        handler.postDelayed(secondFrameRunnable, stageDelayMillis);
    }

    /**
     * Last stage: nothing is scheduled after it, so it stays up until the timeout fires or the
     * view is hidden.
     */
    private void startThirdFrame() {
        loadingImage.setImageResource(AppResources.DrawableRes.animlist_exam_loading_third);
        hintText.setText("");
        final AnimationDrawable animation = (AnimationDrawable) loadingImage.getDrawable();
        animation.start();
    }

    public void setOnLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Each visibility change resets the child views. GONE then stops the animation and cancels
        // all pending runnables. Any other value, INVISIBLE included, restarts the sequence from
        // the first stage.
        super.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(this, visibility);
        resetViews();
        if (visibility == View.GONE) {
            Drawable drawable = loadingImage.getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
            handler.removeCallbacks(timeoutRunnable);
            if (firstFrameRunnable != null) {
                handler.removeCallbacks(firstFrameRunnable);
            }
            if (secondFrameRunnable != null) {
                handler.removeCallbacks(secondFrameRunnable);
            }
        } else {
            startFirstFrame();
        }
    }

    /**
     * Returns the children to their idle look: reload hidden, hint cleared and the static first
     * loading image shown.
     */
    public void resetViews() {
        reloadText.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(reloadText, GONE);
        hintText.setText("");
        loadingImage.setImageResource(AppResources.DrawableRes.exam_loading_01);
    }

    /**
     * Host callbacks. onReload fires before the restart, onTimeout fires after the timeout UI is
     * shown, and onBack fires on the back icon.
     */
    public interface OnLoadingListener {
        void onReload();

        void onTimeout();

        void onBack();
    }

}
