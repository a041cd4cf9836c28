/*
 * Hosts four record lists in a tabbed pager, one fragment per record status, titled in order
 * reserved, tutoring success, tutoring failure and canceled. onCreate reads the launch extras.
 * initTabFragments then fills the parallel title and fragment lists, and only after that does
 * setTab build the adapter over them, so the order of those two calls matters. setTab swaps in a
 * custom indicator view for each tab and keeps their selected look in step with the tab the user
 * picks. The remaining lifecycle overrides wrap the base calls with the NBS instrumentation hooks.
 */
package com.ixleria.android.fudaofuwu.allrecord;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.home.HomeTabPagerAdapter;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.TabLayoutIndicator;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅导服务全部记录
 */
@NBSInstrumented
public class FdfwAllRecordActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;
    /**
     * Parallel lists: the fragment at each index is shown under the title at the same index, so
     * both lists must be appended in the same order.
     */
    private List<Fragment> mTabFragments = new ArrayList<>();
    private List<String> mTabTitleList = new ArrayList<>();
    private HomeTabPagerAdapter mTabAdapter;
    private TabLayout mTabLayout;
    private CustomViewPager mTabViewPager;

    /**
     * Record status codes; TutorSuccessFragment assigns TUTOR_SUCCESS to its coachStatus so that
     * its list shows records with that status.
     */
    public static final int TUTOR_HAS_RESERVED = 3;
    public static final int TUTOR_SUCCESS = 4;
    public static final int TUTOR_FAILURE = 5;
    public static final int TUTOR_CANCEL_RESERVED = 6;
    private String orderNo;
    private long productId;
    /**
     * The whole launch extras bundle, handed as arguments to each of the four fragments.
     */
    private Bundle mBundle;
    private ReservedFragment reservedFragment;
    private TutorSuccessFragment tutorSuccessFragment;
    private TutorFailureFragment tutorFailureFragment;
    private CanceledFragment canceledFragment;
    private int currentIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the traced span covers the base setup and the
        // tab building up to activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Missing keys fall back to an empty order number and a product id of 0.
        orderNo = getIntent().getExtras().getString("orderNo", "");
        productId = getIntent().getExtras().getLong("product_id", 0);
        mBundle = getIntent().getExtras();
        initView();
        // initTabFragments must run first. setTab hands the filled lists to the adapter, and the
        // tab strip creates one tab per adapter page, so with empty lists there would be no tabs
        // or indicators.
        initTabFragments();
        setTab();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        getCommonPperation().setTitle(getString(R.string.fdfw_all_record));
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabViewPager = (CustomViewPager) findViewById(R.id.viewPager);
        mTabViewPager.setScanScroll(false);

    }

    /**
     * Custom indicator views for the four tabs; each stays null if its tab was not created, which
     * the selection listener checks before touching them.
     */
    private TabLayoutIndicator tab0, tab1 = null, tab2 = null, tab3 = null;

    private void setTab() {
        mTabAdapter = new HomeTabPagerAdapter(getSupportFragmentManager(), mTabFragments, mTabTitleList);
        mTabViewPager.setAdapter(mTabAdapter);

        // Links the tab strip to the pager and creates the tabs from the adapter's titles; the
        // custom views below can only be attached after this, once the tabs exist.
        mTabLayout.setupWithViewPager(mTabViewPager);

        // Each tab gets its own layout, whose root is cast to TabLayoutIndicator. Only the first
        // tab starts selected, and it is marked after all four tabs are set up.
        if (mTabLayout.getTabAt(0) != null) {
            mTabLayout.getTabAt(0).setCustomView(R.layout.tab_fdfw_reserved);
            tab0 = (TabLayoutIndicator) mTabLayout.getTabAt(0).getCustomView();
            tab0.initView();
        }
        if (mTabLayout.getTabAt(1) != null) {
            mTabLayout.getTabAt(1).setCustomView(R.layout.tab_fdfw_tutor_success);
            tab1 = (TabLayoutIndicator) mTabLayout.getTabAt(1).getCustomView();
            tab1.initView();
            tab1.setSelect(false);
        }

        if (mTabLayout.getTabAt(2) != null) {
            mTabLayout.getTabAt(2).setCustomView(R.layout.tab_fdfw_tutor_failure);
            tab2 = (TabLayoutIndicator) mTabLayout.getTabAt(2).getCustomView();
            tab2.initView();
            tab2.setSelect(false);
        }
        if (mTabLayout.getTabAt(3) != null) {
            mTabLayout.getTabAt(3).setCustomView(R.layout.tab_fdfw_canceled);
            tab3 = (TabLayoutIndicator) mTabLayout.getTabAt(3).getCustomView();
            tab3.initView();
            tab3.setSelect(false);
        }
        if (tab0 != null) {
            tab0.setSelect(true);
        }

        // Selecting a tab jumps the pager straight to that page without a scroll animation and
        // marks only that tab's indicator as selected; for example, tapping position 2 shows the
        // tutoring failure list and leaves tab0, tab1 and tab3 unselected.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mTabViewPager.setCurrentItem(tab.getPosition(), false);
                switch (tab.getPosition()) {
                    case 0:
                        // All four indicators must exist; if any is missing, nothing is restyled
                        // and an error is logged instead.
                        if (tab0 != null && tab1 != null && tab2 != null && tab3 != null) {
                            tab0.setSelect(true);
                            tab1.setSelect(false);
                            tab2.setSelect(false);
                            tab3.setSelect(false);
                        } else {
                            XLog.error(FdfwAllRecordActivity.class.getSimpleName(), "tab is null");
                        }
                        break;
                    case 1:
                        if (tab0 != null && tab1 != null && tab2 != null && tab3 != null) {
                            tab0.setSelect(false);
                            tab1.setSelect(true);
                            tab2.setSelect(false);
                            tab3.setSelect(false);
                        } else {
                            XLog.error(FdfwAllRecordActivity.class.getSimpleName(), "tab is null");
                        }
                        break;
                    case 2:
                        if (tab0 != null && tab1 != null && tab2 != null && tab3 != null) {
                            tab0.setSelect(false);
                            tab1.setSelect(false);
                            tab2.setSelect(true);
                            tab3.setSelect(false);
                        } else {
                            XLog.error(FdfwAllRecordActivity.class.getSimpleName(), "tab is null");
                        }
                        break;
                    case 3:
                        if (tab0 != null && tab1 != null && tab2 != null && tab3 != null) {
                            tab0.setSelect(false);
                            tab1.setSelect(false);
                            tab2.setSelect(false);
                            tab3.setSelect(true);
                        } else {
                            XLog.error(FdfwAllRecordActivity.class.getSimpleName(), "tab is null");
                        }
                        break;
                }
            }

            // Unselect and reselect need no handling because onTabSelected resets every indicator
            // itself.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void initTabFragments() {
        // Fragments the manager already holds under their class simple name are reused instead of
        // new instances being made; any not found is created from the launch extras.
        if (getSupportFragmentManager() != null) {
            reservedFragment = (ReservedFragment) getSupportFragmentManager().findFragmentByTag(ReservedFragment.class.getSimpleName());
            tutorFailureFragment = (TutorFailureFragment) getSupportFragmentManager().findFragmentByTag(TutorFailureFragment.class.getSimpleName());
            tutorSuccessFragment = (TutorSuccessFragment) getSupportFragmentManager().findFragmentByTag(TutorSuccessFragment.class.getSimpleName());
            canceledFragment = (CanceledFragment) getSupportFragmentManager().findFragmentByTag(CanceledFragment.class.getSimpleName());
        }
        if (reservedFragment == null) {
            reservedFragment = ReservedFragment.newInstance(mBundle);
        }
        if (tutorSuccessFragment == null) {
            tutorSuccessFragment = TutorSuccessFragment.newInstance(mBundle);
        }
        if (tutorFailureFragment == null) {
            tutorFailureFragment = TutorFailureFragment.newInstance(mBundle);
        }
        if (canceledFragment == null) {
            canceledFragment = CanceledFragment.newInstance(mBundle);
        }
        // Titles and fragments are appended in the same order, which fixes positions 0 to 3 that
        // setTab and the listener's switch rely on.
        mTabTitleList.add(getString(R.string.fdfw_all_reserved));
        mTabTitleList.add(getString(R.string.fdfw_all_tutor_success));
        mTabTitleList.add(getString(R.string.fdfw_all_tutor_failure));
        mTabTitleList.add(getString(R.string.fdfw_all_canceld));

        mTabFragments.add(reservedFragment);
        mTabFragments.add(tutorSuccessFragment);
        mTabFragments.add(tutorFailureFragment);
        mTabFragments.add(canceledFragment);
    }

    @Override
    protected int getContentViewLayoutID() {
        // Layout for this screen; initView looks up the tabLayout and viewPager ids inside it.
        return R.layout.activity_fdfw_all_record;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the instrumentation, then keeps the default handling and its
        // result.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Restart, resume and start each call an instrumentation hook before and after the base
        // call.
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
    protected void onStop()
    {
        // Stop only notifies the state monitor before the base call; it has no end hook.
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
