/*
 * Failure screen shown when the upgrade fails. Its retry button reopens UpGradeActivity, which
 * builds a new UpgradeManager and repeats the whole upgrade, and it closes this screen so the two
 * don't stack. The lifecycle overrides only wrap the base calls with monitoring hooks.
 */
package com.ixleria.android.course.dataUpgrade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class UpGradeFailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        // The activity itself is the click listener, so onClick must check for the retry id.
        findViewById(R.id.btn_retry).setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Three tracking hooks record the click before the retry check, and the exit hook at the
        // end pairs with the enter call.
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_retry) {
            // Finishing after opening the new screen leaves only the upgrade screen on the stack.
            getCommonPperation().openPage(UpGradeActivity.class);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_up_grade_fail;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // Unlike the upgrade screen, keys go to the base class, so back can leave this screen.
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
