/*
 * Shows upgrade progress while an UpgradeManager runs. onCreate sets the bar to 0 and starts the
 * manager. The listener posts progress and completion to the UI thread, where completion stores a
 * true flag under the user id key, returns result 10009 and closes the screen. Failure opens the
 * failure screen instead. The back key is swallowed so the user cannot leave mid-upgrade.
 */
package com.ixleria.android.course.dataUpgrade;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.utils.AppPreferences;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

@NBSInstrumented
public class UpGradeActivity extends BaseActivity {
    private String progressFormat;
    private TextView statusText;
    private SeekBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);

        // The string resource is used as a format taking one integer, filled in by showProgress.
        progressFormat=getString(R.string.upgrade);
        statusText=(TextView) findViewById(R.id.txt_process);
        progressBar=(SeekBar) findViewById(com.ixleria.android.cg.R.id.seekBar);

        showProgress(0);
        startUpgrade();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    private void showProgress(int newProgress){
        // The same value feeds the label and the bar, so 40 shows 40 in the text and sets the bar
        // to 40.
        statusText.setText(String.format(progressFormat,newProgress));
        progressBar.setProgress(newProgress);
    }

    private void startUpgrade(){
        UpgradeManager manager=new UpgradeManager();
        manager.setListener(new UpgradeManager.UpgradeListener() {
            @Override
            public void onComplete() {
                // Callbacks can arrive off the UI thread, since runUpgrade runs on the manager's
                // executor, so the screen work is posted.
                UpGradeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppPreferences.putBoolean(AppPreferences.getUserId(), true);
                        setResult(10009);
                        finish();
                    }
                });
            }

            @Override
            public void onProgress(final int newProgress) {
                UpGradeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress(newProgress);
                    }
                });
            }

            @Override
            public void onFail() {
                // Unlike the other callbacks this one is not posted to the UI thread, and
                // runUpgrade's finally still calls onComplete afterwards.
                getCommonPperation().openPage(UpGradeFailActivity.class);
                finish();
            }
        });
        manager.start();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_up_grade;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        // Returns true only for the back key, consuming it so it does nothing; other keys are
        // reported unhandled without reaching the base class.
        return keyCode == KeyEvent.KEYCODE_BACK;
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
