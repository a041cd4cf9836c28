/*
 * Shows a survey prompt whose text comes from a SurveyModel held in a Builder, and reacts to its
 * two controls. Builder.build passes the builder itself to the dialog. The dialog reads the model
 * when onCreate runs and again on each click, so the model must be set before the dialog is first
 * shown. The OK button dismisses the dialog and opens WebViewActivity on the survey URL from the
 * application context. The close icon dismisses it and submits the product id, order number and
 * survey id through a new CoursePresenterImpl.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.CoursePresenter2;
import com.ixleria.android.course.CoursePresenterImpl;
import com.ixleria.android.model.SurveyModel;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class SurveyDialog extends Dialog {

    private Builder builder;

    private Button btnOK;

    private ImageView imgClose;

    private TextView txtTitle;

    private TextView txtPrice;

    private TextView txtDetail;

    private CoursePresenter2 questionnairePresenter;

    /**
     * Keeps a reference to the builder, not a copy of its model. A setsurveyModel call made after
     * build but before onCreate is therefore seen by initView.
     */
    public SurveyDialog(Builder _builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        builder = _builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.survey_layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // 宽度为屏幕宽度减100
        params.width = AppUtils.getScreenWidth(getContext()) - 100;
        // On a 1080-pixel-wide screen, the width assigned above is 980 pixels; the other window
        // attributes keep their current values.
        window.setAttributes(params);
        initView();
    }

    private void initView() {
        // If the builder, its model or the model's obj is null, no views are bound and no
        // listeners are set. The layout then shows as inflated, and neither control reacts to
        // taps.
        if (null == builder || null == builder.surveyModel || null ==builder.surveyModel.getObj()) {
            return;
        }
        btnOK = (Button) findViewById(R.id.btn_ok);
        imgClose = (ImageView) findViewById(R.id.img_close);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtPrice = (TextView) findViewById(R.id.txt_price);
        txtDetail = (TextView) findViewById(R.id.txt_sub_detail);
        txtTitle.setText(builder.surveyModel.getObj().getTitle());
        txtPrice.setText(builder.surveyModel.getObj().getAmount());
        txtDetail.setText(builder.surveyModel.getObj().getDetail());
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // The dialog is dismissed before the survey page is opened.
                dismiss();
                onClickBtnOk();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                dismiss();
                onClickBtnClose();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }



    /**
     * 点击关闭
     */
    private void onClickBtnClose() {
        // Same null guard as initView; the survey is submitted only when all three references are
        // present.
        if (null == builder || null == builder.surveyModel || null ==builder.surveyModel.getObj()) {
            return;
        }
        // A new presenter is created on every close click and attached with a null view before the
        // survey is submitted.
        questionnairePresenter = new CoursePresenterImpl();
        questionnairePresenter.attachView(null);
        questionnairePresenter.submitSurvey(builder.surveyModel.getObj().getProductId(),
                builder.surveyModel.getObj().getOrderNo(),
                builder.surveyModel.getObj().getSurveyId());
    }

    /**
     * 点击确认
     */
    private void onClickBtnOk() {
        // Reached only from the OK listener, which initView registers after its null checks.
        // getObj() is therefore non-null here unless the builder's model was replaced afterwards.
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", builder.surveyModel.getObj().getSurvey_url());
        bundle.putString("intent_key_title", "调查问卷");
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        Intent intent = new Intent(BaseApplication.getBaseApplication(), WebViewActivity.class);
        intent.putExtras(bundle);
        //在service/application里startActivity 需要设置FLAG_ACTIVITY_NEW_TASK标志
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getBaseApplication().startActivity(intent);

    }

    public static class Builder {

        public SurveyModel surveyModel;

        /**
         * Returns the builder for chaining, as in new
         * Builder().setsurveyModel(model).build(context).
         */
        public Builder setsurveyModel(SurveyModel _surveyModel) {
            surveyModel = _surveyModel;
            return this;
        }

        public SurveyDialog build(Context _context) {
            return new SurveyDialog(this, _context);
        }
    }
}
