/*
 * A Switch whose only constructor, the attribute-taking one used by layout inflation, swaps in the
 * module's thumb selector and gray track drawables right after superclass setup.
 */
package com.dramevel.koo_common.sl_switchview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.dramevel.koo_common.R;

public class KooSwitchView extends Switch{

    public KooSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    @TargetApi(16)
    private void applyStyle() {
        this.setThumbResource(R.drawable.switch_thumb_selector);
        this.setTrackResource(R.drawable.switch_track_gray);
    }
}
