/*
 * Builds an AlertDialog from chained setters for a message and positive and negative buttons. Each
 * call to show creates and shows a new dialog from the builder.
 */
package com.baijiayun.groupclassui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with one or two buttons.
 */
public class CommonDialog {
    public enum ChoiceMode {
        Single, Double, Double_Red
    }

    /**
     * Every setter writes into this builder, so changes made after show apply only to later show
     * calls.
     */
    private final AlertDialog.Builder builder;

    public CommonDialog(Context context, ChoiceMode choiceMode) {
        builder = new AlertDialog.Builder(context);
    }

    public CommonDialog setMainDisplayText(String text) {
        builder.setMessage(text);
        return this;
    }

    public CommonDialog setPositive(String text, DialogInterface.OnClickListener listener) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public CommonDialog setNegative(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
