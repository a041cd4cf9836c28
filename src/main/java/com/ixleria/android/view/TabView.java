package com.ixleria.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A tab of a two-tab header: bold with a bar under it while selected.
 */
public class TabView extends TabLayoutIndicator {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
