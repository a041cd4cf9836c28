/*
 * Hosts one fragment, chosen by an integer passed in the launching intent, inside a shared
 * container layout. onCreate reads the "typeId" and "title" extras, asks OtherFragmentFactory for
 * a matching fragment, and swaps it into R.id.detail_contain when one exists. The lifecycle and
 * key overrides wrap the base behaviour with NetworkBench (NBS) timing calls.
 */
package com.ixleria.android.im.expand.studymaterial.help;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * Description:其他独立使用Activity的容器类
 */
@NBSInstrumented
public class OtherActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;
    /**
     * Set from the "typeId" extra in getIntentValue, which onCreate calls before the factory
     * lookup.
     */
    int typeId;
    /**
     * Stays null when the factory has no fragment for typeId, and the container is then left
     * empty.
     */
    BaseFragment fragment=null;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_other;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends at activityCreateEndIns, so the timed span
        // covers the base setup, the extra parsing and the fragment transaction.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before the factory call, because typeId is still 0 until this reads the intent.
        getIntentValue();
        fragment = OtherFragmentFactory.getOtherFragment(typeId);
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment already sits in detail_contain before adding the
            // new one.
            FragmentTransaction replaced = transaction.replace(R.id.detail_contain, fragment);
            // Reports the replace to the GrowingIO agent
            VdsAgent.onFragmentTransactionReplace(transaction, R.id.detail_contain, fragment, replaced);
            // Unlike commit, commitAllowingStateLoss does not throw if the activity state has
            // already been saved, but the change may then be lost when the activity is restored.
            replaced.commitAllowingStateLoss();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reads "typeId" (Bundle.getInt gives 0 when absent, which maps to no fragment) and hands
     * "title" to getCommonPperation().setTitle.
     */
    private void getIntentValue(){
        // The launching intent must carry extras, because b is dereferenced with no null check.
        Bundle b = getIntent().getExtras();
        typeId=b.getInt("typeId");
        String title=b.getString("title");
        getCommonPperation().setTitle(title);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key press is recorded first, and then handling is left entirely to the base class.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Begin and end calls bracket super.onRestart so the base restart work is timed. onResume
        // uses the same pattern.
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
        // onStart and onStop report to the app-state monitor so it can track which activity is in
        // the foreground.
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
