/*
 * Keeps one portrait dialog and one landscape popup in step and shows whichever fits the
 * orientation. A selection in either panel is copied to the other, handed to the caller's
 * listener, and closes both panels 300 ms later on the main thread. setSpeed pushes a speed change
 * from outside to both panels. Selections reach the caller and close the panels only after
 * setSpeedSelectListener has been called.
 */
package com.dramevel.koo_common.sl_playbackcontrol.playspeed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.sl_playbackcontrol.listener.OnSpeedSelectListener;

/**
 * @Description: 控制显示的/隐藏
 */

public class SpeedMenuController {
    private View anchorView;
    private SpeedDialog dialog;
    private SpeedPopupWindow popup;
    /**
     * Main-looper handler, so the delayed dismissal runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Closes both panels, whichever one is showing.
            dialog.dismiss();
            popup.dismiss();
        }
    };

    public SpeedMenuController(Context context, View anchorView) {
        this.anchorView = anchorView;
        dialog = new SpeedDialog(context);
        popup = new SpeedPopupWindow(context);
    }

    /**
     * Portrait uses the bottom dialog; otherwise the popup is placed at the top-right of the
     * window that holds anchorView.
     */
    public void showPanel(boolean portrait) {
        if (portrait) {
            //竖屏下
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        } else {
            //横屏下
            popup.showAtLocation(anchorView, Gravity.RIGHT | Gravity.TOP, 0, 0);
            VdsAgent.showAtLocation((PopupWindow) popup, anchorView, Gravity.RIGHT | Gravity.TOP, 0, 0);
        }
    }

    public void dismissPanel() {
        dialog.dismiss();
        popup.dismiss();
    }

    public void setSpeed(float speed) {
        dialog.setSpeed(speed);
        popup.setSpeed(speed);
    }

    /**
     * The listener is called with no null check, so it must not be null.
     */
    public void setSpeedSelectListener(final OnSpeedSelectListener listener) {

        dialog.setSpeedSelectListener(new OnSpeedSelectListener() {
            @Override
            public void onSpeedSelect(float speed) {
                //处理popup上的speed
                popup.setSpeed(speed);
                listener.onSpeedSelect(speed);
                // Removing the pending dismissal first means quick repeated selections restart the
                // 300 ms delay instead of stacking several closes.
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, 300);
            }
        });
        popup.setSpeedSelectListener(new OnSpeedSelectListener() {
            @Override
            public void onSpeedSelect(float speed) {
                //处理dialog上的speed
                dialog.setSpeed(speed);
                listener.onSpeedSelect(speed);
                handler.removeCallbacks(dismissRunnable);
                handler.postDelayed(dismissRunnable, 300);

            }
        });
    }
}
