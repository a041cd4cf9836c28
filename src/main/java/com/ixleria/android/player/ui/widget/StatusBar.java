package com.ixleria.android.player.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The bar across the top of the full-screen player (title and system status); shown and hidden
 * with the controls.
 */
public class StatusBar extends LinearLayout {
    public StatusBar(Context context) {
        super(context);
    }

    public StatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
