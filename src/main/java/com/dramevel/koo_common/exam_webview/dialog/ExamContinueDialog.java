/*
 * A modal choice dialog with a continue button and an end button. onCreate inflates the layout and
 * hands both buttons one shared click listener. That listener dismisses the dialog, then calls
 * onContinue or onEnd on the listener given to setListener, picked by which view was clicked. The
 * listener is called without a null check, so setListener must be called before the user can
 * click.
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

public class ExamContinueDialog extends Dialog {
    private ExamContinueListener listener;
    private TextView continueButton;
    private TextView endButton;

    public interface ExamContinueListener{
        void onContinue();
        void onEnd();
    }
    public ExamContinueDialog(@NonNull Context context) {
        this(context, AppResources.Style.QrCodeDialog);
    }

    public ExamContinueDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_view_exam_continue);

        initViews();
    }

    /**
     * Runs from onCreate, so the buttons exist only after the dialog is first shown.
     */
    private void initViews(){
        continueButton = findViewById(AppResources.IdRes.dialog_exam_continue);
        endButton = findViewById(AppResources.IdRes.dialog_exam_end);
        continueButton.setOnClickListener(clickListener);
        endButton.setOnClickListener(clickListener);

        // Back presses and outside taps cannot dismiss the dialog, so one of the two buttons is
        // the only way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private ClickLogListener clickListener = new ClickLogListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            super.onClick(v);
            // The dialog is dismissed before the callback runs, so a callback that shows another
            // dialog is not stacked under this one.
            dismiss();
            // Compares view identity against the two stored buttons; a click from any other view
            // dismisses the dialog without a callback.
            if(v == continueButton){
                listener.onContinue();
            }else if(v == endButton){
                listener.onEnd();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public void setListener(ExamContinueListener listener) {
        this.listener = listener;
    }
}
