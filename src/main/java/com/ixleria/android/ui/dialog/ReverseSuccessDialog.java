/*
 * Shows a confirmation with a time, a teacher and a way text plus a close icon, configured through
 * the nested Builder. onCreate sets the window width from the screen width and then copies the
 * Builder values into the views. Closing dismisses first and then runs the optional listener.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.tencent.mars.xlog.TrackEventHelper;

public class ReverseSuccessDialog extends Dialog {

    private TextView mTxtTime;
    private TextView mTxtTeacher;
    private TextView mTxtWay;
    private ImageView mImgClose;

    private Builder builder;

    public static class Builder {

        /**
         * Public fields that initView copies straight into the text views; a null value shows as
         * empty text.
         */
        public String time;
        public String teacher;
        public String way;
        public View.OnClickListener onClickListener;

        public Builder setTime(String time) {
            this.time = time;
            return this;
        }

        public Builder setTeacher(String teacher) {
            this.teacher = teacher;
            return this;
        }

        public Builder setWay(String way) {
            this.way = way;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener){
            this.onClickListener = onClickListener;
            return this;
        }

        public ReverseSuccessDialog build(Context context){
            return new ReverseSuccessDialog(this,context);
        }
    }

    public ReverseSuccessDialog(Builder builder, @NonNull Context context) {
        super(context, R.style.NormalDialog);
        this.builder = builder;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reverse_success_dialog_layout);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // The width is the reported screen width minus 100 pixels; for example, 1080 becomes 980.
        // It is applied before initView, while the height stays as the theme sets it.
        wlp.width = AppUtils.getScreenWidth(getContext()) - 100;
        window.setAttributes(wlp);
        initView();

    }

    private void initView() {

        // With a null Builder, the layout keeps its default texts and the close icon gets no
        // handler.
        if (builder == null) return;

        mImgClose = (ImageView) findViewById(R.id.img_close);
        mTxtTeacher = (TextView) findViewById(R.id.txt_teacher);
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtWay = (TextView) findViewById(R.id.txt_way);

        mTxtWay.setText(builder.way);
        mTxtTime.setText(builder.time);
        mTxtTeacher.setText(builder.teacher);

        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Unlike NormalDialog, the dialog is dismissed before the listener runs, so the
                // listener sees it already closing.
                dismiss();
                if (builder.onClickListener != null)
                    builder.onClickListener.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
