/*
 * Screen that offers to pick a course. It shows a fixed picture, the course name from the
 * "course_name" extra and a next button that opens WebViewActivity on the "wap_url" extra with
 * request code 100. It always finishes with result code 100 and tells apart how it ended by the
 * returned data: a confirmed selection from the web page finishes without data, while back or the
 * toolbar home button adds 500 under "result_key_return_finish_activity".
 */
package com.ixleria.android.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class SelectCourseActivity extends BaseActivity {
    private ImageView avatarView;
    private Button nextButton;
    private TextView tvHint1;
    private TextView tvHint2;
    /**
     * Page address from the "wap_url" extra, passed to the web view unchanged and possibly null.
     */
    private String wapUrl;
    private String courseName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        courseName = intent.getStringExtra("course_name");
        wapUrl = intent.getStringExtra("wap_url");
        initViews();
        setupContent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        getCommonPperation().setTitle(
                getString(R.string.course_title));

        avatarView = (ImageView) findViewById(R.id.iv_avatar_show);
        nextButton = (Button) findViewById(R.id.btn_next);
        tvHint1 = (TextView) findViewById(R.id.tv_hint1);
        tvHint2 = (TextView) findViewById(R.id.tv_hint2);
        // The activity itself handles clicks; onClick reacts only to btn_next.
        nextButton.setOnClickListener(this);
    }

    private void openWebView() {
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_title", getString(R.string.select_course));
        bundle.putString("intent_key_url", wapUrl);
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        // Request code 100 is sent, while onActivityResult below tests the result code rather than
        // this request code.
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    private void setupContent() {
        nextButton.setText(getString(R.string.go_can_select_course));
        avatarView.setImageResource(R.drawable.pic_xuanzekexuankecheng);
        // With no course name, the first hint keeps whatever text the layout gives it.
        if (courseName != null) {
            tvHint1.setText(courseName);
        }
        nextButton.setVisibility(View.VISIBLE);
        // The visibility change is also reported to the VdsAgent analytics hook alongside the real
        // call.
        VdsAgent.onSetViewVisibility(nextButton, View.VISIBLE);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Tracing enter and exit calls bracket the whole handler, so any new branch must still
        // reach onClickEventExit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_next) {
            openWebView();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the web page returns result code 100 with
        // result_key_return_expect equal to 200; setResult(100) then carries no data, unlike
        // finishWithResult. Any other code, a null intent or a missing value (read as 0) leaves
        // the screen open.
        if (resultCode == 100) {
            if (data != null) {
                int result = data.getIntExtra("result_key_return_expect", 0);
                if (result == 200) {
                    setResult(100);
                    finish();
                }
            }
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // Home is consumed here and not passed to super; both paths report the handled flag and
        // close the tracing bracket before returning.
        if (item.getItemId() == android.R.id.home) {
            finishWithResult();
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it always ends through finishWithResult and never finishes
        // without the 500 extra.
        finishWithResult();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("result_key_return_finish_activity", 500);
        setResult(100, intent);
        finish();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_course;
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
