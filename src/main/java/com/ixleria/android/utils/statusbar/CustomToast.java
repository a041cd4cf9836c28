/*
 * Shows short text messages in one shared Toast built from R.layout.toast. A call within
 * DelayConfig.delayMillis of the last recorded show reuses the current toast and only replaces its
 * text and gravity. A later call cancels that toast and builds a new one. On OS versions 7.1.1 and
 * 7.1.2, each new toast is passed to ToastHook.hookToast before it is used.
 */
package com.ixleria.android.utils.statusbar;

import android.app.Application;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.utils.DelayConfig;
import com.ixleria.android.utils.DeviceInfo;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.hook.ToastHook;

public class CustomToast {
    private Toast toast;
    private TextView tv;
    /**
     * Created lazily in getInstance, without locking.
     */
    private static CustomToast customToast;

    //上次显示Toast的时间
    private static long lastShowTime = 0;

    public static CustomToast getInstance() {
        if (customToast == null) {
            customToast = new CustomToast();
        }
        return customToast;
    }

    private CustomToast() {
        Application ctx = BaseApplication.getBaseApplication();
        // Errors during construction are only logged and can leave toast or tv null; the reuse
        // branch of show then returns early.
        try {
            toast = new Toast(ctx);
            if ("7.1.1".equals(DeviceInfo.getOsVersion()) || "7.1.2".equals(DeviceInfo.getOsVersion())) {
                ToastHook.hookToast(toast);
            }
            View layout = LayoutInflater.from(ctx).inflate(R.layout.toast, null);
            tv = layout.findViewById(R.id.txt);
            tv.setText("");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setView(layout);
        } catch (Exception e) {
            XLog.error("TOAST",e.getMessage());
        }
    }

    public void show(String s, int mGravity) {
        if (toastIsTimeOut()) {
            // Bottom gravity gets a 50-pixel y offset, and every other gravity gets 0.
            int offset = 50;
            if (TextUtils.isEmpty(s) || tv == null || toast == null) {
                return;
            }
            toast.setGravity(mGravity, 0, (mGravity == Gravity.BOTTOM) ? offset : 0);
            tv.setText(s);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        // Outside the window, the old toast is cancelled and a fresh view is inflated, so the new
        // message replaces any toast still on screen.
        if (toast != null) {
            toast.cancel();
        }
        int offset = 50;
        Application ctx = BaseApplication.getBaseApplication();
        try {
            toast = new Toast(ctx);
            if ("7.1.1".equals(DeviceInfo.getOsVersion()) || "7.1.2".equals(DeviceInfo.getOsVersion())) {
                ToastHook.hookToast(toast);
            }
            View layout = LayoutInflater.from(ctx).inflate(R.layout.toast, null);
            tv = layout.findViewById(R.id.txt);
            tv.setText(s);
            toast.setGravity(mGravity, 0, (mGravity == Gravity.BOTTOM) ? offset : 0);
            toast.setView(layout);
            toast.show();
            VdsAgent.showToast(toast);
        } catch (Exception e) {
            XLog.error("TOAST",e.getMessage());
        }
    }

    /**
     * Returns true while the call is still within DelayConfig.delayMillis of lastShowTime, and
     * records a new time only when it returns false. With delayMillis set to 2000, a call at 0 ms
     * returns false and records 0, a call at 1500 ms returns true, and a call at 2500 ms returns
     * false and records 2500.
     */
    static synchronized boolean toastIsTimeOut() {
        long time = System.currentTimeMillis();
        if (time - lastShowTime < DelayConfig.delayMillis) {
            return true;
        } else {
            lastShowTime = time;
            return false;
        }
    }
}
