/*
 * Wraps a layout holding a SeekBar and a time label, with setters that pass a maximum, a progress
 * value and a start-time string straight to those widgets. The widgets are bound in initView, so
 * the setters depend on it having run first.
 */
package com.dramevel.koo_main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dramevel.koo_main.R;

public class SLSeekDetailView extends BaseLayout {

    private SeekBar currentTimeSeekBar;

    private TextView timeSecond;
    private int totalTime;
    private String endTime;

    public SLSeekDetailView(Context context) {
        super(context);
    }

    public SLSeekDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SLSeekDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        currentTimeSeekBar = findViewById(R.id.currentTime);
        timeSecond = findViewById(R.id.timeSecond);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sl_view_seekdetail;
    }

    @Override
    protected void initData() {

    }

    public void setData(int totalTime) {
        // Values passed to setProgressBarValue use the same units as this maximum; the SeekBar
        // clamps any value outside 0 to max.
        currentTimeSeekBar.setMax(totalTime);
    }

    public void setStartTime(String startTime) {

        // This is the only text the label shows; setEndTime only stores its value in a field.
        timeSecond.setText(startTime);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setProgressBarValue(int progress) {
        currentTimeSeekBar.setProgress(progress);
    }

    public void setSeekIconType(boolean state) {

    }
}
