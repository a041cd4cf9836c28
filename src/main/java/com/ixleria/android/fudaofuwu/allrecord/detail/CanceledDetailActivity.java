/*
 * Shows the details of one canceled lesson reservation. onCreate reads the record id from the
 * launching intent and binds the text views. It then creates a presenter, attaches this activity
 * as its view and requests the detail after calling showLoading. The presenter's result comes back
 * through handleMessage, which fills the four text views and then posts a bus message. The
 * lifecycle and key overrides wrap the superclass calls with tracing calls.
 */
package com.ixleria.android.fudaofuwu.allrecord.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsCancelReservePresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.CancelReservePresenterImpl;
import com.ixleria.android.fudaofuwu.model.CanceledDetailResponse;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class CanceledDetailActivity extends BaseActivity implements MvpView {
    public NBSTraceUnit _nbs_trace;
    private TextView cancelReasonTv;
    private TextView courseSubjectTv;
    private TextView cancelTimeTv;
    private TextView mHaveClassTime;

    private CanceledDetailResponse mResponse;
    private AbsCancelReservePresenter mPresenter;

    /**
     * Stays 0 if the launching intent carries no "learningrecordId" extra, and the request is then
     * made with 0.
     */
    private long lessonRecordId = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Read before getValue, which passes this id to the presenter.
        lessonRecordId = getIntent().getLongExtra("learningrecordId", 0);
        // The views must be bound before the detail request starts, because handleMessage writes
        // into these fields.
        initView();
        getValue();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void getValue() {
        getCommonPperation().setTitle("详情");
        mPresenter = new CancelReservePresenterImpl();
        // The view is attached before getCancelDetail so the presenter has a view to deliver its
        // result and toasts to.
        mPresenter.attachView(this);
        showLoading();
        mPresenter.getCancelDetail(lessonRecordId);
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public void handleMessage(Message2 msg) {
        // 40021: canceled reservation detail loaded
        if (msg.what == 40021) {
            mResponse = (CanceledDetailResponse) msg.obj;
            // On a null response or null payload this returns early, so the views keep their
            // current text and no refresh message is posted.
            if (mResponse == null || mResponse.getObj() == null) {
                return;
            }
            cancelReasonTv.setText(String.format("取消原因：%s", mResponse.getObj().getCancelReason()));
            courseSubjectTv.setText(String.format("上课主题：%s", mResponse.getObj().getSubjectName()));
            cancelTimeTv.setText(mResponse.getObj().getCancelTimeCn());
            // The class time is one string built by DateUtils.appendTimeRange from the start and
            // end display strings.
            mHaveClassTime.setText(DateUtils.appendTimeRange(mResponse.getObj().getStartTimeCn(), mResponse.getObj().getEndTimeCn()));
            // The refresh message is posted only after a non-null detail has been shown.
            sendEventBus();
        }
    }

    private void initView() {
        cancelReasonTv=(TextView)findViewById(R.id.cancelReasonTv);
        courseSubjectTv=(TextView)findViewById(R.id.courseSubjectTv);
        cancelTimeTv=(TextView)findViewById(R.id.cancelTimeTv);
        mHaveClassTime = (TextView) findViewById(R.id.tv_have_class_time_value);
    }

    private void sendEventBus() {
        // Message.obtain takes an instance from the platform's shared pool rather than allocating
        // a new one each time.
        Message message = Message.obtain();
        // 1035: asks the record list to refresh
        message.what = 1035;
        RxBus.getInstance().post(message);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fdfw_canceled_detail;
    }

    @Override
    public Context getContext() {
        // The activity itself serves as the context that MvpView requires.
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded by the tracing agent before the default handling, and the
        // superclass result is returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // The stop is reported to the state monitor before super.onStop, mirroring the start
        // report in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
