/*
 * Shows a short custom toast anchored to the top through one shared static Toast, and drops calls
 * that arrive within 2000 ms of the last one shown.
 */
package com.example.whiteboard.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.whiteboard.R;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class WhiteBoardToast {
    private static Toast toastCenter = null;
    private static TextView toastCenterTextView = null;
    private static long oneTime = 0;
    private static long twoTime = 0;

    public static void toastCenter(Context context, String msg, int margintop) {
        if (toastCenter == null) {
            oneTime = System.currentTimeMillis();
            createToast(context, msg, margintop);
            toastCenter.show();
            VdsAgent.showToast(toastCenter);
        } else {
            twoTime = System.currentTimeMillis();
            // For example, if a toast is shown at 0 ms, a call at 1500 is ignored. A call at 2100
            // cancels the old toast and shows a new one, and the window then restarts from 2100.
            if (twoTime - oneTime > 2000) {
                // 2秒后进入
                toastCenter.cancel();
                oneTime = System.currentTimeMillis();
                createToast(context, msg, margintop);
                toastCenter.show();
                VdsAgent.showToast(toastCenter);
                // Overrides the value set just above with this call's time, twoTime.
                oneTime = twoTime;
            }
        }
    }

    /**
     * Only builds the toast and replaces the static fields; it neither shows the toast nor touches
     * oneTime.
     */
    public static void createToast(Context context, String msg, int margintop) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.sl_toastview_wb, null);
        toastCenterTextView = (TextView) view.findViewById(R.id.toastText_wb);
        toastCenter = new Toast(context);
        toastCenterTextView.setText(msg);
        toastCenter.setDuration(Toast.LENGTH_SHORT);
        toastCenter.setView(view);
        toastCenter.setGravity(Gravity.TOP, 0, margintop);
    }

    /**
     * Resolves the string resource, then goes through the same throttle.
     */
    public static void toastCenter(Context context, int msg, int margintop) {
        toastCenter(context, context.getString(msg), margintop);// 显示toast
    }
}
