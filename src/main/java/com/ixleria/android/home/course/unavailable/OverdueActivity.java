/*
 * Shows a course whose access has expired. onCreate reads the "title" extra from the launching
 * intent, and initViews writes it into the course name view under the shared course tab title.
 * Unlike the frozen-course screen it wires no buttons, so it is display-only. The other overrides
 * just surround the superclass lifecycle calls with performance-monitoring hooks.
 */
package com.ixleria.android.home.course.unavailable;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 课程过期
 */
@NBSInstrumented
public class OverdueActivity extends BaseActivity {

    private TextView courseNameView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Read before initViews runs, since initViews copies this field into the text view once; a
        // later change to title would not update the screen.
        this.title = getIntent().getExtras().getString("title");
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        getCommonPperation().setTitle(getString(R.string.tab_course_title));
        courseNameView = (TextView) findViewById(R.id.txt_course_name);
        courseNameView.setText(this.title);
    }

    @Override
    protected int getContentViewLayoutID() {
        // The activity_overdue layout must provide txt_course_name, which initViews casts to
        // TextView and fills.
        return R.layout.activity_overdue;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
