/*
 * Shows every course of one product in two tabs, a CGBJLuboCourseFragment and a
 * LiveCourseFragment, held in a view pager that is switched from a CourseCategoryTitleBar.
 * onCreate reads the launch extras into a shared bundle, finds the views, builds the two fragments
 * from that bundle, then connects the title bar to the pager. Clicks open the batch download page
 * or a web page for choosing elective courses, and a result code of 100 on return reloads the
 * CGBJLuboCourseFragment tab. On restart the live tab reloads and the other tab is given the last
 * learned node. NBS calls bracket each lifecycle method.
 */
package com.ixleria.android.chuguobj.allcourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.live.LiveCourseFragment;
import com.ixleria.android.course.live.LiveCoursePresenterImpl;
import com.ixleria.android.download.batchdownload.cgbj.course.ChuGuoBanJiaoCoursDownLoadActivity;
import com.ixleria.android.home.HomeTabPagerAdapter;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.CourseCategoryTitleBar;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.TabLayoutIndicator;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class CGBJAllCourseActivity extends BaseActivity {

    public NBSTraceUnit _nbs_trace;

    //标题
    private CourseCategoryTitleBar mCGBJCourseTitleBar;

    private CustomViewPager mTabViewPager;
    private HomeTabPagerAdapter mTabAdapter;
    private TabLayout mTabLayout;

    private List<Fragment> mTabFragments = new ArrayList<>();
    private List<String> mTabTitleList = new ArrayList<>();

    private TabLayoutIndicator tab0, tab1 = null;


    private LiveCourseFragment liveCourseFragment;

    private boolean isLiveType = true;  //是否为直播类型

    private LinearLayout downloadLayout;
    private LinearLayout mSelectCourseLayout;
    private TextView mBtnGoSelectCourse;
    private CGBJLuboCourseFragment luboCourseFragment;

    private GeneralCoursePresenter presenter;

    /**
     * Replaced in getIntentValue by the orderNo extra, or by "0" when that extra is absent.
     */
    private String mOrderNo = "392032";
    private int mSeasonId;
    private int mProductLine;
    private long mProductId = 0, mUserProductId = 0, mCourseId = 0;
    private String mTitle = "";
    private String mValidityTime;
    private int mLiveCourseType;
    /**
     * Set by showChooseCourse and opened by goChooseCourse; hiding the layout leaves the previous
     * URL here.
     */
    private String mChooseUrl;
    /**
     * When true, setTab opens the pager on tab index 1 instead of 0.
     */
    private boolean isFromCalendarActivty = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so the whole creation is timed up to
        // activityCreateEndIns.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run first: initTabFragments passes the bundle it fills to both fragment factories,
        // and setTab needs the views and fragment lists built by the next two calls.
        getIntentValue();
        initView();
        initTabFragments();
        setTab();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        downloadLayout = findViewById(R.id.download_layout);
        getCommonPperation().setTitle(this.getString(R.string.all_course));
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabViewPager =  findViewById(R.id.viewPager);
        // Page changes come from the title bar listener in setTab, which calls setCurrentItem
        // directly.
        mTabViewPager.setScanScroll(false);
        // The activity is the listener for both clickable views; onClick tells them apart by view
        // id.
        downloadLayout.setOnClickListener(this);
        mCGBJCourseTitleBar = (CourseCategoryTitleBar) findViewById(R.id.ll_cgbj_course_category);


        mSelectCourseLayout = findViewById(R.id.select_course_layout);
        mBtnGoSelectCourse = findViewById(R.id.btnGoSelectCourse);
        mBtnGoSelectCourse.setOnClickListener(this);
    }


    /**
     * Fragments already attached to the fragment manager under their class simple names are
     * reused, and new ones are made only when none is found.
     */
    private void initTabFragments() {
        if (getSupportFragmentManager() != null) {
            luboCourseFragment = (CGBJLuboCourseFragment) getSupportFragmentManager().findFragmentByTag(CGBJLuboCourseFragment.class.getSimpleName());
            liveCourseFragment = (LiveCourseFragment) getSupportFragmentManager().findFragmentByTag(LiveCourseFragment.class.getSimpleName());
        }
        if (luboCourseFragment == null) {
            luboCourseFragment = CGBJLuboCourseFragment.newInstance(bundle);
        }

        if (liveCourseFragment == null) {
            // course_id 0 is written into the shared bundle just before the LiveCourseFragment is
            // built from it.
            bundle.putLong("course_id", 0);
            liveCourseFragment = LiveCourseFragment.newInstance(bundle);
        }

        // Titles and fragments are added in the same order, so index 0 is the
        // CGBJLuboCourseFragment tab and index 1 the live tab; the index 1 jump in setTab relies
        // on this.
        mTabTitleList.add(this.getString(R.string.tab_all_lubo));
        mTabTitleList.add(this.getString(R.string.tab_all_live));

        mTabFragments.add(luboCourseFragment);
        mTabFragments.add(liveCourseFragment);


    }

    /**
     * Launch extras, filled in getIntentValue; onClick reads the product ids from it later.
     */
    private Bundle bundle;

    /**
     * 获取启动的传值
     */
    private void getIntentValue() {
        bundle = getIntent().getExtras();
        // Written before the read at the end of this method, so mLiveCourseType is always 1013
        // here, whatever course_type the caller passed.
        bundle.putInt("course_type", 1013);
        mTitle = bundle.getString("title", "");
        mSeasonId = bundle.getInt("seasonId", 0);
        mProductLine = bundle.getInt("productLine", 0);
        mProductId = bundle.getLong("product_id", 0);
        mUserProductId = bundle.getLong("user_product_id", 0);
        mOrderNo = bundle.getString("orderNo", "0");
        mValidityTime = bundle.getString("validity_time", "0");
        mLiveCourseType = bundle.getInt("course_type");
        isFromCalendarActivty = bundle.getBoolean("is_from_calendar_activity", false);
    }


    private void requestServer() {
        if (AppUtils.isNetworkAvailable()) {
            LiveCoursePresenterImpl livePresenter = new LiveCoursePresenterImpl();
            presenter = new GeneralCourseDataPresenter();
            presenter.fetchCourseDefault(20011, AppPreferences.getUserId()
                    , mUserProductId, mProductId, mOrderNo, true);

            mLiveCourseType = 1013;
            livePresenter.loadLiveCourse(mLiveCourseType, AppPreferences.getUserId(),
                    mUserProductId, mProductId, mOrderNo, mSeasonId,
                    mProductLine, mTitle, true);

        }

    }

    private void setTab() {
        mCGBJCourseTitleBar.setOnItemClickListener(new CourseCategoryTitleBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Moves the pager without animation, then highlights the same item in the title
                // bar so the two stay in step.
                mTabViewPager.setCurrentItem(position,false);
                mCGBJCourseTitleBar.showItem(position);
            }
        });
        mTabAdapter = new HomeTabPagerAdapter(getSupportFragmentManager(), mTabFragments, mTabTitleList);
        mTabViewPager.setAdapter(mTabAdapter);

        // The size check keeps index 1 inside the list before the pager and title bar are moved to
        // it.
        if (isFromCalendarActivty && mTabFragments.size() > 1) {
            mTabViewPager.setCurrentItem(1, false);
            mCGBJCourseTitleBar.showItem(1);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Enter and exit calls wrap the whole handler; the exit call sits after the if chain so
        // both branches reach it.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.download_layout) {
            // These two lines read the field bundle; the local declared next shadows it, so only
            // product_id and user_product_id go to the download page.
            long user_product_id = bundle.getLong("user_product_id");
            long product_id = bundle.getLong("product_id");
            Bundle bundle = new Bundle();
            bundle.putLong("product_id", product_id);
            bundle.putLong("user_product_id", user_product_id);
            getCommonPperation().openPageWithExtras(ChuGuoBanJiaoCoursDownLoadActivity.class, bundle);

        } else if (v.getId() == R.id.btnGoSelectCourse) {
            goChooseCourse();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();

        // The live tab reloads each time the activity comes back from the background.
        if (liveCourseFragment != null) {
            liveCourseFragment.reloadLiveData();
        }
        // Every early return calls activityRestartEndIns first, so the instrumentation end call
        // runs on all paths.
        if(luboCourseFragment==null){
            NBSAppInstrumentation.activityRestartEndIns();
            return;
        }
        LastLearning mLastLearning = null;
        // Looks up the last learned record for the current user and the fragment's user product
        // and course.
        mLastLearning = new LastLearning(AppPreferences.getUserId(),
                luboCourseFragment.getUserProductId(),
                luboCourseFragment.getCourseId()).queryLastCourseId();
        // A node id or learning subject id of 0 counts as no record, and the fragment is left
        // unchanged.
        if (mLastLearning.getNodeId() == 0 || mLastLearning.getLearningSubjectId() == 0) {
            NBSAppInstrumentation.activityRestartEndIns();
            return;
        }

        long nodeId = mLastLearning.getNodeId();
        luboCourseFragment.refushLastNodeId(nodeId);
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cgbj_allcourse;
    }

    /**
     * A null or empty URL hides the select-course layout and keeps the old URL; any other URL
     * shows it and is stored for goChooseCourse.
     */
    public void showChooseCourse(boolean isShow, String url) {
        if (!TextUtils.isEmpty(url)) {
            mSelectCourseLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mSelectCourseLayout, View.VISIBLE);
            mChooseUrl = url;
        } else {
            mSelectCourseLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mSelectCourseLayout, View.GONE);
        }
    }

    private void goChooseCourse() {
        //web打开选修课推荐列表页
        Bundle bundle = new Bundle();
        bundle.putString("intent_key_url", mChooseUrl);
        bundle.putString("intent_key_title", getString(R.string.select_course));
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        bundle.putString("fromType", "XuanXiuGeneralCourseActivity");
        // Opens the web page for result with request code 100; onActivityResult reacts to the
        // result code, not to this request code.
        getCommonPperation().openPageForResultWithExtras(WebViewActivity.class, 100, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 reloads the CGBJLuboCourseFragment tab, but only when the network
        // is available; other codes do nothing.
        if (resultCode == 100) { //选修课加入刷新数据
            if (!AppUtils.isNetworkAvailable()) {
                return;
            }
            luboCourseFragment.requestServer();
        }
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // As in the other lifecycle methods, the begin call comes before super and the end call
        // after, so the time spent in super is measured.
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told about the start before super.onStart and about the stop before
        // super.onStop.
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
