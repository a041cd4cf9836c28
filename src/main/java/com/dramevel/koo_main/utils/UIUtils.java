/*
 * Helpers that change a View's visibility and pass each new value to VdsAgent right after, and
 * checks that show a toast and return true when network or free-play conditions block an action.
 * One more helper hides the soft keyboard. The checks read StatusUtils, so their answers depend on
 * AppManager's current network state.
 */
package com.dramevel.koo_main.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_core.e.toast.ToastUtil;
import com.dramevel.koo_main.R;

public class UIUtils {


    public static boolean isVisable(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static void setVisable(View view) {
        view.setVisibility(View.VISIBLE);
        // Passes the same visibility just applied, keeping the two calls in step; every setter
        // below follows this order.
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
    }

    public static void setInVisable(View view){
        view.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(view, View.INVISIBLE);
    }

    /**
     * A GONE view counts as not visible, so toggling it makes it VISIBLE; a VISIBLE view becomes
     * INVISIBLE and keeps its layout space.
     */
    public static void swapVisable(View view) {
        if (isVisable(view)) {
            setInVisable(view);
        } else {
            setVisable(view);
        }
    }

    /**
     * Same toggle, but it hides with GONE, so the view gives up its layout space.
     */
    public static void swapVisableGone(View view) {
        if (isVisable(view)) {
            setGone(view);
        } else {
            setVisable(view);
        }
    }

    public static void setGone(View view) {
        view.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(view, View.GONE);
    }

    public static boolean isGone(View view) {
        return view.getVisibility() == View.GONE;
    }

    public static boolean isNoNetWorkTip(Context context) {
        if (!StatusUtils.isNetOk()) {
            ToastUtil.showToastById(context, R.string.nonetworktip);
            return true;
        }
        return false;
    }

    /**
     * Blocks the action for a free-play user on mobile data and shows freeswitchavtip; the
     * no-argument overload gives the same answer without a toast.
     */
    public static boolean isFreeUserOperSwitchLine(Context context) {
        if (StatusUtils.isFreePlayUser() && StatusUtils.is4G()) {
            ToastUtil.showToastById(context, R.string.freeswitchavtip);
            return true;
        }
        return false;
    }

    public static boolean isFreeUserOperSwitchLine() {
        return StatusUtils.isFreePlayUser() && StatusUtils.is4G();
    }
    /**
     * Same condition as the line-switch check, but it shows the freesonlyaudiotip message instead.
     */
    public static boolean isFreeUserOperSwitchAV(Context context) {
        if (StatusUtils.isFreePlayUser() && StatusUtils.is4G()) {
            ToastUtil.showToastById(context, R.string.freesonlyaudiotip);
            return true;
        }
        return false;
    }

    /**
     * Uses the view's window token, so the view must be attached to a window for the hide to
     * target it.
     */
    public static void hideSoftKeyboard(final View view) {
        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
    }

}
