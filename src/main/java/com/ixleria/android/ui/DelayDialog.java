/*
 * A two-button dialog that shows a delay length and a new date, set up through its Builder. The
 * dialog keeps the Builder and reads it in onCreate, so any field set before the first show is
 * applied. Each button calls its optional listener and then dismisses the dialog. show, cancel and
 * dismiss catch and drop any exception from the base Dialog.
 */
package com.ixleria.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class DelayDialog extends Dialog {
    private TextView mDelayTime, mDelayDate;
    private TextView mNegative, mPositive;
    private Builder mBuilder;

    /**
     * Private, so instances come only from Builder.build.
     */
    private DelayDialog(Builder builder, Context context) {
        super(context, R.style.NormalDialog);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_delay);
        mNegative = (TextView) findViewById(R.id.negative);
        mPositive = (TextView) findViewById(R.id.positive);
        mDelayTime = (TextView) findViewById(R.id.tv_delay_days);
        mDelayDate = (TextView) findViewById(R.id.tv_delay_date);
        // Runs after every findViewById, since setup writes to all four views.
        setup();
    }

    private void setup() {
        // A null builder field keeps whatever text the layout defines.
        if (mBuilder.delayTime != null) {
            mDelayTime.setText(mBuilder.delayTime);
        }

        if (mBuilder.delayDate != null) {
            mDelayDate.setText(mBuilder.delayDate);
        }

        if (mBuilder.negTxt != null) {
            mNegative.setText(mBuilder.negTxt);
        }

        // Zero means unset, so a fully transparent color (0x00000000) cannot be applied this way.
        if (mBuilder.negTxtColor != 0) {
            mNegative.setTextColor(mBuilder.negTxtColor);
        }

        mNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Tracking calls wrap the handler. The listener runs before dismiss, so it sees
                // the dialog still showing.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (mBuilder.negListener != null) {
                    mBuilder.negListener.onClick(v);
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (mBuilder.posTxt != null) {
            mPositive.setText(mBuilder.posTxt);
        }

        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Like the negative button, with the positive listener and the same tracking
                // calls.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                if (mBuilder.posListener != null) {
                    mBuilder.posListener.onClick(v);
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void show() {
        try {
            // VdsAgent.showDialog is reached only if super.show() returns normally; any exception
            // ends the method silently.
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

    /**
     * The click handlers call this too, so a failing dismiss there is also swallowed.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Fields are package-private and read directly by the dialog's setup rather than through
     * getters.
     */
    public static class Builder {
        /**
         * 延期的时间
         */
        CharSequence delayTime;
        /**
         * 延期后新的需要还的日期
         */
        CharSequence delayDate;
        /**
         * 取消按钮的文本
         */
        CharSequence negTxt;
        /**
         * 取消按钮的文本颜色
         */
        @ColorInt
        int negTxtColor;
        CharSequence posTxt;
        @ColorInt
        int posTxtColor;
        View.OnClickListener negListener;
        View.OnClickListener posListener;

        public Builder setDelayTime(CharSequence delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder setDelayDate(CharSequence delayDate) {
            this.delayDate = delayDate;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negTxt = text;
            return this;
        }

        public Builder setNegativeTextColor(@ColorInt int color) {
            this.negTxtColor = color;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.posTxt = text;
            return this;
        }

        public Builder setNegativeClickListener(View.OnClickListener listener) {
            this.negListener = listener;
            return this;
        }

        public Builder setPositiveClickListener(View.OnClickListener listener) {
            this.posListener = listener;
            return this;
        }

        /**
         * Each build makes a new dialog that shares this Builder, so later setter calls change any
         * dialog not yet created.
         */
        public DelayDialog build(Context context) {
            return new DelayDialog(this, context);
        }
    }
}
