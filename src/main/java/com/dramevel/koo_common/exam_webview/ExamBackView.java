package com.dramevel.koo_common.exam_webview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;

/**
 * Layout container whose only job is to inflate the exam back-button layout into itself on
 * construction.
 */
public class ExamBackView extends RelativeLayout {
    public ExamBackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamBackView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int layoutId = AppResources.LayoutRes.view_exam_back;
        // Passing this as the root attaches the inflated views directly as children of this view.
        inflate(context, layoutId, this);
    }
}
