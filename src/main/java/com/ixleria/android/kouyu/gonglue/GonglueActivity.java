/*
 * Shows a three-page guide in a ViewPager with a close button and a row of indicator points, plus
 * a separate guide point that slides along the row as the pages scroll. The slide distance per
 * page is measured once from the laid-out row and kept in pointSpacing, which the page listener
 * multiplies by the scroll position. The lifecycle and input overrides pass through to
 * BaseActivity, wrapping each call with NBS tracing hooks.
 */
package com.ixleria.android.kouyu.gonglue;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
public class GonglueActivity extends BaseActivity {

    private ViewPager pager;
    private ImageView closeButton;
    private GonglueAdapter adapter;
    private LinearLayout pointGroup;
    private View guidePoint;

    /**
     * Pixel distance the guide point moves per page; it stays 0 until the first layout pass, so
     * scrolling before then leaves the point at margin 0.
     */
    private int pointSpacing;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gonglue;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        pager = (ViewPager) findViewById(R.id.vp_gonglue);
        closeButton = (ImageView) findViewById(R.id.img_close);
        // Passing the activity as the listener relies on BaseActivity implementing
        // View.OnClickListener; onClick below handles it.
        closeButton.setOnClickListener(this);
        adapter = new GonglueAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageListener());
        pointGroup = (LinearLayout) findViewById(R.id.ll_point_group);
        guidePoint = findViewById(R.id.view_guide_point);

        // Child positions exist only after layout, so the spacing is measured in the first global
        // layout callback.
        pointGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the measurement run once; later layout passes
                // keep the stored value.
                pointGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (pointSpacing == 0) {
                    // Requires at least three children in the row; the spacing is the gap between
                    // the left edges of children 0 and 2, so lefts of 0 and 40 give 40.
                    pointSpacing = pointGroup.getChildAt(2).getLeft() - pointGroup.getChildAt(0).getLeft();
                }
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Only the close button is handled; clicks on other views just pass through the tracing
        // hooks.
        if (id == R.id.img_close) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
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

    @NBSInstrumented
    class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Margin is position plus fraction, times the spacing: with spacing 40, halfway from
            // page 1 to page 2 (position 1, offset 0.5) gives 40 + 20 = 60 pixels.
            int leftMargin = (int) (position * pointSpacing + positionOffset * pointSpacing);
            // The cast requires guidePoint to sit directly inside a RelativeLayout.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guidePoint.getLayoutParams();
            lp.leftMargin = leftMargin;
            guidePoint.setLayoutParams(lp);
        }

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
