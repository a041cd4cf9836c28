/*
 * Shows a tip dialog with a title and content text passed in through the four-argument
 * constructor. onCreate sets the layout and initView writes both strings into their views. The
 * dialog registers itself as the click listener for the confirm button and the close icon, and
 * both only dismiss it.
 */
package com.ixleria.android.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class CourseTipDialog extends Dialog implements View.OnClickListener{

    private Context mContext;
    private TextView contentTxt,titleTxt,sureButton;
    private ImageView iconClose;
    private String title,content;


    /**
     * This constructor leaves title and content null, and those nulls are what initView passes to
     * setText.
     */
    public CourseTipDialog(Context context) {
        super(context);
        mContext = context;
    }

    public CourseTipDialog(Context context, int theme, String title, String courseDetailTips) {
        super(context, theme);
        this.mContext = context;
        this.title = title;
        this.content = courseDetailTips;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_course_tip);
        initView();
    }

    private void initView() {
        contentTxt = (TextView) findViewById(R.id.content_tv);
        titleTxt = (TextView) findViewById(R.id.title_tv);
        sureButton = (TextView) findViewById(R.id.sure_button);
        iconClose = (ImageView) findViewById(R.id.icon_close);
        titleTxt.setText(title);
        contentTxt.setText(content);
        // The dialog itself handles both views, and onClick tells them apart by view id.
        sureButton.setOnClickListener(this);
        iconClose.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // The icon_close case falls through to sure_button, so both ids dismiss. Any other id does
        // nothing, and the exit instrumentation call runs in every case.
        switch (v.getId()){
            case R.id.icon_close:
            case R.id.sure_button:
                dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}
