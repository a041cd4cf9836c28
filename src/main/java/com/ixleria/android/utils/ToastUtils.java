package com.ixleria.android.utils;

import android.widget.Toast;

import com.ixleria.android.BaseApplication;

/**
 * A short toast placed with the given gravity.
 */
public class ToastUtils {

    public static void showToast(String text, int gravity) {
        Toast toast = Toast.makeText(BaseApplication.getBaseApplication(), text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
