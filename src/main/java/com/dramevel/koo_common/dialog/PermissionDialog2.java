/*
 * Shows a two-button prompt and reports the user's choice through Callback2. The constructor
 * applies the dialog style. On first show, onCreate inflates the layout and wires both buttons.
 * Each button dismisses the dialog, then calls onNotAllow or onAllow on whichever callback
 * setCallback stored last.
 */
package com.dramevel.koo_common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dramevel.koo_common.AppResources;
import com.dramevel.koo_core.click.ClickLogListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PermissionDialog2 extends Dialog {

    /**
     * At most one of these runs per button press. Neither runs if the dialog closes another way,
     * such as the back key, because only outside touches are disabled.
     */
    public interface Callback2 {
        void onAllow();

        void onNotAllow();
    }

    private TextView negativeText,positiveText;

    /**
     * May stay null; both click handlers check it, so a dialog without a callback simply closes.
     * It is read at click time, so it can be set before or after the dialog is shown.
     */
    private Callback2 callback = null;

    public PermissionDialog2(@NonNull Context context) {
        super(context,AppResources.Style.MyMessageDialog);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.choose_dialog_camera);
        initViews();

        // Runs after setContentView so the window wraps the inflated layout.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        negativeText = findViewById(AppResources.IdRes.negative_tv);
        positiveText = findViewById(AppResources.IdRes.position_tv);
        negativeText.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                // dismiss runs first, so the dialog is already closing when the callback runs.
                dismiss();
                if (null != callback) {
                    callback.onNotAllow();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        positiveText.setOnClickListener(new ClickLogListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                super.onClick(v);
                dismiss();
                if (null != callback) {
                    callback.onAllow();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }
}
