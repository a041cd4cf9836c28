/*
 * Shows one week's tasks for a subject as two tabs, recorded courses and live lessons, in an order
 * set by an intent flag. onCreate reads the extras, fills the header, builds or restores both
 * fragments, sets up the tabs, then attaches a WeekTaskPresenter2. onActivityCreate asks the
 * presenter for both course lists, and handleMessage routes each reply to its fragment. Picking
 * another subject from the header updates currentSubjectIndex and subjectId and reloads both
 * lists. Each resume after the first reloads the recorded list. The recorded fragment's
 * download-all action is offered only while its tab is current.
 */
package com.ixleria.android.zhitongche.weektask;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.HomeTabPagerAdapter;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.CustomViewPager;
import com.ixleria.android.view.TabLayoutIndicator;
import com.ixleria.android.zhitongche.actionsheet.ActionSheetDialog2;
import com.ixleria.android.zhitongche.model.ZTCHomeData;
import com.ixleria.android.zhitongche.model.ZTCHomePagerDataResponse;
import com.ixleria.android.zhitongche.model.ZTCLiveCourseResponse;
import com.ixleria.android.zhitongche.model.ZTCLuBoCourseResponse;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the MvpView for the presenter, taking its results in handleMessage, and as the click
 * listener for the subject name and the download button.
 */
@NBSInstrumented
public class WeekTaskActivity extends BaseActivity implements ActivityCreateListener, MvpView {
    private TextView tvCourseName;
    private TextView tvWeekDate;
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private LinearLayout downloadLayout;

    private String orderNo;
    private long productId;
    private long subjectId;
    /**
     * Position in weekDataList of the subject named in the header; it starts from the index extra
     * and is changed by the subject picker.
     */
    private int currentSubjectIndex;
    private long userProductId;
    /**
     * When true the screen opens on the live tab; it is XORed with liveFirst to find that tab's
     * position.
     */
    private boolean isLive;
    /**
     * True puts the live tab at position 0 and the recorded tab at 1, false reverses them; it also
     * decides which reply hides the loading view and at which position the download button is
     * hidden.
     */
    private boolean liveFirst;
    private Bundle arguments;
    /**
     * Parallel to titles: entry i of each list belongs to the same pager page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private TabLayoutIndicator firstTabIndicator;
    private TabLayoutIndicator secondTabIndicator;
    private WeekLuBoFragment luBoFragment;
    private WeekLiveFragment liveFragment;
    private WeekTaskPresenter presenter;
    private ZTCHomeData.DataBean.WeekListBean weekListBean;
    private List<ZTCHomePagerDataResponse.WeekData> weekDataList;
    private SharkModel sharkModel;
    /**
     * Lets the first onResume skip the reload, so only later returns to the screen refresh the
     * recorded list.
     */
    private boolean firstLaunch = true;

