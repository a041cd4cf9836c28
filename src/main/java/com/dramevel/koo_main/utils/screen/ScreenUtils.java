/*
 * Classifies a device rotation angle in degrees as landscape or portrait, requests a matching
 * orientation on an Activity, and checks whether the app's process is in the background. degreee
 * widens a dead band around each 45-degree boundary, so angles near a diagonal match neither class
 * and leave the orientation alone. lastOrientation records the last orientation requested, and
 * initOrientation resets it to -1.
 */
package com.dramevel.koo_main.utils.screen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;

import java.util.List;

/**
 * 横竖屏幕的处理
 */
public class ScreenUtils {
    public static int degreee = 20;
    public static int lastOrientation = -1;

    /**
     * With degreee 20 this accepts 66..114 and 246..294, because the bounds 65/115 and 245/295 are
     * exclusive.
     */
    public static boolean isHorizScreen(int nowOrientation) {
        if (nowOrientation > 45 + degreee && nowOrientation < 135 - degreee || nowOrientation > 225 + degreee && nowOrientation < 315 - degreee) {
            return true;
        }

        return false;
    }

    /**
     * With degreee 20 this accepts 0..25, 155..205 and 335 upward, so values such as 30 or 120 are
     * neither vertical nor horizontal.
     */
    public static boolean isVerticalScreen(int nowOrientation) {
        if (nowOrientation >= 0 && nowOrientation <= 45 - degreee || nowOrientation >= 315 + degreee
                || nowOrientation >= 135 + degreee && nowOrientation <= 225 - degreee) {
            return true;
        }

        return false;
    }

    public static void initOrientation() {
        lastOrientation = -1;
    }

    /**
     * Returns true on every path. -10 forces portrait and -300 forces landscape whatever the
     * angle. Otherwise 66..114 gives reverse landscape, 155..205 portrait, 246..294 landscape, and
     * 0..25 or 335..360 portrait. Any other value, such as 40 or 400, requests nothing.
     */
    public static boolean setActivityVerticalScreen(Activity activity, Boolean checkScreen, int nowOrientation) {
        if (nowOrientation == -10) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            return true;
        } else if (nowOrientation == -300) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            return true;
        } else {
            if (nowOrientation <= 45 + degreee || nowOrientation >= 135 - degreee) {
                if (nowOrientation >= 135 + degreee && nowOrientation <= 225 - degreee) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    return true;
                } else if (nowOrientation > 225 + degreee && nowOrientation < 315 - degreee) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    return true;
                } else if (nowOrientation < 315 + degreee || nowOrientation > 360) {
                    if (nowOrientation >= 0 && nowOrientation <= 45 - degreee) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                        return true;
                    }
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    lastOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    return true;
                }
            } else {
                // Reached only for 66..114, where the outer test fails.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                lastOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                return true;
            }

            return true;
        }
    }

    /**
     * 判断程序在后台还是在前台
     */
    public static boolean isBackground(Context context) {
        // Only the entry whose process name equals the package name is checked, and only
        // IMPORTANCE_BACKGROUND counts as background. If no process matches, or any exception is
        // thrown while scanning, the result is false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        try {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(context.getPackageName())) {
                    if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }


}
