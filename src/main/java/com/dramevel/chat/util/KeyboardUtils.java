/*
 * Registers a global-layout listener on the activity's decor view that reports the keyboard's
 * height each time it changes; lastHeight starts at -1 so the first layout always reports.
 */
package com.dramevel.chat.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard of an activity opens or closes, and its height.
 */
public class KeyboardUtils {

    public interface KeyboardListener {
        void onKeyboardChanged(int keyboardHeight, boolean isShow);
    }

    public static void setKeyboardListener(Activity activity, final KeyboardListener listener) {
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // The keyboard height is the part of the root below the visible frame: with a root
                // of 2000 and a visible bottom of 1200 this is 800, and 800 > 2000/4 = 500 counts
                // as shown.
                int height = root.getHeight() - visible.bottom;
                if (height != lastHeight && listener != null) {
                    lastHeight = height;
                    listener.onKeyboardChanged(height, height > root.getHeight() / 4);
                }
            }
        });
    }
}
