/*
 * Wraps the preview dialog and adds clamped relative seeking. The progress field is a base value,
 * and adjustProgress shows the base plus an offset, held between 0 and max, without moving the
 * base. setProgress and syncProgress change the base, while getProgress reads what the dialog last
 * showed.
 */
package com.dramevel.koo_common.sl_playcontrol;

import android.content.Context;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class SeekPreviewView{
    private PlayControlDialog dialog;
    private int max;
    private int progress;

    public SeekPreviewView(Context context){
        if (dialog == null) {
            dialog = new PlayControlDialog(context);
        }
    }

    /**
     * 显示进度预览
     */
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * 设置进度预览的位置
     */
    public void setPosition(int x, int y) {
        dialog.setPosition(x, y);
    }

    /**
     * 关闭进度预览
     */
    public void dismiss() {
        dialog.cancel();
    }

    /**
     * 设置进度
     */
    public void setProgress(int progress) {
        this.progress = progress;
        dialog.setProgress(progress);
    }

    /**
     * Copies the last shown value, such as one from adjustProgress, into the base so that later
     * offsets start from it.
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
     * 在已记录的进度上偏移并显示，超出范围时停在边界并返回false
     */
    public boolean adjustProgress(int value) {
        // Example with base 30 and max 100: value 10 shows 40 and returns true, -40 shows 0 and
        // returns false, and 80 shows 100 and returns false. Landing exactly on 0 or max also
        // returns false. With max still 0, every call shows 0 and returns false.
        int newProgress = value + this.progress;
        if (newProgress <= 0) {
            dialog.setProgress(0);
            return false;
        }
        if (newProgress >= max) {
            dialog.setProgress(max);
            return false;
        }
        dialog.setProgress(newProgress);
        return true;
    }


}
