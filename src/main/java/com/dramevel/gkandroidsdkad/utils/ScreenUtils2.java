/*
 * Computes a screen height in pixels for an Activity, subtracting a bottom navigation bar only
 * when several independent signals agree that one is present. On API 21 and later, getScreenHeight
 * starts from the real display height. It then requires, in order, that the config or system
 * property says a bar is shown, that the window draws bar backgrounds with a nonzero decor inset,
 * and that the real height exceeds the display-metrics height. Older versions use the default
 * display height unchanged. The helpers read display sizes, private decor view fields through
 * reflection and a system property, and they swallow their own failures.
 */
package com.dramevel.gkandroidsdkad.utils;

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
 * 屏幕工具类
 */
public class ScreenUtils2 {
    public static int getScreenHeight(Activity activity){
        int screenHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            if (isNavigationBarShown(activity)) {
                if (hasNavigationBarInset(activity)) {
                    if (hasNavigationBar(activity)) {  // 底部虚拟NavigationBar
                        // The offset is the real height minus the resource height. For example,
                        // real 2340 and displayed 2214 give 126, so the result is 2340 − 126 =
                        // 2214.
                        int realHeight = getRealHeight(activity);
                        int displayHeight = getDisplayHeight(activity);
                        int bottomOffset = realHeight - displayHeight;
                        screenHeight = screenHeight - bottomOffset;
                    }
                }
            }
        } else {
            WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            screenHeight =  display.getHeight();
        }
        return screenHeight;
    }

    private static int getRealHeight(Context context) {
        int result = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes the area taken by system decorations, while getSize reports only
        // the area available to the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 可能有虚拟按键的情况
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        result = point.y;
        return result;
    }
    private static int getRealWidth(Context context) {
        int result = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 可能有虚拟按键的情况
            display.getRealSize(point);
        } else {
            display.getSize(point);
        }
        result = point.x;
        return result;
    }    private static int getDisplayHeight(Context context) {
        Resources res = context.getResources();
        // Height from the context's resource display metrics; getScreenHeight compares this
        // against the real size.
        int result = res.getDisplayMetrics().heightPixels;
        return result;
    }
    private static int getDisplayWidth(Context context) {
        Resources res = context.getResources();
        int result = res.getDisplayMetrics().widthPixels;
        return result;
    }
    private static boolean hasNavigationBarInset(Activity activity) {
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        boolean hasNavigationBar = false;
        if (attributes != null) {

            ViewGroup decorView = (ViewGroup) window.getDecorView();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                int statusBarFlag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

                // Flags from the window attributes and from the decor view are OR-ed together, so
                // hiding navigation through either one marks the window immersive.
                int systemUi = attributes.systemUiVisibility | decorView.getWindowSystemUiVisibility();


                boolean immersive = ((systemUi & statusBarFlag) == statusBarFlag);
                // A bar counts only when the window is not immersive and draws system bar
                // backgrounds. Null attributes leave this false, and then the method returns false
                // whatever the insets are.
                hasNavigationBar = !immersive && ((attributes.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);


            }
        }

        View decorView = window.getDecorView();
        Class<? extends View> clazz = decorView.getClass();
        // Each inset is read from a private decor view field through reflection. A missing field
        // or an access error prints the trace and leaves that inset at 0.
        int mLastBottomInset = 0;
        try {
            Field lastBottomInset = clazz.getDeclaredField("mLastBottomInset");
            lastBottomInset.setAccessible(true);
            mLastBottomInset = lastBottomInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int mLastRightInset = 0;
        try {
            Field lastRightInset = clazz.getDeclaredField("mLastRightInset");
            lastRightInset.setAccessible(true);
            mLastRightInset = lastRightInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int mLastLeftInset = 0;
        try {
            Field lastLeftInset = clazz.getDeclaredField("mLastLeftInset");
            lastLeftInset.setAccessible(true);
            mLastLeftInset = lastLeftInset.getInt(decorView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean landscape = (mLastBottomInset == 0 && mLastRightInset > 0);

        // Picks the side the bar sits on. With no bottom inset, a right inset (landscape) is used,
        // or else a left inset; for example, bottom 0 and right 126 give 126.
        mLastBottomInset = landscape ? mLastRightInset : (mLastBottomInset == 0 && mLastLeftInset > 0 ? mLastLeftInset : mLastBottomInset);
        return hasNavigationBar && mLastBottomInset > 0;
    }
    private static boolean hasNavigationBar(Context context) {
        int realHeight = getRealHeight(context);
        int displayHeight = getDisplayHeight(context);
        // Only a height difference yields true; a width difference alone, as with a side bar,
        // returns false.
        boolean hasBottomBar = realHeight - displayHeight > 0;
        if (hasBottomBar) {
            return true;
        }
        int realWidth = getRealWidth(context);
        int displayWidth = getDisplayWidth(context);
        boolean hasRightBar = realWidth - displayWidth> 0;
        if (hasRightBar) {
            return false;
        }
        return false;
    }

    private static boolean isNavigationBarShown(Context context) {
        boolean result =false ;
        Resources res = context.getResources();
        // Starts from the framework bool resource config_showNavigationBar, and the result stays
        // false if that resource is not found.
        int resId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resId > 0) {
            result = res.getBoolean(resId);
        }
        try{
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            // The system property is read through reflection on a hidden class. "1" forces false,
            // "0" forces true, and any other value or a reflection failure keeps the resource
            // result.
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // Check our overrides first
            if ("1".equals(navBarOverride)) {
                result =  false;
            } else if ("0".equals(navBarOverride)) {
                result =  true;
            }
        } catch (Exception e) {

        }
        return result;
    }

}
