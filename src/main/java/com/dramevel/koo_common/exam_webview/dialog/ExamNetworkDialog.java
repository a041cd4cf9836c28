/*
 * A modal notice dialog with a single exit button. Clicking the button dismisses the dialog and
 * then calls onExit, if an exit listener has been set. The public confirmed flag is stored for
 * callers to read and write through isConfirmed and setConfirmed; the dialog's own code never
 * changes it.
 */
package com.dramevel.koo_common.exam_webview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ExamNetworkDialog extends Dialog {

    /**
     * May stay null; the click handler skips the callback in that case.
     */
    private ExamExitListener exitListener;
    TextView exitButton;

    public boolean confirmed = false;


    public interface ExamExitListener{
        public void onExit();
    }

    public void setExitListener(ExamExitListener listener) {
        this.exitListener = listener;
    }

    public ExamNetworkDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public ExamNetworkDialog(@NonNull Context context) {
        this(context, AppResources.Style.QrCodeDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_view_exam_network);

        initViews();
    }

    private void initViews() {
        // Bound in onCreate, so the button exists only once the dialog has been shown.
        exitButton = findViewById(AppResources.IdRes.dialog_exam_exit);
        exitButton.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                dismiss();
                if (exitListener != null) {
                    exitListener.onExit();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Back presses and outside taps are ignored, so the exit button is the only way to close
        // the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }
}
