/*
 * Shows a failure reason with a close icon and a retry button, configured through the nested
 * Builder. The dialog keeps the Builder, and onCreate reads it once to fill the text and wire both
 * buttons. Closing runs the optional close listener and then dismisses, while retry only calls the
 * retry listener.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class ReverseFailDialog extends Dialog{

    private TextView mReservedFailReason;
    private ImageView mImgClose;
    private Button mBtnRetry;
    private Builder builder;

    public static class Builder {

        /**
         * Builder fields are public, so they can also be set directly, bypassing the chained
         * setters.
         */
        public String failedStr;
        public View.OnClickListener onClickListener;
        public View.OnClickListener imgOnClickListener;


        public Builder setOnClickListener(View.OnClickListener onClickListener){
            this.onClickListener = onClickListener;
            return this;
        }

        public Builder setOnImgClickListener(View.OnClickListener onClickListener){
            this.imgOnClickListener = onClickListener;
            return this;
        }

        public Builder setFailedStr(String failedStr) {
            this.failedStr = failedStr;
            return this;
        }

        public ReverseFailDialog build(Context context){
            return new ReverseFailDialog(this,context);
        }
    }

    public ReverseFailDialog(Builder builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reverse_fail_dialog_layout);
        initView();

    }

    private void initView() {

        // With a null Builder, the layout is shown with its default content and neither button
        // gets a handler.
        if (builder == null) return;

        mImgClose = (ImageView) findViewById(R.id.img_close);
        mBtnRetry = (Button) findViewById(R.id.btn_retry);
        mReservedFailReason = (TextView) findViewById(R.id.tv_reserved_fail_reason);


        mReservedFailReason.setText(builder.failedStr);

        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The close listener is optional and runs before dismiss, while the dialog is
                // still showing.
                if(builder.imgOnClickListener!=null){
                    builder.imgOnClickListener.onClick(v);
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Retry does not dismiss, so the listener decides whether to close the dialog or
                // keep it open.
                builder.onClickListener.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
