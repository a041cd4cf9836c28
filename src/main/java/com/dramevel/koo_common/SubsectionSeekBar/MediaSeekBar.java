/*
 * Bare RelativeLayout subclass that adds no behaviour of its own; both constructors just pass
 * through to the superclass.
 */
package com.dramevel.koo_common.SubsectionSeekBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaSeekBar extends RelativeLayout {

    public MediaSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
