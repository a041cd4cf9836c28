/*
 * Screen that shows one course notice. onCreate reads the notice text from the "notice_detail"
 * intent extra, then sets the title to the course-notice string and puts the text into a TextView.
 * The remaining lifecycle and key overrides only add NBS tracing around the base class calls.
 */
package com.ixleria.android.course;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class NoticeDetailActivity extends BaseActivity {

    private TextView noticeView;
    /**
     * Stays null when the launching intent has no "notice_detail" extra, in which case the
     * TextView shows no text.
     */
    private String noticeDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before initView, because initView copies noticeDetail into the view once and
        // does not read it again.
        readIntentExtras();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        // If the layout lacks tv_notice_detail, findViewById returns null and the setText call
        // below throws.
        noticeView = (TextView) findViewById(R.id.tv_notice_detail);
        getCommonPperation().setTitle(
                getString(R.string.course_notice));
        noticeView.setText(noticeDetail);
    }

    private void readIntentExtras() {
        noticeDetail = getIntent().getStringExtra("notice_detail");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_notice_detail;
    }

    @Override
    public boolean onKeyDown(int arg0, KeyEvent arg1) {
        NBSActionInstrumentation.onKeyDownAction(arg0, getClass().getName());
        return super.onKeyDown(arg0, arg1);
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
