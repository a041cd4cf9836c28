/*
 * A text view with three live-status constants and a setLiveStatus method that accepts a status
 * but changes nothing, so it behaves as a plain AppCompatTextView.
 */
package com.ixleria.android.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class LiveCourseTipsTextView extends AppCompatTextView {
    /**
     * Status values for setLiveStatus, which neither checks nor stores them.
     */
    public static final int LIVE_STATUS_NOT_BEGIN = 1;
    public static final int LIVE_STATUS_LIVING_ON = 2;
    public static final int LIVE_STATUS_OTHERS = 3;

    public LiveCourseTipsTextView(Context context) {
        this(context, null);
    }

    public LiveCourseTipsTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCourseTipsTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLiveStatus(int status) {
        // The status is currently not displayed.
    }

}
