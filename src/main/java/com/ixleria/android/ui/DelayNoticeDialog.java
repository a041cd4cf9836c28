/*
 * Shows a modal notice about the outcome of a delay, configured through the nested Builder. A
 * caller fills the Builder with title, content, date, an HTML flag, a type and a positive-button
 * listener, then calls build with a Context and show. The dialog keeps the Builder and reads its
 * texts and type when the dialog is first created, and reads its listener at click time. setup
 * copies non-empty texts into the views, chooses which views are visible from the type, and wires
 * the positive button to run the listener and then dismiss. show, cancel and dismiss swallow any
 * exception thrown by the framework.
 */
package com.ixleria.android.ui;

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

public class DelayNoticeDialog extends Dialog {

    /*completion type constant*/
    public static final int NORMAL_DELAY_TYPE_SUCCESS = 0;
    /**
     * Values for Builder.setType. setup compares the type against each one in turn, so an int
     * outside 0 to 2 leaves every view at the visibility the layout gives it. A Builder whose type
     * is never set holds 0 and so takes the NORMAL_DELAY_TYPE_SUCCESS branch.
     */
    public static final int ZHIXIN_DELAY_TYPE_SUCCESS = 1;
    public static final int DELAY_TYPE_FAIL = 2;
    /*completion dialog data model*/
    private Builder mBuilder;
    /*view*/
    private TextView mDelayTitle;
    private TextView mDelayContent;
    private TextView mDelayDate;
    private TextView mDelayNotice;
    /**
     * Spacer that setup shows whenever the notice text is hidden and hides when the notice is
     * shown.
     */
    private View mDelayNoticePadding;
    private TextView mPositive;

    /**
     * Private, so instances come only through Builder.build; the Builder object itself is stored,
     * and every dialog uses the NormalDialog style.
     */
    private DelayNoticeDialog(Builder builder, Context context) {
        super(context, R.style.NormalDialog);
        mBuilder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the lookups, and setup must run after them, because it
        // writes into each of these views.
        setContentView(R.layout.layout_dialog_delay_success);
        mPositive = (TextView) findViewById(R.id.positive);
        mDelayDate = (TextView) findViewById(R.id.tv_delay_date);
        mDelayTitle = (TextView) findViewById(R.id.tv_delay_title);
        mDelayContent = (TextView) findViewById(R.id.tv_delay_content);
        mDelayNotice = (TextView) findViewById(R.id.tv_delay_notice_text);
        mDelayNoticePadding = findViewById(R.id.view_content_padding);
        setup();
    }

    /**
     * config view
     **/
    private void setup() {
        /*delay date*/
        if (!TextUtils.isEmpty(mBuilder.delayDate)) {
            mDelayDate.setText(mBuilder.delayDate);
        }
        /*delay content*/
        if (!TextUtils.isEmpty(mBuilder.delayContent)) {
            // Empty or null text leaves the layout's own text in place. With isHtml the content
            // goes through toString and Html.fromHtml, so markup such as <b> becomes styled text;
            // otherwise the CharSequence is set as given and keeps any spans.
            if (mBuilder.isHtml) {
                mDelayContent.setText(Html.fromHtml(mBuilder.delayContent.toString()));
            } else {
                mDelayContent.setText(mBuilder.delayContent);
            }
        }
        /*delay title*/
        if (!TextUtils.isEmpty(mBuilder.delayTitle)) {
            mDelayTitle.setText(mBuilder.delayTitle);
        }
        /*diff type match diff ui*/
        if (mBuilder.type == NORMAL_DELAY_TYPE_SUCCESS) {
            // Every visibility change is paired with a VdsAgent.onSetViewVisibility call carrying
            // the same value, so keep each pair in step when editing. Normal success: date shown,
            // notice hidden, spacer shown.
            mDelayNotice.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mDelayNotice, View.GONE);
            mDelayNoticePadding.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mDelayNoticePadding, View.VISIBLE);
            mDelayDate.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mDelayDate, View.VISIBLE);
        } else if (mBuilder.type == ZHIXIN_DELAY_TYPE_SUCCESS) {
            // Second success type: the notice text takes the spacer's place, and the date is still
            // shown.
            mDelayNotice.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mDelayNotice, View.VISIBLE);
            mDelayNoticePadding.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDelayNoticePadding, View.GONE);
            mDelayDate.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mDelayDate, View.VISIBLE);
        } else if (mBuilder.type == DELAY_TYPE_FAIL) {
            // Failure: no date and no notice, only the spacer.
            mDelayDate.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mDelayDate, View.GONE);
            mDelayNotice.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mDelayNotice, View.GONE);
            mDelayNoticePadding.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mDelayNoticePadding, View.VISIBLE);
        }
        /*config positive button click listener*/
        mPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // The listener is optional; dismiss runs after it either way, so the listener runs
                // while the dialog is still showing.
                if (mBuilder.posListener != null) {
                    mBuilder.posListener.onClick(view);
                }
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void show() {
        try {
            // An exception from super.show, such as WindowManager.BadTokenException when the
            // window's activity is gone, is dropped without any signal to the caller, and
            // VdsAgent.showDialog is then skipped.
            super.show();
            VdsAgent.showDialog((Dialog) this);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * completion model
     */
    public static class Builder {
        /*delay date*/
        CharSequence delayDate;
        /*delay title*/
        CharSequence delayTitle;
        /*delay content*/
        CharSequence delayContent;
        /*delay content is html?*/
        boolean isHtml = false;
        /*completion dialog type*/
        int type;
        /*positive button click event*/
        View.OnClickListener posListener;
        /*negative button click event*/
        View.OnClickListener negListener;

        public Builder setDelayDate(CharSequence delayDate) {
            this.delayDate = delayDate;
            return this;
        }

        public Builder setDelayTitle(CharSequence delayTitle) {
            this.delayTitle = delayTitle;
            return this;
        }

        public Builder setDelayContent(CharSequence delayContent) {
            this.delayContent = delayContent;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIsHtml(boolean isHtml) {
            this.isHtml = isHtml;
            return this;
        }

        /**
         * negative button listener
         */
        public Builder setNegativeClickListener(View.OnClickListener listener) {
            this.negListener = listener;
            return this;
        }

        /**
         * positive button listener
         */
        public Builder setPositiveClickListener(View.OnClickListener listener) {
            this.posListener = listener;
            return this;
        }

        /**
         * Each call makes a new dialog that shares this same Builder, so setter calls made
         * afterwards change what a dialog not yet created will display.
         */
        public DelayNoticeDialog build(Context context) {
            return new DelayNoticeDialog(this, context);
        }
    }

}
