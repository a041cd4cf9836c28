/*
 * Collects the dialog texts through chained setters that each return the same builder. build hands
 * the builder itself to ConfirmDialog, which reads the package-private fields directly.
 */
package com.dramevel.koo_common.confirm;

import android.content.Context;

public class ConfirmDialogBuilder {
    private Context context;

    String title;
    String content;
    String leftText;
    String rightText;
    boolean canceledOnTouchOutside = false;

    public ConfirmDialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialogBuilder setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public ConfirmDialogBuilder setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    /**
     * The stored context goes straight to the Dialog constructor, so setContext must be called
     * before build.
     */
    public ConfirmDialog build() {
        return new ConfirmDialog(context, this);
    }
}
