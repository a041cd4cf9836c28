/*
 * Shows a centered dialog with a star rating and a line of text, both taken from a Builder that
 * the dialog keeps by reference. Builder setters chain, and build(context) hands the builder to
 * the constructor without showing the dialog. onCreate sets the layout, centers a
 * transparent-background window and then runs initView, so builder values are read at that point
 * rather than at build time. Both the close icon and the confirm button only dismiss the dialog,
 * and no result is reported back to the caller.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class CourseEvaluatedDialog extends Dialog {

    /**
     * If this is null, initView returns early: the views keep their layout defaults and neither
     * button gets a listener.
     */
    private Builder builder;

    private RatingBar mEvaluatingRatingBar;
    private TextView mConfirmBtn;
    private TextView mEvaluatingContent;
    private ImageView mEvaluatingDialogClose;


    public CourseEvaluatedDialog(Builder builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_evaluated_success_dialog_layout);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Touching outside the dialog dismisses it, which gives a third way to close it besides
        // the two buttons.
        setCanceledOnTouchOutside(true);
        lp.gravity = Gravity.CENTER;
        //去掉Dialog默认的padding
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        // Guards the builder reads below. Without it, a dialog made with a null builder would
        // throw on its first field access.
        if (builder == null) {
            return;
        }
        mEvaluatingDialogClose = (ImageView) findViewById(R.id.mEvaluatingDialogClose);
        // This id comes from com.ixleria.android.cg.R, not the local R. If the layout lacks it,
        // findViewById returns null and setOnClickListener throws.
        mConfirmBtn = (TextView) findViewById(com.ixleria.android.cg.R.id.mConfirmBtn);
        mEvaluatingContent = (TextView) findViewById(R.id.mEvaluatingContent);
        mEvaluatingRatingBar = (RatingBar) findViewById(R.id.mEvaluatingRatingBar);
        // The int is widened to the float that setRating takes, so stars = 4 shows 4.0 stars. How
        // many stars the bar can display is set by the layout, not here.
        mEvaluatingRatingBar.setRating(builder.stars);
        mEvaluatingContent.setText(builder.evaluatingContent);
        // The close icon and the confirm button behave the same way. Each one dismisses inside the
        // enter/exit instrumentation calls, so the exit call still runs after dismissal.
        mEvaluatingDialogClose.setOnClickListener(new View.OnClickListener() {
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


    public static class Builder {
        /**
         * The fields are public, so they can also be assigned directly instead of through the
         * chained setters.
         */
        public int stars;
        public String evaluatingContent;

        public Builder setStars(int stars) {
            this.stars = stars;
            return this;
        }

        public Builder setEvaluatingContent(String evaluatingContent) {
            this.evaluatingContent = evaluatingContent;
            return this;
        }

        /**
         * Returns a new, unshown dialog that keeps this builder. Later setter calls still take
         * effect if they happen before the dialog is first shown.
         */
        public CourseEvaluatedDialog build(Context context) {
            return new CourseEvaluatedDialog(this, context);
        }

    }
}
