/*
 * A RelativeLayout built from XML that inflates the view_not_loaded layout into itself; the
 * two-argument constructor delegates to the three-argument one with style 0.
 */
package com.dramevel.koo_common.sl_notloadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dramevel.koo_common.AppResources;

public class NotLoadedView extends RelativeLayout {

    public NotLoadedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotLoadedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, AppResources.LayoutRes.view_not_loaded, this);
    }

}
