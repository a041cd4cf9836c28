/*
 * Hosts the all-courses screen with two tabs, a recorded-course list and a live-course list, and
 * wires up the download and course-selection buttons. onCreate must run initBundle, initViews,
 * initFragments and initTabs in that order. The launch extras decide the tab order and the
 * starting tab, views must exist before initFragments touches downloadLayout, and the adapter
 * needs the filled fragment and title lists. The recorded fragment drives this activity's loading
 * state and course-selection bar through the ZTCCourseNodeView callbacks. Coming back from a page
 * with result 100 reloads the recorded list, and each restart refreshes its last-learned node and
 * the live data.
 */
package com.ixleria.android.zhitongche.allcourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.download.batchdownload.zhitongche.course.ZhiTongCheCoursDownLoadActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.HomeTabPagerAdapter;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.CourseCategoryTitleBar;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.zhitongche.ZTCCourseNodeView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class ZTCAllCourseActivity extends BaseActivity implements ActivityCreateListener, ZTCCourseNodeView {
    /**
     * 页面的Fragment列表
     */
    private List<Fragment> fragments;
    /**
     * 页面的标题
     */
    private List<String> titles;

    private LinearLayout downloadLayout;

    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    //直通车全部课程
    private ZTCAllLuBoCourseFragment luBoFragment;

    private LiveCourseFragment liveFragment;

    /**
     * Launch intent extras, possibly null. They are passed as arguments to both fragments and read
     * again for the download page's ids.
     */
    private Bundle extras;

    private LinearLayout selectCourseLayout;
    private TextView selectCourseButton;
    /**
     * Set by showResult when a non-empty URL arrives and read by openSelectCourse; an empty URL
     * hides the bar but keeps the last value here.
     */
    private String selectCourseUrl;

    /**
     * Taken from the "is_live_taped" extra. 1 puts the live tab first, and any other value,
     * including the 0 that getInt returns when the key is absent, puts the recorded tab first.
     */
    private int liveTapedType = 2;//直通车录播课默认为第一个页面
    /**
     * Only acts when liveTapedType is 2, where initTabs then opens on the live tab.
     */
    private boolean fromCalendar = false;

    private HomeTabPagerAdapter pagerAdapter;

    private CourseCategoryTitleBar categoryTitleBar;

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        fragments = new ArrayList<>();
        titles = new ArrayList<>();

        initBundle();
        initViews();
        initFragments();
        initTabs();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The defaults stay as they are when the activity was started without extras.
     */
    private void initBundle() {
        extras = getIntent().getExtras();
        if (extras != null) {
            liveTapedType = extras.getInt("is_live_taped");
            fromCalendar = extras.getBoolean("is_from_calendar_activity", false);
        }
    }

    private void initViews() {

        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);

        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        getCommonPperation().setTitle(getString(R.string.all_course));
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setScanScroll(false);

        downloadLayout.setOnClickListener(this);

        selectCourseLayout = (LinearLayout) findViewById(R.id.select_course_layout);
        selectCourseButton = (TextView) findViewById(R.id.btnGoSelectCourse);

        selectCourseButton.setOnClickListener(this);
        categoryTitleBar = (CourseCategoryTitleBar) findViewById(R.id.ll_ztc_course_category);
    }

    /**
     * Reuses fragments already registered with the fragment manager under their class simple
     * names, and builds new ones from the launch extras only when none are found.
     */
    private void initFragments() {
        if (getSupportFragmentManager() != null) {
            luBoFragment = (ZTCAllLuBoCourseFragment) getSupportFragmentManager().findFragmentByTag(ZTCAllLuBoCourseFragment.class.getSimpleName());
            liveFragment = (LiveCourseFragment) getSupportFragmentManager().findFragmentByTag(LiveCourseFragment.class.getSimpleName());
        }

        if (luBoFragment == null) {
            //录播
            luBoFragment = ZTCAllLuBoCourseFragment.newInstance3(extras);
        }

        if (liveFragment == null) {
            liveFragment = LiveCourseFragment.newInstance(extras);
        }
        //添加TAB的标题
        titles.add(getString(R.string.tab_all_lubo));
        titles.add(getString(R.string.tab_all_live));

        //根据接口的排序添加Fragment
        if (liveTapedType == 1) {
            // Example: liveTapedType 1 gives [live, recorded], while 2 or 0 gives [recorded,
            // live].
            fragments.add(liveFragment);
            fragments.add(luBoFragment);
        } else if (liveTapedType == 2) {
            fragments.add(luBoFragment);
            fragments.add(liveFragment);
        } else {
            fragments.add(luBoFragment);
            fragments.add(liveFragment);
        }

        // The download entry is shown for every tab order.
        downloadLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(downloadLayout, View.VISIBLE);
    }

    /**
     * The title bar and the pager are kept in step by hand: a title click moves the pager without
     * animation and marks the same position as selected.
     */
    private void initTabs() {
        categoryTitleBar.refreshTitleByLiveTaped(liveTapedType);
        categoryTitleBar.setOnItemClickListener(new CourseCategoryTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                viewPager.setCurrentItem(position,false);
                categoryTitleBar.showItem(position);
            }
        });

        // The adapter receives these same list instances, so the fragment order fixed in
        // initFragments becomes the page order.
        pagerAdapter = new HomeTabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // 从日历页面跳过来的，默认展示直播
        if (fromCalendar && fragments.size() > 1) {
            // With liveTapedType 2 the live fragment sits at index 1, so a launch from the
            // calendar jumps there. With type 1 the live tab is already at index 0.
            if (liveTapedType == 2) {
                viewPager.setCurrentItem(1, false);
                categoryTitleBar.showItem(1);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ztc_all_course;
    }

    @Override
    public void onActivityCreate() {

    }
    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    /**
     * Called by the recorded fragment once its list arrives; only the URL decides whether the
     * selection bar shows.
     */
    @Override
    public void showResult(boolean canReChoose, String url) {
        if (!TextUtils.isEmpty(url)) {
            selectCourseLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(selectCourseLayout, View.VISIBLE);
            selectCourseUrl = url;
        } else {
            selectCourseLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(selectCourseLayout, View.GONE);
        }
    }

    /**
     * The recorded fragment shows this activity's loading indicator in loadCourse and forwards
     * message 10002 here when the list arrives, which hides it again.
     */
    @Override
    public void onMessage(Message2 message) {
        if (message.what == 10002) {
            hideLoading();
        }
    }

    /**
     * 直通车选课
     */
    private void openSelectCourse() {
        // Opens the stored selection URL in a web page with request code 100.
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", selectCourseUrl);
        bundle.putString("intent_key_title", getString(R.string.select_course));
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putString("fromType", "XuanXiuGeneralCourseActivity");
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.download_layout) {
            // Missing launch extras or a missing key give 0, which is passed on to the
            // download page as is.
            long userProductId = extras != null ? extras.getLong("user_product_id") : 0;
            long productId = extras != null ? extras.getLong("product_id") : 0;
            Bundle bundle = new Bundle();
            //下载页面需要使用的参数
            bundle.putLong("product_id", productId);
            bundle.putLong("user_product_id", userProductId);
            getCommonPperation().openPageWithExtras(ZhiTongCheCoursDownLoadActivity.class, bundle);
        } else if (view.getId() == R.id.btnGoSelectCourse) {
            openSelectCourse();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * A result code of 100 from a returning page reloads the recorded course list. When the
     * network is down, nothing is refreshed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 100) {
            if (!AppUtils.isNetworkAvailable()) {
                return;
            }
            luBoFragment.loadCourse();
        }
    }

    /**
     * Each exit path ends the restart trace, so the early return taken when the recorded fragment
     * was never created also calls activityRestartEndIns.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        if (luBoFragment == null) {
            NBSAppInstrumentation.activityRestartEndIns();
            return;
        }
        // The locally stored last-learned record for this user, product and course replaces the
        // fragment's last node only when both its node id and subject id are non-zero. For
        // example, node 0 with subject 7 is ignored.
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), luBoFragment.getUserProductId(), luBoFragment.getCourseId()).queryLastCourseId();
        if (lastLearning.getNodeId() != 0 && lastLearning.getLearningSubjectId() != 0) {
            long lastCourseId = lastLearning.getNodeId();
            luBoFragment.setLastNodeId(lastCourseId);
        }
        // The live list is reloaded on every restart.
        if (liveFragment != null) {
            liveFragment.reloadLiveData();
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The resume, start and stop overrides only add instrumentation calls around the base
     * lifecycle.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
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

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }
}
