/*
 * Shows a four-page full-screen introduction, then leaves it for MainActivity. There are two
 * exits: a click on the skip view of the last page, or a drag on the last page that settles back
 * on it. onCreate hides the system bars and puts GuidePagerAdapter into the ViewPager. It attaches
 * one page listener that subclasses PageEndListener, so the same scroll events both drive
 * BezierPagerIndicator and detect the end-of-guide gesture. Both exits go through goToMain, which
 * clears the first-run flag, restores the system bars, starts MainActivity and finishes this
 * activity.
 */
package com.ixleria.android.guide;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.guide.indicator.BezierPagerIndicator;
import com.ixleria.android.home.MainActivity;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.view.CustomViewPagerTransformer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.concurrent.Callable;

@NBSInstrumented public class GuideActivity extends AppCompatActivity {
  private GuidePagerAdapter adapter;

  private BezierPagerIndicator indicator;

  @Override protected void onCreate(Bundle savedInstanceState) {
    // Tracing begun here is paired with activityCreateEndIns at the end of onCreate, so new setup
    // belongs between the two calls.
    NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guide_activity);
    hideSystemUi();
    adapter = new GuidePagerAdapter(this);
    ViewPager viewPager = findViewById(R.id.widget_frame);
    viewPager.setAdapter(adapter);
    viewPager.setPageTransformer(true, new CustomViewPagerTransformer());
    // The adapter forwards only the last page's skip click to this listener.
    adapter.setClickListener(new View.OnClickListener() {
      @Override @Instrumented public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        goToMain();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    indicator = findViewById(R.id.indicator);
    // Opaque ARGB colour; it must be set before any scroll because updateIndicatorPosition unboxes
    // it.
    indicator.setColors(0xff26d3bc);
    // Must match GuidePagerAdapter.getCount, which returns 4, so each page has one dot.
    indicator.setTotalIndicator(4);
    // PageEndListener calls this when a drag that began on the last page settles back there, a
    // second exit besides the skip click.
    viewPager.addOnPageChangeListener(new PageEndListener(viewPager, new Callable() {
      @Override public Object call() throws Exception {
        goToMain();

        return null;
      }
    }) {
      @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator gets the live scroll fraction first; super then clears the last-page flag
        // if the scroll moved away from the current item.
        indicator.updateIndicatorPosition(position, positionOffset, positionOffsetPixels);
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        indicator.selectPage(position);
        // Index 3 is the last of the four pages. INVISIBLE rather than GONE keeps the indicator's
        // space in the layout.
        if (position == 3) {
          indicator.setVisibility(View.INVISIBLE);
          VdsAgent.onSetViewVisibility(indicator, View.INVISIBLE);
        } else {
          indicator.setVisibility(View.VISIBLE);
          VdsAgent.onSetViewVisibility(indicator, View.VISIBLE);
        }
        super.onPageSelected(position);
        NBSActionInstrumentation.onPageSelectedExit();
      }

      @Override public void onPageScrollStateChanged(int state) {
        // The indicator needs the state so it ignores selectPage while the user is still dragging.
        indicator.setScrollState(state);
        super.onPageScrollStateChanged(state);
      }
    });

    NBSAppInstrumentation.activityCreateEndIns();
  }

  /**
   * Immersive sticky mode: both bars are hidden, and an edge swipe shows them only briefly. The
   * LAYOUT flags lay content out as if the bars were absent, so nothing shifts when they reappear.
   */
  @SuppressLint("InlinedApi") private void hideSystemUi() {
    View decorView = getWindow().getDecorView();
    // Hide the status bar.
    decorView.setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
  }

  /**
   * Drops the hide flags set by hideSystemUi and keeps only layout flags; it runs just before
   * leaving the guide.
   */
  @SuppressLint("InlinedApi") private void showSystemUi() {
    View decorView = getWindow().getDecorView();
    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
  }

  private void goToMain() {
    // GuideActivity4.goToNext reads this same flag through isFirstRunNew to choose its
    // destination.
    AppPreferences.setFirstRunNew(false);

    showSystemUi();
    Intent intent = new Intent(GuideActivity.this, MainActivity.class);
    startActivity(intent);
    // finish removes the guide from the back stack, so Back from MainActivity does not return
    // here.
    finish();
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Reports the key to NBS and keeps the default handling, including Back.
    NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
    return super.onKeyDown(keyCode, event);
  }

  /**
   * This and the following lifecycle overrides only bracket the framework call with NBS
   * monitoring; keep super between the begin and end calls.
   */
  @Override protected void onRestart() {
    NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    super.onRestart();
    NBSAppInstrumentation.activityRestartEndIns();
  }

  @Override protected void onResume() {
    NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    super.onResume();
    NBSAppInstrumentation.activityResumeEndIns();
  }

  @Override protected void onStart() {
    NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
    super.onStart();
    NBSAppInstrumentation.activityStartEndIns();
  }

  @Override protected void onStop() {
    NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    super.onStop();
  }
}
