/*
 * Shows a playback SeekBar and a time label from view_seekdetail. Callers set the bar's maximum
 * with setData, move it with setProgressBarValue and set the label text with setStartTime.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramevel.koo_main.R;

/**
 * 视频播放的进度条和时间显示
 */
public class SeekDetailView extends BaseLayout {

    private SeekBar currentTimeSeekBar;
    private TextView timeSecond;
    private int totalTime;
    private String endTime;

    public SeekDetailView(Context context) {
        super(context);
    }

    public SeekDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        currentTimeSeekBar = (SeekBar) findViewById(R.id.currentTime);
        timeSecond = (TextView) findViewById(R.id.timeSecond);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_seekdetail;
    }

    public void setData(int totalTime) {
        // Progress values passed later must use the same unit as this maximum.
        currentTimeSeekBar.setMax(totalTime);
    }
    public void setStartTime(String startTime) {
        timeSecond.setText(startTime);
    }
    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
    public void setProgressBarValue(int seek) {
        // SeekBar clamps values outside 0 to the maximum, so an overshoot shows as a full bar.
        currentTimeSeekBar.setProgress(seek);
    }

    public void setSeekIconType(boolean isLiveOrVod){

    }
}
