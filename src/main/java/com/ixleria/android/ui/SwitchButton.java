package com.ixleria.android.ui;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The app's on/off switch.
 */
public class SwitchButton extends SwitchCompat {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * SwitchCompat animates its thumb for a fixed time, so the requested duration is not applied.
     */
    public void setAnimationDuration(long duration) {
    }
}
