package com.ixleria.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ring that fills with the progress out of a maximum, such as the played part of a recording.
 */
public class CustomCircleProgressBar extends CircleProgressBar {

    private int maxProgress = 100;

    public CustomCircleProgressBar(Context context) {
        super(context);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    @Override
    public void setProgress(int progress) {
        super.setProgress(maxProgress <= 0 ? 0 : (int) (100L * progress / maxProgress));
    }
}