    /**
     * Order matters: views must exist before bindWeekInfo writes to them, and both fragment lists
     * must be filled before initTabs hands them to the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        readIntentData();
        initViews();
        bindWeekInfo();
        initFragments();
        initTabs();
        initPresenter();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Reloads the recorded-course list for the current subjectId, which the subject picker
        // keeps in step, and only when a network is available.
        if (!firstLaunch && AppUtils.isNetworkAvailable()) {
            presenter.loadLuBoCourses(productId, orderNo, subjectId, weekListBean.getBeginDateStr(), weekListBean.getEndDateStr(), true);
        }
        firstLaunch = false;
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void initPresenter() {
        // The concrete WeekTaskPresenter2 is attached to this activity as its MvpView.
        presenter = new WeekTaskPresenter2();
        presenter.attachView(this);
    }

    @Override
    public void onActivityCreate() {
        // Shows the loading view and starts both loads; handleMessage hides it when the reply for
        // the tab placed first arrives.
        showLoading();
        presenter.loadLuBoCourses(productId, orderNo, subjectId, weekListBean.getBeginDateStr(), weekListBean.getEndDateStr(), true);
        presenter.loadLiveCourses(userProductId, productId, orderNo, subjectId, weekListBean.getBeginDateStr(), weekListBean.getEndDateStr(), true);
    }

    private void readIntentData() {
        // Without extras every field keeps its default (0, null, false), and the fragments are
        // created with this null bundle.
        arguments = getIntent().getExtras();
        if (arguments == null) {
            return;
        }
        productId = arguments.getLong("product_id");
        orderNo = arguments.getString("orderNo");
        subjectId = arguments.getLong("subject_id");
        userProductId = arguments.getLong("user_product_id");
        isLive = arguments.getBoolean("islive");
        currentSubjectIndex = arguments.getInt("index");
        ZTCHomePagerDataResponse ztcHomePagerDataResponse = (ZTCHomePagerDataResponse) arguments.getSerializable("ztcpagerdetaildata");
        weekListBean = (ZTCHomeData.DataBean.WeekListBean) arguments.getSerializable("weeklistbean");
        if (ztcHomePagerDataResponse != null) {
            // Only the week data list is kept from the page response.
            weekDataList = ztcHomePagerDataResponse.getObj().getWeekData();
        }
        // A missing flag means recorded-first order.
        liveFirst = arguments.getBoolean("isliveTyped", false);
        sharkModel = (SharkModel) arguments.getSerializable("sharkModel");
    }

    private void initViews() {
        getCommonPperation().setTitle(getString(R.string.ztc_week_task));
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        tvCourseName = (TextView) findViewById(R.id.tv_course_name);
        tvWeekDate = (TextView) findViewById(R.id.tv_week_date);
        downloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        viewPager.setScanScroll(false);

        downloadLayout.setOnClickListener(this);
        tvCourseName.setOnClickListener(this);
    }

    private void bindWeekInfo() {
        // The date line is set only when a nonzero begin date is present; otherwise the layout's
        // text stays.
        if (weekListBean != null && weekListBean.getBeginDate() != 0L) {
            tvWeekDate.setText(getString(R.string.ztc_home_week_date,
                    DateUtils.formatChineseMonthDay(weekListBean.getBeginDate()),
                    DateUtils.formatChineseMonthDay(weekListBean.getEndDate()),
                    weekListBean.getDateSize()));
        }

        // Shows the current subject's name; with a single subject the side drawable is removed,
        // matching onClick, which opens no picker in that case.
        if (weekDataList != null && weekDataList.size() > 0 && weekDataList.get(this.currentSubjectIndex) != null) {
            tvCourseName.setText(weekDataList.get(this.currentSubjectIndex).getSubjectName());
            if (weekDataList.size() == 1) {
                tvCourseName.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    private void initFragments() {
        if (getSupportFragmentManager() != null) {
            // Fragments already held by the fragment manager under their class-name tag are reused
            // instead of being created again; missing ones are made from the same extras bundle.
            luBoFragment = (WeekLuBoFragment) getSupportFragmentManager().findFragmentByTag(WeekLuBoFragment.class.getSimpleName());
            liveFragment = (WeekLiveFragment) getSupportFragmentManager().findFragmentByTag(WeekLiveFragment.class.getSimpleName());
        }
        if (luBoFragment == null) {
            luBoFragment = WeekLuBoFragment.newInstance(arguments);
        }
        if (liveFragment == null) {
            liveFragment = WeekLiveFragment.newInstance(arguments);
        }
        // Titles are added in the same order as fragments so each tab label matches its page.
        if (this.liveFirst) {
            fragments.add(liveFragment);
            titles.add(getString(R.string.ztc_week_live));

            fragments.add(luBoFragment);
            titles.add(getString(R.string.ztc_week_course));
        } else {
            fragments.add(luBoFragment);
            titles.add(getString(R.string.ztc_week_course));

            fragments.add(liveFragment);
            titles.add(getString(R.string.ztc_week_live));
        }
    }

    private void initTabs() {
        // The adapter pages over the two parallel lists built in initFragments.
        HomeTabPagerAdapter adapter = new HomeTabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);


        // Each tab gets the qiujiban_tab custom view, kept as a TabLayoutIndicator that later
        // receives the title and the selected state.
        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).setCustomView(R.layout.qiujiban_tab);
            firstTabIndicator = (TabLayoutIndicator) tabLayout.getTabAt(0).getCustomView();
        }

        if (tabLayout.getTabAt(1) != null) {
            tabLayout.getTabAt(1).setCustomView(R.layout.qiujiban_tab);
            secondTabIndicator = (TabLayoutIndicator) tabLayout.getTabAt(1).getCustomView();
        }

        if (firstTabIndicator != null) {
            firstTabIndicator.initView();
        }
        if (secondTabIndicator != null) {
            secondTabIndicator.initView();
        }
        // Indicator labels follow the same order as the fragments.
        if (liveFirst) {
            firstTabIndicator.setText(getString(R.string.ztc_week_live));
            secondTabIndicator.setText(getString(R.string.ztc_week_course));
        } else {
            secondTabIndicator.setText(getString(R.string.ztc_week_live));
            firstTabIndicator.setText(getString(R.string.ztc_week_course));
        }
        if (firstTabIndicator != null) {
            // The XOR gives the position to open on. isLive true with liveFirst false gives 1, the
            // live tab in recorded-first order. isLive true with liveFirst true gives 0, again the
            // live tab. isLive false gives the recorded tab in either order.
            firstTabIndicator.setSelect(!(isLive ^ liveFirst));
        }
        if (secondTabIndicator != null) {
            secondTabIndicator.setSelect(isLive ^ liveFirst);
        }

        // Moves the pager to that same position so that the page and the indicators agree.
        viewPager.setCurrentItem(isLive ^ liveFirst ? 1 : 0);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switches the page without a smooth scroll, then marks only the chosen tab's
                // indicator as selected.
                viewPager.setCurrentItem(tab.getPosition(), false);
                if (tab.getPosition() == 0) {
                    if (firstTabIndicator != null) {
                        firstTabIndicator.setSelect(true);
                    }
                    if (secondTabIndicator != null) {
                        secondTabIndicator.setSelect(false);
                    }
                } else {
                    if (firstTabIndicator != null) {
                        firstTabIndicator.setSelect(false);
                    }
                    if (secondTabIndicator != null) {
                        secondTabIndicator.setSelect(true);
                    }
                }
                // The download button only belongs to the recorded-course tab
                if ((liveFirst && tab.getPosition() == 0) ||
                        (!liveFirst && tab.getPosition() == 1)) {
                    downloadLayout.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility((View) downloadLayout, View.INVISIBLE);
                } else {
                    // On the recorded tab the button is shown only if the fragment has courses;
                    // otherwise its visibility is left as it was.
                    if (luBoFragment.hasCourses()) {
                        downloadLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility((View) downloadLayout, View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_week_task;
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

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    /**
     * Shows or hides the download button by the flag, but does nothing while the live tab is
     * current. If viewPager is still null, the tab check is skipped and the flag alone applies.
     */
    public void setDownloadLayoutVisible(boolean isLive) {
        if (viewPager != null &&
                ((liveFirst && viewPager.getCurrentItem() == 0) ||
                (!liveFirst && viewPager.getCurrentItem() == 1))) {
            return;
        }
        if (isLive) {
            downloadLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) downloadLayout, View.VISIBLE);
        } else {
            downloadLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility((View) downloadLayout, View.INVISIBLE);
        }
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    public void toast(String message) {
        // The toast is dropped when there is no common-operation helper.
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(message);
        }
    }


    @Override
    public void handleMessage(Message2 msg) {
        // Each reply hides the loading view only if it belongs to the tab placed first; the other
        // reply just fills its fragment. A reply without a payload leaves its fragment unchanged.
        switch (msg.what) {
            case 10018:
                if (!liveFirst) {
                    hideLoading();
                }
                ZTCLuBoCourseResponse ztcLuBoCourseResponse = (ZTCLuBoCourseResponse) msg.obj;
                if (ztcLuBoCourseResponse != null && ztcLuBoCourseResponse.getObj() != null) {
                    luBoFragment.showCourseData(ztcLuBoCourseResponse);
                }
                break;
            case 10019:
                if (liveFirst) {
                    hideLoading();
                }
                ZTCLiveCourseResponse ztcLiveCourseResponse = (ZTCLiveCourseResponse) msg.obj;
                if (ztcLiveCourseResponse != null && ztcLiveCourseResponse.getLives() != null) {
                    liveFragment.showLives(ztcLiveCourseResponse.getLives());
                }
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Instrumentation hooks run first; every return path below calls onClickEventExit, so each
        // enter is paired with an exit.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.download_layout:
                if (luBoFragment != null) {
                    luBoFragment.downloadAll();
                }
                break;
            case R.id.tv_course_name:
                // No picker opens when the list is empty or the current entry is null.
                if (weekDataList == null || weekDataList.size() == 0 || weekDataList.get(this.currentSubjectIndex) == null) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (weekDataList.size() == 1) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The picker lists every subject except the current one, so picker positions at or
                // after currentSubjectIndex are one lower than their list index.
                List<String> courseList = new ArrayList<>();
                for (int i = 0; i < weekDataList.size(); i++) {
                    if (i != this.currentSubjectIndex) {
                        courseList.add(weekDataList.get(i).getSubjectName());
                    }
                }
                ActionSheetDialog2 actionSheetDialog2 = new ActionSheetDialog2(this);
                actionSheetDialog2.addItems(courseList).setListener(new ActionSheetDialog2.ActionSheetListener() {
                    @Override
                    public void onItemSelected(int position1, String item) {
                        // The current subject is left out of the list, so shift positions past it
                        if (currentSubjectIndex <= position1) {
                            // Example: with three subjects and currentSubjectIndex 1, the picker
                            // shows subjects 0 and 2; picking position 1 becomes index 2, while
                            // picking 0 stays 0.
                            position1++;
                        }
                        // The null check is made on the old current entry, before
                        // currentSubjectIndex moves to the new one.
                        if (weekDataList != null && weekDataList.get(currentSubjectIndex) != null) {
                            currentSubjectIndex = position1;

                            tvCourseName.setText(weekDataList.get(currentSubjectIndex).getSubjectName());
                            // subjectId is updated so that later onResume reloads and
                            // getSubjectId use the newly chosen subject.
                            subjectId = weekDataList.get(currentSubjectIndex).getSubjectId();
                            // Both lists reload for the new subject over the same week range.
                            presenter.loadLuBoCourses(productId, orderNo, weekDataList.get(currentSubjectIndex).getSubjectId(), weekListBean.getBeginDateStr(), weekListBean.getEndDateStr(), true);
                            presenter.loadLiveCourses(userProductId, productId, orderNo, weekDataList.get(currentSubjectIndex).getSubjectId(), weekListBean.getBeginDateStr(), weekListBean.getEndDateStr(), true);
                        } else {
                            toast(getString(R.string.ztc_course_select_error));
                        }
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
                actionSheetDialog2.show();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Returns the week bean whose date strings are passed to every load.
     */
    public ZTCHomeData.DataBean.WeekListBean getWeekListBean() {
        return weekListBean;
    }

    public long getSubjectId() {
        return subjectId;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches this view and clears the reference; the null check covers a presenter that was
        // never created or was already cleared.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the instrumentation, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

}
