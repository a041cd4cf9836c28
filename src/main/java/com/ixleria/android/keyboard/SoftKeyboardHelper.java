/*
 * Detects the soft keyboard by watching the window's visible height and reports shows and hides to
 * one listener. The constructor records the current visible height as the baseline and registers a
 * global layout listener that compares each new height with it. attach builds a helper and then
 * sets its listener.
 */
package com.ixleria.android.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyboardHelper {
    /**
     * Holds the last accepted visible frame height in pixels, not a keyboard size; each layout
     * pass compares against it.
     */
    int keyboardHeight;
    private View decorView;
    private KeyboardListener listener;

    public SoftKeyboardHelper(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);
        int currentHeight = r.height();
        System.out.println(currentHeight + "");
        // The field is 0 on a new instance, so this always stores the starting height.
        if (keyboardHeight == 0) {
            keyboardHeight = currentHeight;
        }
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                decorView.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                if (keyboardHeight == currentHeight) {
                    return;
                }
                // Only jumps of more than 200 pixels count. A baseline of 1800 dropping to 1000
                // reports shown with 800 and makes 1000 the baseline; going back to 1800 then
                // reports hidden with 800. Smaller changes leave the baseline as it is.
                if (keyboardHeight - currentHeight > 200) {
                    // If no listener is set yet, large changes still move the baseline but go
                    // unreported.
                    if (listener != null) {
                        listener.onKeyboardShown(keyboardHeight - currentHeight);
                    }
                    keyboardHeight = currentHeight;
                } else if (currentHeight - keyboardHeight > 200) {
                    if (listener != null) {
                        listener.onKeyboardHidden(currentHeight - keyboardHeight);
                    }
                    keyboardHeight = currentHeight;
                }
            }
        });
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * The helper is not returned; the layout listener refers to it, so it lives as long as the
     * view tree observer keeps that listener.
     */
    public static void attach(Activity activity, KeyboardListener listener) {
        new SoftKeyboardHelper(activity).setListener(listener);
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }
}
