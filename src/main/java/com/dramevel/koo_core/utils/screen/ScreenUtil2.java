/*
 * Measures the usable screen height of an activity in pixels. On Lollipop and later it starts from
 * the display's real height, system decorations included. It subtracts the navigation bar only
 * when three checks agree: the system config says a bar is shown, the decor view reports a nonzero
 * inset under the right window flags, and the real height exceeds the resource metrics height.
 * Older versions return Display.getHeight() directly.
 */
package com.dramevel.koo_core.utils.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 返回屏幕的高度，需要the fullscreen dimensions to include all screen decor区别.
 */

public class ScreenUtil2 {

    public static int getScreenHeight(Activity activity){
        int screenHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metric);
            screenHeight = metric.heightPixels;
            if (isNavigationBarShown(activity)) {//是否有底部导航栏
                if (hasBottomInset(activity)) {//底部导航栏是否有inset
                    if(hasNavigationBar(activity)){
                        // The bar height is the real height minus the metrics height: with a real
                        // height of 2340 and a metrics height of 2208, the result is 2340 - 132 =
                        // 2208. hasNavigationBar only passes when that difference is positive.
                        screenHeight = screenHeight - (ScreenUtil2.getRealHeight(activity) - ScreenUtil2.getDisplayHeight(activity));
                    }
                }
            }
        } else {
            // Before Lollipop the plain display height is returned with no navigation bar
            // adjustment.
            Display d = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 为获取屏幕宽、高
            screenHeight = d.getHeight();//获取屏幕高度
        }
        return screenHeight;
    }

    /**
     * 获取手机实际的高度
     * @param context
     * @return
     */
    private static int getRealHeight(Context context){
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 为获取屏幕宽、高
        Point outPoint = new Point();
        // From KitKat the full physical size is read with getRealSize; earlier versions fall back
        // to getSize, which can leave out decor such as a navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 可能有虚拟按键的情况
            d.getRealSize(outPoint);
        } else {// 不可能有虚拟按键
            d.getSize(outPoint);
        }
        return outPoint.y;
    }

    /**
     * 获取手机实际的宽度
     * @param context
     * @return
     */
    private static int getRealWidth(Context context){
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); // 为获取屏幕宽、高
        Point outPoint = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 可能有虚拟按键的情况
            d.getRealSize(outPoint);
        } else {// 不可能有虚拟按键
            d.getSize(outPoint);
        }
        return outPoint.x;
    }

    /**
     * 获取显示区的高度（机身的分辨率，减去底部导航栏 ）
     * @param context
     * @return
     */
    private static int getDisplayHeight(Context context){
        DisplayMetrics metric = new DisplayMetrics();
        // The resource DisplayMetrics describe the app's display area, which can be smaller than
        // the real size; getScreenHeight subtracts that gap.
        metric = context.getResources().getDisplayMetrics();
        int heightPixels = metric.heightPixels;
        return heightPixels;
    }

    /**
     * 获取显示区宽度（机身的分辨率）
     * @param context
     * @return
     */
    private static int getDisplayWidth(Context context){
        DisplayMetrics metric = new DisplayMetrics();
        metric = context.getResources().getDisplayMetrics();
        int heightPixels = metric.widthPixels;
        return heightPixels;
    }


    @SuppressLint("NewApi")
    private static boolean hasBottomInset(Activity activity) {
        Window win = activity.getWindow();
        if (win != null) {
            boolean isImmersive = false;
            WindowManager.LayoutParams attrs = win.getAttributes();
            if (attrs != null) {
                ViewGroup vg = (ViewGroup) win.getDecorView();
                // Both halves must hold: the window and decor flags must not hide navigation, and
                // the window must draw system bar backgrounds.
                isImmersive = ((attrs.systemUiVisibility | vg.getWindowSystemUiVisibility()) & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 && (attrs.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0;
            }
            View decor = win.getDecorView();

            Field bottomField = null;
            Class decorClass = decor.getClass();
            int mLastBottomInset = 0;
            // Each inset field is read from the decor view by reflection; if the field is absent
            // or unreadable, the stack trace is printed and the inset stays 0.
            try {
                bottomField = decorClass.getDeclaredField("mLastBottomInset");
                bottomField.setAccessible(true);
                mLastBottomInset = bottomField.getInt(decor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int mLastRightInset = 0;
            try {
                bottomField = decorClass.getDeclaredField("mLastRightInset");
                bottomField.setAccessible(true);
                mLastRightInset = bottomField.getInt(decor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int mLastLeftInset = 0;
            try {
                bottomField = decorClass.getDeclaredField("mLastLeftInset");
                bottomField.setAccessible(true);
                mLastLeftInset = bottomField.getInt(decor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            int lastInset = 0;
            // A zero bottom inset falls back to the right inset, then to the left, so a side bar
            // still counts. Bottom 0 with right 126 gives 126; all three at 0 gives 0 and a false
            // result.
            if(mLastBottomInset == 0 && mLastRightInset > 0){
                lastInset = mLastRightInset;
            }else if(mLastBottomInset == 0 && mLastLeftInset > 0){
                lastInset = mLastLeftInset;
            }else {
                lastInset = mLastBottomInset;
            }

            return isImmersive && lastInset > 0;
        }
        return false;
    }

    /** 判断是否存在底部NavigationBar */
    private static boolean hasNavigationBar(Context context) {
        // 比较Display（）中屏幕的真实高度和可视高度，若大于0，则存在底部导航
        if (getRealHeight(context) - getDisplayHeight(context) > 0)
            return true;
        // 右侧导航不算作底部导航
        if (getRealWidth(context) - getDisplayWidth(context) > 0)
            return false;
        // Every path other than a taller real height returns false, so a width gap alone never
        // counts.
        return false;
    }

    private static boolean isNavigationBarShown(Context context) {
        Resources resources = context.getResources();
        boolean result = false;
        // Starts from the framework boolean config_showNavigationBar; if the resource is missing,
        // the result stays false.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId > 0) {
            result = resources.getBoolean(resourceId);
        }
        try {
            // The qemu.hw.mainkeys system property, read by reflection, overrides the config: "1"
            // forces false and "0" forces true. Any other value, or a reflection failure, keeps
            // the config result.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                result = false;
            } else if ("0".equals(navBarOverride)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }
}
