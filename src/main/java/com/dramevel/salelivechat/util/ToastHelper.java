/*
 * Shows a short, vertically centered toast built from a custom layout holding the message text and
 * an icon. Each call inflates a new layout and toast and replaces the static fields that hold the
 * latest ones.
 */
package com.dramevel.salelivechat.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.AppResources;

/**
 * 自定义吐司
 * 
 */
public class ToastHelper {

    private static Toast toast;

    private static TextView toastText;  // 自定义吐司文本
    private static ImageView toastImage;  // 自定义吐司图标

    // 直播间吐司
    public static void showChatToast(Context activity, String msg, int resId) {
        View layout = LayoutInflater.from(activity).inflate(AppResources.LayoutRes.sl_chat_toastview, null);
        toastText = (TextView) layout.findViewById(AppResources.IdRes.toastChatText);
        toastImage = (ImageView) layout.findViewById(AppResources.IdRes.toastChatImage);

        toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);

        toastText.setText("" + msg);
        // resId is set as the image view's background, not as its source.
        toastImage.setBackgroundResource(resId);
        toast.show();
        VdsAgent.showToast(toast);
    }
}
