/*
 * Shows a single full-screen guide page with a Lottie animation and an explore button, then hands
 * off to the next screen. The button runs goToNext. While the AppPreferences first-run flag is
 * still set, goToNext starts IdentityLabelActivity, and otherwise MainActivity; it then restores
 * the system bars and finishes. Unlike GuideActivity, this screen never clears that flag, so its
 * destination depends only on what earlier code stored. The remaining overrides wrap the framework
 * lifecycle and key calls with NBS monitoring.
 */
package com.ixleria.android.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.identity.ui.activity.IdentityLabelActivity;
import com.ixleria.android.utils.AppPreferences;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class GuideActivity4 extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Paired with activityCreateEndIns at the end of onCreate; setup belongs between them.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_4);

        hideSystemUi();

        LottieAnimationView animationView = findViewById(R.id.lottieAnimationView);
        // Tells Lottie which subfolder of the app assets holds the bitmap images the animation
        // refers to.
        animationView.setImageAssetsFolder("images/");

        // Besides Back, this button is the only way this screen moves on.
        findViewById(R.id.exploreNowBtn)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                goToNext();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @SuppressLint("InlinedApi")
    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @SuppressLint("InlinedApi")
    private void showSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void goToNext() {
        // True sends the user to IdentityLabelActivity, false straight to MainActivity.
        // GuideActivity.goToMain sets the flag to false.
        if (AppPreferences.isFirstRunNew()) {
            startActivity(new Intent(GuideActivity4.this, IdentityLabelActivity.class));
        } else {
            startActivity(new Intent(GuideActivity4.this, MainActivity.class));
        }

        // Whichever screen was started, the bars are restored and this activity is finished, so
        // Back does not reopen the guide.
        showSystemUi();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to NBS, then keeps default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // This and the next lifecycle overrides only add NBS begin/end calls around super; keep
        // that order.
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
