/*
 * Shows why a coaching session failed and its reserve time. onCreate reads the lesson record id
 * from the intent, sets the title, attaches a RemediaRecordListPresenterImpl and asks it for the
 * failure reason. The answer comes back through handleMessage as what 40007 carrying a
 * CoachFailResponse, whose reason and time fill two TextViews. The lifecycle overrides only wrap
 * the superclass calls with NBS tracing.
 */
package com.ixleria.android.fudaofuwu;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.buke.AbsRemediaRecordListPresenter;
import com.ixleria.android.fudaofuwu.buke.RemediaRecordListPresenterImpl;
import com.ixleria.android.fudaofuwu.model.CoachFailResponse;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 *
 * 服务失败原因页面
 */
@NBSInstrumented
public class CoachFailActivity extends BaseActivity implements MvpView {

    public NBSTraceUnit _nbs_trace;

    private long lessonRecordId;
    private CoachFailResponse mResponse;
    private AbsRemediaRecordListPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after getValue, so the whole create phase,
        // including the request start, is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        // A missing extra gives 0, and the request is still sent with that id.
        lessonRecordId = getIntent().getLongExtra("learningrecordId", 0);

        // The title must be set before the request, because a fast response calls updateValue,
        // which expects the content view to exist.
        initView();
        getValue();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        getCommonPperation().setTitle("查看原因");
    }

    private void getValue() {

        mPresenter = new RemediaRecordListPresenterImpl();
        // The view is attached before the request so the presenter's callbacks have somewhere to
        // deliver the result.
        mPresenter.attachView(this);
        // The indicator is shown before the request starts. Nothing in this class hides it.
        showLoading();
        mPresenter.getCoachFailReason(lessonRecordId);

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coach_fail;
    }

    @Override
    public void toast(String text) {
        IxleriaApp.toast(text);
    }

    @Override
    public void handleMessage(Message2 message) {

        // Code 40007 is also used by CoachPresenterImpl for CoachReportResponse. Only a presenter
        // that sends CoachFailResponse under this code may be attached, or the cast fails.
        if (message.what == 40007) {
            mResponse = (CoachFailResponse) message.obj;
            // A null response or a null payload leaves the page with its empty TextViews.
            if (mResponse == null || mResponse.getObj() == null)
                return;
            updateValue();
        }

    }

    private void updateValue() {
        TextView text_reason = findViewById(R.id.txt_reason);


        text_reason.setText(mResponse.getObj().getFailureReason());

        TextView text_time = findViewById(R.id.txt_time);
        text_time.setText(mResponse.getObj().getReserveTime());

    }


    @Override
    public Context getContext() {
        // Returns the activity itself, so presenters get an Activity context.
        return CoachFailActivity.this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press under this class name, then keeps normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


}
