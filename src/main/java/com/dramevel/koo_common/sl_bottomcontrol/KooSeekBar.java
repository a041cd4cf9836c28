/*
 * Wraps two SeekBar layouts, a full one and a vertical one, each with position and duration
 * labels, and shows one at a time through showFull and showVertical. Every setter writes the same
 * value to both, so either can be shown without resyncing, and both share one change listener. A
 * masking flag, read by touch listeners on each bar, stops drags while it is set.
 */
package com.dramevel.koo_common.sl_bottomcontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources.IdRes;
import com.dramevel.koo_common.AppResources.LayoutRes;

/**
 * 底部播放进度条
 */
public class KooSeekBar extends RelativeLayout {

    View fullLayout;
    View verticalLayout;

    SeekBar fullSeekBar;
    SeekBar verticalSeekBar;

    TextView fullPosition;
    TextView verticalPosition;
    TextView fullDuration;
    TextView verticalDuration;

    String startTime;
    String endTime;

    /**
     * Copies of the last values passed to the setters. The getters read the full SeekBar instead.
     */
    int max = 100;
    int progress = 0;
    int secondaryProgress = 0;

    public KooSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KooSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Read on every touch event, so setMasking takes effect from the next event without
     * re-registering listeners.
     */
    private boolean masking = false;
    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        fullLayout = inflate(getContext(), LayoutRes.view_seekbar_full, null);
        fullSeekBar = fullLayout.findViewById(IdRes.sl_seekbar);
        fullPosition = fullLayout.findViewById(IdRes.position);
        fullDuration = fullLayout.findViewById(IdRes.duration);
        addView(fullLayout);

        verticalLayout = inflate(getContext(), LayoutRes.view_seekbar_vertical, null);
        verticalSeekBar = verticalLayout.findViewById(IdRes.sl_seekbar);
        verticalPosition = verticalLayout.findViewById(IdRes.position);
        verticalDuration = verticalLayout.findViewById(IdRes.duration);
        addView(verticalLayout);

        // Starts in vertical mode, matching the vertical bar that BottomControlView shows first.
        fullLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fullLayout, View.GONE);

        fullSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event before the SeekBar sees it, so the thumb
                // cannot move. Returning false lets the SeekBar handle it.
                return masking;
            }
        });

        verticalSeekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return masking;
            }
        });
    }

    public void showFull() {
        fullLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(fullLayout, View.VISIBLE);
        verticalLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(verticalLayout, View.GONE);
    }

    public void showVertical() {
        verticalLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(verticalLayout, View.VISIBLE);
        fullLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fullLayout, View.GONE);
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
        fullPosition.setText(startTime);
        verticalPosition.setText(startTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
        fullDuration.setText(endTime);
        verticalDuration.setText(endTime);
    }

    public void setMax(int max) {
        this.max = max;
        fullSeekBar.setMax(max);
        verticalSeekBar.setMax(max);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        fullSeekBar.setProgress(progress);
        verticalSeekBar.setProgress(progress);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = secondaryProgress;
        fullSeekBar.setSecondaryProgress(secondaryProgress);
        verticalSeekBar.setSecondaryProgress(secondaryProgress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // A null listener is ignored, so this cannot clear a listener already set.
        if (null != listener && fullSeekBar != null && verticalSeekBar != null) {
            fullSeekBar.setOnSeekBarChangeListener(listener);
            verticalSeekBar.setOnSeekBarChangeListener(listener);
        }
    }

    public void setMasking(boolean masking) {
        this.masking = masking;
    }

    public int getProgress() {
        // Reads the full bar. setProgress writes the same value to both bars, so values set from
        // code agree.
        return fullSeekBar.getProgress();
    }

    public int getMax() {
        return fullSeekBar.getMax();
    }
}
