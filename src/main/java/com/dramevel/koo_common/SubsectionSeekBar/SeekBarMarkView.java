/*
 * Inflates the same mark layout used by SeekBarMarkLayout directly into itself, as a static mark
 * with no positioning or click handling.
 */
package com.dramevel.koo_common.SubsectionSeekBar;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;

public class SeekBarMarkView extends RelativeLayout {
    public SeekBarMarkView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarMarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {

        inflate(getContext(), AppResources.LayoutRes.view_seekbar_mark, this);
    }

}
