package com.ixleria.android.ui.materialdialog;

/**
 * The buttons of a prompt dialog.
 */
public interface IPromptDilaog {

    void onOK();

    void onCancle();
}
