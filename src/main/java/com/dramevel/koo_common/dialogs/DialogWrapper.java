/*
 * Thin wrapper that owns one SettingDialog and forwards each call to it one-to-one. Several
 * methods forward to differently named dialog methods: dismiss calls cancel, setAutoHide calls
 * setSmallScreenVisible, setCancelable calls setToggleText, and setOutsideTouchable calls
 * setBackgroundOn.
 */
package com.dramevel.koo_common.dialogs;

import android.content.Context;

import com.dramevel.koo_common.dialog.SettingDialog;

public class DialogWrapper {

    private SettingDialog dialog;

    public DialogWrapper(Context context) {
        dialog = new SettingDialog(context);
    }

    public void setAutoHide(boolean isSmallScreenVisible) {
        dialog.setSmallScreenVisible(isSmallScreenVisible);
    }

    public void dismiss() {
        dialog.cancel();
    }

    public SettingDialog getDialog() {
        return dialog;
    }

    public void updateSize(int width, int newPercentage) {
        dialog.setPosition(width, newPercentage);
    }

    public void setCancelable(boolean falg) {
        dialog.setToggleText(falg);
    }

    public void setOutsideTouchable(boolean falg) {
        dialog.setBackgroundOn(falg);
    }
}
