package com.dramevel.chat.BarrageModule.util;

import android.content.Context;

/**
 * The screen width, for the barrage's travel.
 */
public class ScreenUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
