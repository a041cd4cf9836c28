/*
 * Shows a tip message in a dialog fragment whose one confirm button closes it. The static
 * weekTaskTipDialog helper puts the text into the arguments under TIPCONTENT and shows the
 * fragment under a fixed tag. initView then finds the views, initData writes the text from the
 * arguments, and initEvent binds the button.
 */
package com.ixleria.android.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.ui.AbsDialogFragment;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 周任务中tip提示信息弹窗
 */
@NBSInstrumented
public class WeekTaskTipDialog extends AbsDialogFragment implements View.OnClickListener {

    /**
     * Argument key shared by the static helper, which writes it, and initData, which reads it.
     */
    public static final String TIPCONTENT = "tip_content";
    private TextView mConfirmBtn;
    private TextView mContentMessage;


    @Override
    protected int getLayoutId() {
        return R.layout.layout_dialog_weektask_tip;
    }

    @Override
    protected void initView() {
        mContentMessage = (TextView) getmView().findViewById(R.id.mContentMessage);
        mConfirmBtn = (TextView) getmView().findViewById(com.ixleria.android.cg.R.id.mConfirmBtn);
    }

    @Override
    protected void initData() {
        // Arguments must be present, so a fragment created any other way than through the helper
        // needs setArguments before it is shown.
        Bundle arguments = getArguments();
        mContentMessage.setText(arguments.getString(TIPCONTENT));
    }

    @Override
    protected void initEvent() {
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected float getDialogWidth() {
        // Takes 80% of the screen width, for example 864 px on a 1080 px wide screen.
        return mScreenWidth * 0.8f;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Only the confirm button closes the dialog; any other view routed here does nothing.
        if (v == mConfirmBtn) {
            dismiss();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * A null activity returns quietly without showing anything. Every call shows its new fragment
     * under the same "weektask_tip" tag.
     */
    public static void weekTaskTipDialog(FragmentActivity activity, String content) {
        if (activity == null) {
            return;
        }
        WeekTaskTipDialog weekTaskTipDialog = new WeekTaskTipDialog();
        Bundle arguments = new Bundle();
        arguments.putString(TIPCONTENT, content);
        weekTaskTipDialog.setArguments(arguments);
        FragmentManager fm = activity.getSupportFragmentManager();
        weekTaskTipDialog.show(fm, "weektask_tip");
        VdsAgent.showDialogFragment(weekTaskTipDialog, fm, "weektask_tip");
    }

}
