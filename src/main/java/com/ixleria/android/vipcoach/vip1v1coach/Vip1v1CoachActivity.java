/*
 * Shows a member's one-to-one coaching courses in two pager tabs, not started and ended, above a
 * tips banner and an order entry. The static start method packs the order number, product id and
 * user product id into extras, and onCreate stores them so both course fragments receive the same
 * bundle. The not-started fragment reports its loaded data back through onCourseLoaded. That data
 * is kept in coachInfo, which shows or hides the banner and the order entry and decides what a tap
 * on the order entry does. A new intent reloads whichever tab is on screen.
 */
package com.ixleria.android.vipcoach.vip1v1coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.FragmentPagerAdapterImpl;
import com.ixleria.android.R;
import com.ixleria.android.model.Vip1v1CoachCourseResponse;
import com.ixleria.android.view.CustomViewPager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

@NBSInstrumented
public class Vip1v1CoachActivity extends BaseActivity implements BaseCourseFragment.CourseLoadListener {

    private RelativeLayout tipsLayout;
    private TextView tipsView;
    private LinearLayout orderLayout;
    private TextView orderNameView;

    private MagicIndicator indicator;
    private CustomViewPager viewPager;
    /**
     * Tab order must match the fragment list order: index 0 is "not started" and index 1 is
     * "ended".
     */
    private String[] tabTitles = {"未开始", "已结束"};
    private ArrayList<Fragment> fragments;
    private UnStartCourseFragment unStartFragment;
    private FinishedCourseFragment finishedFragment;

    private Bundle arguments;

    /**
     * Null until the not-started fragment reports its first load; until then taps on the order
     * entry do nothing.
     */
    private Vip1v1CoachCourseResponse.ObjBean coachInfo;

    /**
     * The three values go in as extras under the keys "orderNo", "productId" and "userProductId".
     * They are forwarded unchanged to both course fragments as their arguments.
     */
    public static void start(Context context, String orderNo, long productId,
                             long userProductId) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, Vip1v1CoachActivity.class);
        bundle.putString("orderNo", orderNo);
        bundle.putLong("productId", productId);
        bundle.putLong("userProductId", userProductId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before initViews, because initFragments hands the arguments bundle to both
        // fragments; in the other order they would get null.
        initIntent();
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Reloads only the visible tab, passing its index; the other tab keeps its current list.
        if (viewPager.getCurrentItem() == 0) {
            unStartFragment.loadCourses(0);
        } else {
            finishedFragment.loadCourses(1);
        }
    }

    private void initIntent() {
        // With no intent, arguments stays null and the fragments are created with a null bundle.
        if (getIntent() == null) return;
        arguments = getIntent().getExtras();
    }

    private void initViews() {
        setTitle("");
        tipsLayout = findViewById(R.id.layout_course_tips);
        tipsView = findViewById(R.id.tv_course_tips);
        orderLayout = findViewById(R.id.ll_vip_1v1_coach_order);
        // Taps on the order entry arrive in this activity's onClick.
        orderLayout.setOnClickListener(this);
        orderNameView = findViewById(R.id.tv_vip_1v1_coach_order_name);

        indicator = findViewById(R.id.vip_1v1_course_indicator);
        // The pager has to be looked up before initIndicator, which binds the indicator to it.
        viewPager = findViewById(R.id.vip_1v1_course_viewpager);

        initIndicator();
        initFragments();
        initViewPager();
    }

    private void initIndicator() {
        // 初始化顶部的tab
        CommonNavigator indCommonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the indicator width.
        indCommonNavigator.setAdjustMode(true);
        indCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView indSimplePagerTitleView = new SimplePagerTitleView(context);
                indSimplePagerTitleView.setText(tabTitles[index]);
                // Inside the anonymous adapter "this" is the adapter, so the activity is reached
                // through getHostContext.
                indSimplePagerTitleView.setNormalColor(ContextCompat.getColor(getHostContext(), R.color.c_6a6c7c));
                indSimplePagerTitleView.setSelectedColor(ContextCompat.getColor(getHostContext(), R.color.c_00d5b1));
                indSimplePagerTitleView.setOnClickListener(view -> {
                    VdsAgent.lambdaOnClick(view);
                    // Index is final and captured per title, so each title selects its own page.
                    viewPager.setCurrentItem(index);
                });
                return indSimplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of the fixed x22 width under the selected title, not
                // one as wide as the text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.y3));
                indicator.setLineWidth(getResources().getDimensionPixelSize(R.dimen.x22));
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.x4));
                indicator.setYOffset(getResources().getDimensionPixelSize(R.dimen.y2));
                // One color per page; the line color blends between the two while the pager
                // scrolls.
                indicator.setColors(ContextCompat.getColor(getHostContext(), R.color.c_00d5c4),
                        ContextCompat.getColor(getHostContext(), R.color.c_00d597));
                return indicator;
            }
        });
        indicator.setNavigator(indCommonNavigator);
        // Ties indicator and pager together, so swiping moves the indicator and the titles' clicks
        // move the pager.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void initFragments() {
        fragments = new ArrayList<>();

        unStartFragment = UnStartCourseFragment.newInstance(arguments);
        finishedFragment = FinishedCourseFragment.newInstance(arguments);

        fragments.add(unStartFragment);
        fragments.add(finishedFragment);

        // Only the not-started fragment reports back. The finished tab never updates coachInfo or
        // the banner.
        unStartFragment.setDataListener(this);
    }

    private void initViewPager() {
        FragmentPagerAdapterImpl adapter = new FragmentPagerAdapterImpl(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.ll_vip_1v1_coach_order) {
            // No course data yet, so the tap is ignored.
            if (coachInfo == null) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // When appointments are not allowed the tap does nothing. When allowed, a count above
            // zero opens topic selection in the not-started fragment; a count of zero shows the
            // server's appointment text as a toast.
            if (coachInfo.isCanAppointment()) {
                if (coachInfo.getCanAppointmentCount() > 0) {
                    unStartFragment.openTopicSelection();
                } else {
                    getCommonPperation().showToast(coachInfo.getAppointmentTost());
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCourseLoaded(Vip1v1CoachCourseResponse.ObjBean mCoachInfo) {
        // Stored before the null check, so a null result also turns off the order entry's tap
        // handling.
        this.coachInfo = mCoachInfo;

        if (coachInfo == null) return;
        String tips = coachInfo.getDescription();
        // An empty or null description hides the banner; any other text is shown in it.
        if (TextUtils.isEmpty(tips)) {
            tipsLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tipsLayout, View.GONE);
        } else {
            tipsLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tipsLayout, View.VISIBLE);
            tipsView.setText(tips);
        }
        // This value is only a first pass; the branch below sets the entry's final visibility.
        // Example: appointments allowed with an empty appointment description ends as GONE.
        int orderVisible = coachInfo.isCanAppointment() ? View.VISIBLE : View.GONE;
        orderLayout.setVisibility(orderVisible);
        VdsAgent.onSetViewVisibility(orderLayout, orderVisible);
        // An empty appointment description hides the order entry; otherwise the entry follows
        // the appointment flag and carries that text.
        if (TextUtils.isEmpty(coachInfo.getAppointmentDesc())) {
            orderLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(orderLayout, View.GONE);
        } else {
            orderLayout.setVisibility(orderVisible);
            VdsAgent.onSetViewVisibility(orderLayout, orderVisible);
            orderNameView.setText(coachInfo.getAppointmentDesc());
        }
    }

    /**
     * Lets code inside anonymous classes reach the activity as a Context.
     */
    public Context getHostContext() {
        return this;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vip1v1_coach;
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
