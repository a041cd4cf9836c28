/*
 * Hosts a two-tab screen of test lists for one product and order. start packs the product id and
 * order number into intent extras, and onCreate builds the tab strip and pager, reads those
 * extras, attaches to TestModel and sends the first request. The activity and both
 * TestListFragment pages get the same TestModel through the activity's ViewModel scope, so one
 * response feeds every observer; the activity uses it only to hide the loading view and pick the
 * starting tab. initViewModel and readExtras must run before requestData, which calls into
 * viewModel with the extras. The lifecycle overrides wrap the superclass calls with performance
 * instrumentation hooks.
 */
package com.ixleria.android.zhitongche.mytest;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.FragmentPagerAdapterImpl;
import com.ixleria.android.R;
import com.ixleria.android.RequestState;
import com.ixleria.android.model.TestBean;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.CustomViewPager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;


@NBSInstrumented
public class MyTestActivity extends BaseActivity {

    /**
     * Tab strip bound to viewPager in initIndicator, so the selected title follows swipes and
     * title clicks move the pager.
     */
    private MagicIndicator indicator;

    private CustomViewPager viewPager;
    /**
     * Pages in tab order; index 0 and 1 line up with the titles list and with the type passed to
     * TestListFragment.newInstance.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TestModel viewModel;

    /**
     * The key strings here must match the ones readExtras reads back, or productId stays 0 and
     * orderNo null.
     */
    public static void start(Context context, long productId, String orderNo) {
        Bundle bundle = new Bundle();

        bundle.putLong("PRODUCT_ID_KEY",productId);

        bundle.putString("ORDER_NO_KEY",orderNo);
        Intent intent = new Intent(context, MyTestActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Left at 0 when the intent carries no extras, and then sent to the server as "0".
     */
    private long productId;

    private String orderNo;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initViews runs first so viewPager exists before any state reaches handleTestState, which
        // calls setCurrentItem on it.
        initViews();
        readExtras();
        initViewModel();
        requestData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_test;
    }

    protected void initViews() {
        setTitle("");

        indicator = (MagicIndicator) findViewById(R.id.test_viewpage_indicator);
        viewPager = (CustomViewPager) findViewById(R.id.test_viewPager);

        // The number of titles drives getCount in the navigator adapter and has to match the
        // number of fragments added below.
        List<String> titles = Arrays.asList("阶段测试", "专项模考");
        initIndicator(titles);

        // The int becomes the fragment's type: 0 lists the phase tests and 1 the mold tests.
        fragments.add(TestListFragment.newInstance(0));
        fragments.add(TestListFragment.newInstance(1));

        initViewPager();
    }

    protected void readExtras(){
        if(getIntent().getExtras() != null) {
            productId = getIntent().getExtras().getLong("PRODUCT_ID_KEY");
            orderNo = getIntent().getExtras().getString("ORDER_NO_KEY");

        }
    }

    protected void initViewModel(){
        viewModel = ViewModelProviders.of(this).get(TestModel.class);
        // The observer is tied to this activity's lifecycle, so updates are delivered only while
        // it is at least started.
        viewModel.getTestState().observe(this, requestState -> handleTestState(requestState));
    }

    /**
     * A null state returns before hiding loading; any other state hides it, success or failure. On
     * success an isShowTab of 2 selects the second page and any other value the first, e.g. 2
     * gives setCurrentItem(1) and 1 gives setCurrentItem(0).
     */
    private void handleTestState(RequestState<TestBean> requestState) {
        if (requestState == null) return;
        hideLoading();
        if (requestState.isSuccess()) {
            viewPager.setCurrentItem(requestState.getData().getIsShowTab()==2 ? 1 : 0);
        }
    }

    /**
     * The loading view shown here is hidden by handleTestState once the model posts a result.
     */
    protected void requestData(){
        showLoading();
        viewModel.requestTest(AppPreferences.getSid(),productId,orderNo);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Requests again on every resume, without showing loading, so the lists refresh when the
        // user returns, for example from a test page opened by the adapter; each result also
        // resets the current tab through handleTestState.
        viewModel.requestTest(AppPreferences.getSid(),productId,orderNo);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void initIndicator(final List<String> titles) {
        indicator.setBackgroundResource(R.drawable.bg_course_schedule_indicator);
        final CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the navigator width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(MyTestActivity.this, R.color.c_6a6c7c));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(MyTestActivity.this, R.color.c_2b2d44));
                simplePagerTitleView.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    // A click on the title already selected does nothing; any other title scrolls
                    // the pager smoothly to its page.
                    if (index != viewPager.getCurrentItem()) {
                        viewPager.setCurrentItem(index, true);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.y34));
                // Half the screen width after removing the x22 margin on each side, so one
                // underline spans one of the two tabs; e.g. a 1080 px screen with a 30 px margin
                // gives (1080 - 60) / 2 = 510 px.
                indicator.setLineWidth((AppUtils.getScreenWidth(MyTestActivity.this) - getResources().getDimensionPixelSize(R.dimen.x22) * 2) / 2f);
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.x4));
                indicator.setYOffset(getResources().getDimensionPixelSize(R.dimen.y2));
                indicator.setColors(ContextCompat.getColor(MyTestActivity.this, R.color.c_ffffff));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the line slides
        // with swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    private void initViewPager() {
        // Built after both fragments are added in initViews, since the adapter is given the
        // fragments list.
        FragmentPagerAdapterImpl fragmentPagerAdapter = new FragmentPagerAdapterImpl(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentPagerAdapter);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
