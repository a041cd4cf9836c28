/*
 * Helpers for two dialogs. createDialog wires a SelectLocationDialog builder so that each button
 * first dismisses the dialog and then reports to a callback. showNormalDialog shows a one-button
 * re-login NormalDialog cached in static fields. The cached dialog is tied to one activity: a call
 * from another activity rebuilds it, and clearOnDestroy drops the cache when its owner activity is
 * destroyed.
 */
package com.ixleria.android.ui.materialdialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ixleria.android.R;
import com.ixleria.android.ui.dialog.NormalDialog;

public class DialogUtil {
    /**
     * Static cache. The builder and dialog are built again for each activity that calls, with its
     * click listener; later calls from the same activity reuse them.
     */
    private static NormalDialog.Builder builder;
    private static NormalDialog normalDialog;

    public static SelectLocationDialog.Builder createDialog(Context context, @Nullable String title, String button_ok,
                                                            @Nullable String button_cancle, final IPromptDilaog callBack){
        // The builder is returned without create or show, so the caller can still add list data
        // and listeners first.
        final SelectLocationDialog.Builder builder = new SelectLocationDialog.Builder(context);
        builder.setTitle(title);
        builder.setButton1(button_ok, new SelectLocationDialog.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closing.
                dialog.dismiss();
                callBack.onOK();
            }
        });
        // With no cancel text, only the OK button is configured, and the second button keeps
        // whatever the layout gives it.
        if(button_cancle!=null){

            builder.setButton2(button_cancle, new SelectLocationDialog.OnClickListener() {
                @Override
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    callBack.onCancle();
                }
            });

        }
        return builder;
    }

    public static void showNormalDialog(Activity currentActivity, View.OnClickListener clickListener) {
        // Short-circuit evaluation matters here: when builder is null, normalDialog is not
        // dereferenced. A different owner means the cached listener and strings belong to another
        // activity, so both are rebuilt.
        if (builder == null || normalDialog.getOwnerActivity() != currentActivity){
            builder = new NormalDialog.Builder();
            builder.setMode(NormalDialog.POSITIVE)
                    .setMessage(currentActivity.getString(R.string.other_login))
                    .setPositiveText(currentActivity.getString(R.string.re_login))
                    .setPositiveClickListener(clickListener);
            normalDialog = null;
        }
        if (normalDialog == null) {
            // A new dialog is built for each owner, and exactly one destroy callback is registered
            // alongside it.
            normalDialog = builder.build(currentActivity);
            normalDialog.setOwnerActivity(currentActivity);
            clearOnDestroy(currentActivity);
        }
        // Repeated calls while the dialog is visible return early, so it is never shown twice.
        if (normalDialog.isShowing()) {
            return;
        }
        normalDialog.setCanceledOnTouchOutside(false);
        normalDialog.show();
    }

    private static void clearOnDestroy(final Activity owner) {
        owner.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {
                // Each registered callback reacts only to its own owner and unregisters itself on
                // that owner's destroy.
                if (a != owner) return;
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                // This check is needed because a later call from another activity may already have
                // replaced the cache. Clearing it then would throw away the newer dialog.
                if (normalDialog != null && normalDialog.getOwnerActivity() == owner) {
                    builder = null;
                    normalDialog = null;
                }
            }
        });
    }
}
