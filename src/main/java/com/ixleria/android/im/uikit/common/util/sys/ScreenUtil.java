/*
 * Reads the system display metrics, so no Context is needed; dip2px rounds to nearest, so 10dp at
 * density 1.5 gives 15px.
 */
package com.ixleria.android.im.uikit.common.util.sys;

import android.content.res.Resources;

/**
 * 屏幕尺寸
 */
public class ScreenUtil {

    public static int getDisplayWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
