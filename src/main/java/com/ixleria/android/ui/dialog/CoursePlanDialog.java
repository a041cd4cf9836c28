/*
 * Shows a centered, transparent-background dialog with a title and HTML-formatted body, both taken
 * from a Builder held by reference and read in initView during onCreate. Unlike the other
 * builder-based dialogs here, it ignores touches outside itself, so it closes only through the
 * confirm button, the close icon or the back key. Both buttons just dismiss it. Window focus
 * changes are also passed on to the owner activity, if there is one.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.R;

public class CoursePlanDialog extends Dialog {

    private Builder builder;

    private TextView mCoursePlanTitle;
    private TextView mCoursePlanContent;
    private TextView mConfirmBtn;

    public CoursePlanDialog(Builder builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }

    /**
     * Assigned in initView together with the other views, even though it is declared after the
     * constructor.
     */
    private ImageView mCoursePlanClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_plan_dialog_layout);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Outside touches are ignored, so closing requires a button or the back key.
        setCanceledOnTouchOutside(false);
        lp.gravity = Gravity.CENTER;
        //去掉Dialog默认的padding
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(lp);
        initView();
    }

    private void initView() {
        // When no builder is given, the title, body and both click handlers are all skipped.
        if (builder == null) {
            return;
        }
        mCoursePlanTitle = (TextView) findViewById(R.id.mCoursePlanTitle);
        mCoursePlanContent = (TextView) findViewById(R.id.mCoursePlanContent);
        mConfirmBtn = (TextView) findViewById(com.ixleria.android.cg.R.id.mConfirmBtn);

        mCoursePlanClose = (ImageView) findViewById(R.id.mCoursePlanClose);

        mCoursePlanTitle.setText(builder.coursePlanTitle);
        // The body is parsed as HTML, so markup in the builder's content string renders as
        // formatting. The title is shown as plain text.
        mCoursePlanContent.setText(Html.fromHtml(builder.coursePlanContent));

        mConfirmBtn.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });

        mCoursePlanClose.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            dismiss();
        });

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getOwnerActivity is null unless the dialog has an owner activity, for example when it
        // was constructed with an Activity context. Forwarding lets that activity react to focus
        // moving to or from the dialog.
        if (getOwnerActivity() != null) {
            getOwnerActivity().onWindowFocusChanged(hasFocus);
        }

    }

    public static class Builder {
        /**
         * These fields are package-private, so code in other packages can set them only through
         * the chained setters.
         */
        String coursePlanTitle;
        String coursePlanContent;

        public Builder setCoursePlanTitle(String coursePlanTitle) {
            this.coursePlanTitle = coursePlanTitle;
            return this;
        }

        public Builder setCoursePlanContent(String coursePlanContent) {
            this.coursePlanContent = coursePlanContent;
            return this;
        }

        public CoursePlanDialog build(Context context) {
            return new CoursePlanDialog(this, context);
        }

    }


}
