/*
 * Drives a seek-progress gesture dialog. The stored progress field is the base for gestures, set
 * by setProgress or syncProgress. changeProgress applies a delta to that base and clamps the
 * result to the range 0 to max, but it updates only the dialog and not the base.
 */
package com.dramevel.koo_common.dialogs;

import android.app.Dialog;
import android.content.Context;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_common.dialog.PlayerGestureDialog;

public class ProgressDialogController {

    private PlayerGestureDialog dialog;
    private int progress;
    private int max;

    public ProgressDialogController(Context context) {
        // The field is always null at this point, so the dialog is created on every construction.
        if (dialog == null) {
            dialog = new PlayerGestureDialog(context, "2");
        }
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog((Dialog) dialog);
        }
    }

    public void updateSize(int width, int widthPixels) {
        dialog.setPosition(width, widthPixels);
    }

    public void hide() {
        dialog.cancel();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        dialog.setProgress(progress);
    }

    /**
     * Call this at the start of a gesture so that later deltas are measured from what the dialog
     * currently shows.
     */
    public void syncProgress() {
        this.progress = dialog.getProgress();
    }

    public void setMax(int max) {
        this.max = max;
        dialog.setMax(max);
    }

    public int getProgress() {
        return dialog.getProgress();
    }

    /**
     * Deltas accumulate from the base, not from the last step. With progress 50 and max 100, a
     * delta of 30 shows 80 and returns true, while a delta of 60 shows 100 and returns false. A
     * result of exactly 0 also returns false.
     */
    public boolean changeProgress(int deltX) {
        int newProgress = deltX + progress;
        if (newProgress <= 0) {
            dialog.setProgress(0);
            return false;

        } else if (newProgress >= max) {
            dialog.setProgress(max);
            return false;
        } else {
            dialog.setProgress(newProgress);
            return true;
        }
    }
}
