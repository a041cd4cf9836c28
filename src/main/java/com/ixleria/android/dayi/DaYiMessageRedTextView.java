/*
 * Text view that shows any text longer than two characters as "···", such as a count of 128, while
 * null and shorter text pass through unchanged.
 */
package com.ixleria.android.dayi;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.widget.TextView;

public class DaYiMessageRedTextView extends AppCompatTextView {
    public DaYiMessageRedTextView(Context context,  @Nullable AttributeSet attrs) {
        // Passes style attribute 0, so no default style attribute is applied.
        this(context, attrs,0);
    }

    public DaYiMessageRedTextView(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text,   TextView.BufferType type) {
        super.setText(text != null && text.length()>2?"···":text, type);
    }
}
