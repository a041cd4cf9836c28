/*
 * Window changes for one activity: switching FLAG_FULLSCREEN on or off on its window, letting a
 * PopupWindow lay out over the whole screen, and restoring screen flags and system bars through
 * two helpers. The constructor casts the Context to Activity, so it must be given an Activity.
 */
package com.dramevel.koo_common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dramevel.koo_common.screen.ScreenFlagHelper;
import com.dramevel.koo_common.screen.SystemBarHelper;

import java.lang.reflect.Field;

public class WindowHelper {
    private Activity activity;
    private Context context;

    public WindowHelper(Context context) {
        activity = (Activity) context;
        this.context = context;
    }

    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen){
            // Reads the attributes, changes the flag and writes them back; the change takes effect
            // only through setAttributes.
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(params);
        }else{
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            // Clears just the fullscreen bit and keeps all other flags.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity.getWindow().setAttributes(params);
        }
    }

    public static void setLayoutInScreen(PopupWindow window, boolean isOn) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With clipping off, the popup may extend past the screen edges; below API 21 this
            // method does nothing.
            window.setClippingEnabled(false);
            try {
                // mLayoutInScreen is private, so it is set by reflection; if the field is absent
                // or not accessible, the error is printed and only the clipping change remains.
                Field field = PopupWindow.class.getDeclaredField("mLayoutInScreen");
                field.setAccessible(true);
                field.set(window, isOn);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void restoreWindow() {
        ScreenFlagHelper.apply(activity, false);
        SystemBarHelper.apply(activity, false);
    }
}
