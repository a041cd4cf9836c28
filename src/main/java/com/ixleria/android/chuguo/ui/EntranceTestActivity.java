/*
 * Shows the course title and a button that opens the admission test as a web page under request
 * code 102. It then reports back to its caller with result code 102 and a "needAdmission" flag.
 * Leaving through the toolbar home button reports needAdmission false, while a return from the web
 * page with needAdmission true forwards that page's intent as the result and closes this screen.
 * The extras must hold "admissionUrl" and "title", and the NBS and VdsAgent calls wrap each
 * lifecycle and input hook for tracing.
 */
package com.ixleria.android.chuguo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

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

/**
 * 入学测试页
 */
@NBSInstrumented
public class EntranceTestActivity extends BaseActivity {

    private TextView courseNameView;
    private String admissionUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // getExtras() returns null when the starter attached no extras, which would throw here;
        // the URL is kept for the button handler.
        admissionUrl = getIntent().getExtras().getString("admissionUrl");
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        getCommonPperation().setTitle(getString(R.string.tab_course_title));
        courseNameView = findViewById(R.id.txt_course_name);
        courseNameView.setText(getIntent().getExtras().getString("title"));
        findViewById(R.id.btn_test).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // Request code 102 is matched in onActivityResult to recognize the test page's
                // answer.
                getCommonPperation().openWebPage(admissionUrl, getString(R.string.entrance_test), false, 102);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // Only the toolbar home item is handled here; every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home){
            // Uses the same result code 102 as a forwarded test result, so the caller tells the
            // two apart by the needAdmission flag alone.
            setResult(102, new Intent().putExtra("needAdmission", false));
            this.finish();
            VdsAgent.handleClickResult(new Boolean(true));
            // Each return path calls onOptionsItemSelectedExit, so every Enter call is paired with
            // an Exit.
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result that carries no intent leaves this screen open.
        if (intent == null) return;
        // A result from the test page whose flag is absent or false also keeps this screen open.
        if (102 == requestCode && intent.getBooleanExtra("needAdmission", false)){
            // Forwards the web page's own intent, so the caller receives any other extras that
            // page set alongside needAdmission.
            setResult(102, intent);
            this.finish();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_entrance_test;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
