/*
 * Registers itself on the content view's layout observer when constructed and reports keyboard
 * state changes to one optional listener.
 */
package com.ixleria.android.im.expand.homework;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘显示/隐藏监听：窗口可见区域比根视图矮出屏幕高度的 1/4 以上时视为键盘弹出
 */
public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View contentView;
    private KeyBoardListener listener;
    /**
     * Starts false, so a first layout with the keyboard already open is reported as shown.
     */
    private boolean showing;

    public KeyboardChangeListener(Activity activity) {
        contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        contentView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = contentView.getRootView().getHeight();
        // For example, a root height of 2000 and a visible bottom of 1200 give 800, which is more
        // than 500, so the keyboard counts as shown; a 100 px bottom bar gives 100, so it counts
        // as hidden.
        int keyboardHeight = screenHeight - visible.bottom;
        boolean show = keyboardHeight > screenHeight / 4;
        // Only transitions are reported, and a hide passes height 0.
        if (show != showing) {
            showing = show;
            if (listener != null) {
                listener.onKeyboardChange(show, show ? keyboardHeight : 0);
            }
        }
    }
}
