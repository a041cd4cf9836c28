/*
 * Shows a non-cancelable message dialog whose single confirm button closes it. A Builder collects
 * the message text and whether it is HTML, and build passes the builder to the private
 * constructor. Nothing is read from the builder until onCreate calls setup, so builder changes
 * made before the dialog is first shown still take effect. show, cancel and dismiss silently
 * swallow any exception thrown by the platform dialog.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class TopImageDialog extends Dialog {

    /**
     * Holds the configuration that setup reads. The constructor stores the builder reference
     * itself, so later changes to the builder are visible here.
     */
    private Builder mBuilder;

    private TopImageDialog(Builder builder, Context context) {
        super(context, R.style.NormalDialog);
        mBuilder = builder;
    }

    private TextView mConfirmBtn;
    private TextView mContentMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_top_image);
        mConfirmBtn = (TextView) findViewById(com.ixleria.android.cg.R.id.mConfirmBtn);
        mContentMessage = (TextView) findViewById(R.id.mContentMessage);
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        setup();
    }

    /**
     * setCancelable(false) means the back key and taps outside the dialog do not close it; only
     * the confirm button does. A null or empty message leaves the layout's own text in place. An
     * HTML message is passed through Html.fromHtml on its string form.
     */
    private void setup() {
        setCancelable(false);
        if (!TextUtils.isEmpty(mBuilder.contentMessage)) {
            if (mBuilder.isMsgHtml) {
                mContentMessage.setText(Html.fromHtml(mBuilder.contentMessage.toString()));
            } else {
                mContentMessage.setText(mBuilder.contentMessage);
            }
        }
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * If showing throws, the exception is dropped and the tracking call after it is skipped as
     * well.
     */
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
     * Each setter overwrites both the message and the HTML flag, so the last call wins. If neither
     * is called, the message stays null.
     */
    public static class Builder {
        CharSequence contentMessage;
        boolean isMsgHtml = false;

        public Builder setContentMessage(CharSequence message) {
            this.isMsgHtml = false;
            this.contentMessage = message;
            return this;
        }

        public Builder setHtmlContentMessage(CharSequence message) {
            this.isMsgHtml = true;
            this.contentMessage = message;
            return this;
        }

        /**
         * Each call creates a new dialog, and every dialog built this way shares this builder.
         */
        public TopImageDialog build(Context context) {
            return new TopImageDialog(this, context);
        }
    }
}
