/*
 * Forwards a named event to Umeng's MobclickAgent with the caller's context.
 */
package com.ixleria.android.utils.download;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计工具类
 */
public class UmengTracker {

    public static void trackUmengEvent(Context context, String event) {
        MobclickAgent.onEvent(context, event);
    }
}
