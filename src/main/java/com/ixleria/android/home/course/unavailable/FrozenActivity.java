/*
 * Shows a course that cannot currently be studied (a frozen course). onCreate reads the course
 * title from the launching intent, and initViews writes it into the name view and routes both
 * buttons to this activity's onClick. One button opens the online consultation page; the other
 * opens the phone dialer with a number from a string resource. The remaining lifecycle overrides
 * only wrap the superclass calls with performance-monitoring begin and end hooks, leaving
 * behaviour to BaseActivity.
 */
package com.ixleria.android.home.course.unavailable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.home.my.onlinconsult.OnlineConsultActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

/**
 * 冻结课程activity
 */
@NBSInstrumented
public class FrozenActivity extends BaseActivity {

    private TextView courseNameView;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The "title" extra must be supplied by whoever starts this screen; it is read before
        // initViews because initViews copies it into the view only once.
        this.title = getIntent().getExtras().getString("title");

        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        getCommonPperation().setTitle(getString(R.string.tab_course_title));
        courseNameView = (TextView) findViewById(R.id.txt_course_name);
        courseNameView.setText(this.title);
        // Both buttons use the activity itself as listener, so every tap arrives in onClick below
        // and is told apart by view id.
        findViewById(R.id.btn_nline_consulting).setOnClickListener(this);
        findViewById(R.id.btn_customer_service_hotline).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The enter and exit monitoring calls bracket the whole switch, so the exit hook runs
        // after whichever branch was taken, or after none for an unknown id.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_nline_consulting:
                getCommonPperation().openPage(OnlineConsultActivity.class);
                break;
            case R.id.btn_customer_service_hotline:
                try {
                    // ACTION_DIAL only pre-fills the dialer with the kefu_uri_schema URI; the user
                    // still places the call, so no call permission is needed.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(getString(R.string
                            .kefu_uri_schema)));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // If no app can handle the dial intent, startActivity throws, the exception is
                    // caught below, and the tap simply has no visible effect.
                    startActivity(intent);
                } catch (Exception e) {

                }
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected int getContentViewLayoutID() {
        // BaseActivity uses this layout, which must contain txt_course_name and both button ids,
        // since initViews looks them up and uses them directly.
        return R.layout.activity_frozen;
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
