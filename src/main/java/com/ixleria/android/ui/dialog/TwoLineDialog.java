/*
 * Shows a dialog with a main message, an optional second line and a single button. A Builder
 * gathers the texts, the second-line color and the button listener. The dialog reads them in setup
 * once onCreate has inflated the layout and found the three text views. A tap on the button runs
 * the builder's listener, if one is set, and then dismisses the dialog. show, cancel and dismiss
 * swallow exceptions from the platform dialog.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class TwoLineDialog extends Dialog {

    private Builder mBuilder;

    private TwoLineDialog(Builder builder, Context context) {
        super(context, R.style.NormalDialog);
        mBuilder = builder;
    }

    private TextView mMsg;
    private TextView mPositive;
    private TextView txtSubMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_two_line_content);
        mPositive = (TextView) findViewById(R.id.positive);
        mMsg = (TextView) findViewById(R.id.message);
        txtSubMessage = (TextView) findViewById(R.id.sub_message);
        setup();
    }

    /**
     * A null message or button text leaves whatever the layout defines.
     */
    private void setup() {
        if (mBuilder.msg != null) {
            mMsg.setText(mBuilder.msg);
        }
        if (mBuilder.posTxt != null) {
            mPositive.setText(mBuilder.posTxt);
        }

        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The caller's listener runs before dismissal, so it runs while the dialog is
                // still showing.
                if (mBuilder.posListener != null) {
                    mBuilder.posListener.onClick(v);
                }
                TwoLineDialog.this.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The second line is made visible only when a sub message is given; otherwise it keeps the
        // layout's own visibility.
        if (mBuilder.subMessage != null) {
            txtSubMessage.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(txtSubMessage, View.VISIBLE);
            txtSubMessage.setText(mBuilder.subMessage);
        }

        // Zero means no color was set, so the text keeps the layout's color. For that reason a
        // fully transparent color (int value 0) cannot be chosen.
        if (mBuilder.subMessageColor != 0) {
            txtSubMessage.setTextColor(mBuilder.subMessageColor);
        }

    }

    @Override
    public void show() {
        try {
            super.show();
            VdsAgent.showDialog((Dialog) this);
        } catch (Exception e) {
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * The enclosing dialog reads these fields directly: msg, posTxt and subMessage feed the three
     * text views.
     */
    public static class Builder {
        CharSequence msg;
        CharSequence posTxt;
        android.view.View.OnClickListener posListener;
        String subMessage;
        /**
         * A color int applied as-is with setTextColor, not a resource id.
         */
        int subMessageColor;
        CharSequence negTxt;

        public Builder setMessage(CharSequence msg) {
            this.msg = msg;
            return this;
        }

        /**
         * Stores the text both as negTxt and as posTxt. setup reads only posTxt, so this is what
         * labels the one button.
         */
        public Builder setNegativeText(CharSequence negTxt) {
            this.negTxt = negTxt;
            this.posTxt = negTxt;
            return this;
        }

        public Builder setPositiveClickListener(android.view.View.OnClickListener listener) {
            this.posListener = listener;
            return this;
        }

        public Builder setSubMessage(String subMessage) {
            this.subMessage = subMessage;
            return this;
        }

        public Builder setSubMessageColor(int subMessageColor) {
            this.subMessageColor = subMessageColor;
            return this;
        }

        /**
         * Each call builds a new dialog that keeps a reference to this builder.
         */
        public TwoLineDialog build(Context context) {
            return new TwoLineDialog(this, context);
        }
    }
}
