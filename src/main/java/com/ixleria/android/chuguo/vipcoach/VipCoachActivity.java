/*
 * Hosts two coach list pages, not-started and finished, in a ViewPager with a tab indicator above
 * it. onCreate reads the intent extras, sets the screen title from them, builds the indicator tabs
 * and finds the pager views, creates or reuses the two fragments, then attaches the pager adapter
 * and binds the indicator to the pager. Each of those steps needs state the previous one set. Both
 * fragments get the same extras bundle as arguments. The remaining lifecycle overrides only wrap
 * the superclass calls with performance tracing.
 */
package com.ixleria.android.chuguo.vipcoach;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeTabPagerAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

@NBSInstrumented
public class VipCoachActivity extends BaseActivity {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CoachUnstartFragment unstartFragment;
    private CoachFinishedFragment finishedFragment;
    private Bundle arguments;
    private HomeTabPagerAdapter pagerAdapter;
    /**
     * fragments and titles are parallel lists: index 0 is the not-started page and its title, and
     * index 1 is the finished one. A tab's index is used directly as the pager item index.
     */
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after the last setup step, so the whole
        // creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run first, because the title setup dereferences arguments; the launching intent is
        // therefore expected to carry extras.
        readArguments();
        initTitlesAndIndicator();
        initFragments();
        // Runs last, since it needs the pager view found in initTitlesAndIndicator and the
        // fragment list filled by initFragments.
        setupViewPager();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void setupViewPager() {
        pagerAdapter = new HomeTabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // Binding makes the indicator's selection and scroll offset follow the pager's page
        // changes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private void initFragments() {
        // Fragments are looked up by their class simple name so that instances already in the
        // fragment manager are reused, and only a missing one is created.
        if (getSupportFragmentManager()!=null){
            unstartFragment = (CoachUnstartFragment) getSupportFragmentManager().findFragmentByTag(CoachUnstartFragment.class.getSimpleName());
            finishedFragment = (CoachFinishedFragment) getSupportFragmentManager().findFragmentByTag(CoachFinishedFragment.class.getSimpleName());
        }

        if (unstartFragment==null){
            // New fragments receive the activity's extras bundle as their arguments, so both pages
            // see the same product and order values.
            unstartFragment = CoachUnstartFragment.newInstance(arguments);
        }
        if (finishedFragment==null){
            finishedFragment = CoachFinishedFragment.newInstance(arguments);
        }


        // The add order must match the titles order set in initTitlesAndIndicator.
        fragments.add(unstartFragment);
        fragments.add(finishedFragment);
    }

    private void readArguments() {
        arguments = getIntent().getExtras();
    }

    private void initTitlesAndIndicator() {
        // The title comes from the extra key that VipServiceFragment puts in the bundle before
        // opening this screen.
        String mCourseName = arguments.getString("intent_key_course_name");
        getCommonPperation().setTitle(mCourseName);

        titles.add(getString(R.string.vip_coach_unstart));
        titles.add(getString(R.string.vip_coach_finished));
        viewPager = findViewById(R.id.vp_coach_viewpager);
        magicIndicator = findViewById(R.id.magic_indicator_coach_title);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two tabs across the full indicator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, which holds two entries by the time the navigator
                // asks.
                return titles == null ? 0 : titles.size();
            }


            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(context.getResources().getColor(R.color.c_7c8896));
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.c_2ec4b6));
                colorTransitionPagerTitleView.setTextSize(15f);
                colorTransitionPagerTitleView.setText(titles.get(index));
                // Tapping a tab switches the pager to the same index. The three tracking calls
                // before it only record the click.
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        viewPager.setCurrentItem(index);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed x80 width rather than at the width
                // of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(context.getResources().getDimensionPixelSize(R.dimen.y2));
                indicator.setLineWidth(context.getResources().getDimensionPixelSize(R.dimen.x80));
                indicator.setColors(context.getResources().getColor(R.color.c_2ec4b6));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
    }

    @Override
    protected int getContentViewLayoutID() {
        // This layout must contain the pager and indicator ids looked up in
        // initTitlesAndIndicator.
        return R.layout.activity_vip_coach;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then returns the superclass result unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each of these lifecycle overrides brackets the superclass call with begin and end tracing
     * calls, so keep super between them.
     */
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
