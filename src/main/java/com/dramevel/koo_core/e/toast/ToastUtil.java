/*
 * Shows short toasts in two styles: a vertically centred toast built from the view_toastcenter
 * layout, and the standard system toast. Each style keeps its last toast in a static field and
 * cancels it before showing a new one. Repeated calls therefore replace the current message
 * instead of queuing behind it, and the two styles never cancel each other.
 */
package com.dramevel.koo_core.e.toast;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_core.R;

/**
 * Toast 工具
 *
 */

public class ToastUtil {
    private static Toast toast;
    private static Toast centerToast;
    private static TextView messageView;
    private static boolean enabled = true;

    /**
     * 垂直居中显示自定义布局的 Toast
     * @param context
     * @param message
     */
    public static void showCenterToast(Context context, String message) {
        // Cancelling first makes a quick second call replace the visible centred toast instead of
        // waiting for it to expire.
        if (centerToast != null) {
            centerToast.cancel();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View toastView = inflater.inflate(R.layout.view_toastcenter, null);
        messageView = (TextView) toastView.findViewById(R.id.toastText);
        centerToast = new Toast(context);
        centerToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        centerToast.setDuration(Toast.LENGTH_SHORT);
        centerToast.setView(toastView);
        // The string concatenation turns a null message into the text "null" instead of throwing.
        messageView.setText("" + message);
        centerToast.show();
        VdsAgent.showToast(centerToast);
    }

    /**
     * 以字符串资源显示居中 Toast
     * @param context
     * @param resId
     */
    public static void showToastResource(Context context, int resId){
        showCenterToast(context,context.getString(resId));
    }

    /**
     * 显示普通 Toast
     * @param context
     * @param message
     */
    public static void showToast(Context context, CharSequence message){
        if (null != toast) toast.cancel();
        // showToastById uses the same static toast, so either method cancels a toast shown by the
        // other.
        toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        toast.setText(message);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * 以字符串资源显示普通 Toast
     * @param context
     * @param resId
     */
    public static void showToastById(Context context, int resId){
        if (null != toast) toast.cancel();
        toast = Toast.makeText(context, null, Toast.LENGTH_SHORT);;
        toast.setText(resId);
        toast.show();
        VdsAgent.showToast(toast);
    }

}
