/*
 * Shows a modal prompt with a message and two buttons, reject and accept, and reports the choice
 * to a ConsentListener. onCreate inflates the layout and copies the stored strings into the views,
 * so setMessage works both before and after the dialog is created. Callers set the listener,
 * optionally the message, then call showWithConsent, whose flag is handed back unchanged through
 * onConsent. Every button click dismisses the dialog before the listener runs.
 */
package com.dramevel.koo_common.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;

public class ConsentDialog extends Dialog {

    private TextView contentText;
    private TextView cancelButton;
    private TextView consentButton;

    /**
     * Defaults applied in initViews; only the message has a setter, so the two labels stay fixed.
     */
    private String message = "老师正在邀请你\n视频互动";
    private String cancelLabel = "拒绝";
    private String consentLabel = "接受";

    /**
     * Passed to onConsent as-is; showWithConsent overwrites it before each show, and the dialog
     * itself never changes it.
     */
    public boolean consentChecked = true;

    ConsentListener listener;

    public ConsentDialog setListener(ConsentListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ConsentListener {
        void onCancel();

        void onConsent(boolean isChecked);
    }

    public ConsentDialog(@NonNull Context context) {
        this(context, AppResources.Style.QrCodeDialog);
    }

    public ConsentDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.dialog_view_prompt);
        initViews();
    }

    private void initViews() {
        contentText = findViewById(AppResources.IdRes.dialog_tv_prompt_content);
        contentText.setText(message);

        cancelButton = findViewById(AppResources.IdRes.dialog_tv_prompt_cancel);
        cancelButton.setText(cancelLabel);

        consentButton = findViewById(AppResources.IdRes.dialog_tv_prompt_consent);
        consentButton.setText(consentLabel);

        cancelButton.setOnClickListener(clickListener);
        consentButton.setOnClickListener(clickListener);

        // Neither outside taps nor the back key close the dialog, so the user has to press one of
        // the two buttons, each of which reaches the listener.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }

    public ConsentDialog setMessage(String sequence) {
        this.message = sequence;
        // Before onCreate the view is still null, so the text is only stored here and picked up
        // later by initViews.
        if (contentText != null) {
            contentText.setText(sequence);
        }
        return this;
    }

    public void showWithConsent(boolean consent) {
        consentChecked = consent;
        show();
        VdsAgent.showDialog((Dialog) this);
    }

    private ClickLogListener clickListener = new ClickLogListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            VdsAgent.onClick(this, v);
            super.onClick(v);
            dismiss();
            // With no listener the click still dismisses the dialog; the exit call is made before
            // returning so every enter call is paired with an exit.
            if (listener == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (v == cancelButton) {
                listener.onCancel();
            } else if (v == consentButton) {
                listener.onConsent(consentChecked);
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
}
