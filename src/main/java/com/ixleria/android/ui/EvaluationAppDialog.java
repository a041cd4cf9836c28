/*
 * Asks the user whether to rate the app, using three buttons (agree, ignore and refuse), each
 * reported to a callback supplied by the caller. Instances come from the static factory, which
 * passes the activity as the dialog's Context along with a theme. onCreate inflates the layout,
 * and initView wires all three buttons to this dialog's onClick, which calls the matching callback
 * method and then dismisses.
 */
package com.ixleria.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class EvaluationAppDialog extends Dialog implements View.OnClickListener {

    /**
     * Static; each factory call holds the activity only while building the dialog, then clears it.
     */
    private static BaseActivity activity;
    private TextView btnAgree;
    private TextView btnIgnore;
    private TextView btnRefuse;
    private EvaluationAppDialogCallBackListener appDialogCallBackListener;

    public interface EvaluationAppDialogCallBackListener {
        void agreeEvaluation();

        void ignoreEvaluation();

        void refuseEvaluation();
    }

    /**
     * themeResId goes straight to Dialog. The listener must be non-null, since every button click
     * calls it without a check.
     */
    public static EvaluationAppDialog getEvaluationAppDialog(BaseActivity mActivity, int themeResId,
                                                             EvaluationAppDialogCallBackListener listener) {
        activity = mActivity;
        EvaluationAppDialog dialog = new EvaluationAppDialog(activity, themeResId, listener);
        activity = null;
        return dialog;
    }

    private EvaluationAppDialog(@NonNull Context context, int themeResId,
                                EvaluationAppDialogCallBackListener listener) {
        super(context, themeResId);
        this.appDialogCallBackListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_evaluation_app);
        initView();
    }

    private void initView() {
        btnAgree = (TextView) findViewById(R.id.btn_agree_evaluation);
        btnIgnore = (TextView) findViewById(R.id.btn_ignore_evaluation);
        btnRefuse = (TextView) findViewById(R.id.btn_refuse_evaluation);

        btnAgree.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);

        // Taps outside do not close the dialog. The back key is not blocked here, and a cancel by
        // back key calls none of the three callback methods.
        setCanceledOnTouchOutside(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // A click from a view other than the three buttons matches no case but still dismisses the
        // dialog.
        switch (v.getId()) {

            case R.id.btn_agree_evaluation:
                appDialogCallBackListener.agreeEvaluation();
                break;
            case R.id.btn_refuse_evaluation:
                appDialogCallBackListener.refuseEvaluation();
                break;
            case R.id.btn_ignore_evaluation:
                appDialogCallBackListener.ignoreEvaluation();
                break;
        }
        // Dismiss runs after the callback for each button, so the callback runs while the dialog
        // is still showing.
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }
}
