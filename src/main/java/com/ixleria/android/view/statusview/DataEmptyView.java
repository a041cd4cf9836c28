/*
 * A centred TextView whose text is set from a string resource.
 */
package com.ixleria.android.view.statusview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * The text shown in place of an empty list.
 */
public class DataEmptyView extends AppCompatTextView {

    public DataEmptyView(Context context) {
        this(context, null);
    }

    public DataEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * textId must be a string resource id; setText(int) looks it up.
     */
    public void setDataNullTip(int textId) {
        setText(textId);
    }
}
