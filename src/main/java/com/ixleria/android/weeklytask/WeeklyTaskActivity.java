/*
 * Shows one week of course tasks as seven ViewPager pages under a strip of day tabs, with the
 * course's service panel and prompts above them. initData sets up two view models and then a
 * presenter. The first view model returns general course data, which fills the service view and
 * can show one tip. The second loads the week's status, which sets the header, the day list and
 * the selected page, and then loads that day's courses into the page's DailyTaskFragment. Page
 * changes, tab clicks and returning from the background reload the selected day. The presenter
 * checks whether to show a feedback survey and sends back what the user submits.
 */
package com.ixleria.android.weeklytask;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.R;
import com.ixleria.android.RequestState;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.course.base.BaseGeneralCourseActivity;
import com.ixleria.android.course.base.CourseFragmentPagerAdapter;
import com.ixleria.android.course.generalcourse.GeneralCoursePresenter;
import com.ixleria.android.course.generalcourse.GeneralCourseDataPresenter;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.course.ui.collapsingserviceview.CollapsingServiceView;
import com.ixleria.android.dailytask.DailyTaskFragment;
import com.ixleria.android.dailytask.allcourse.AllCourseActivity;
import com.ixleria.android.dailytask.allcourse.viewmodel.DailyLearnViewModel;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.DailyProductBean;
import com.ixleria.android.model.DailyWeeklyLearnStatusResponse;
import com.ixleria.android.model.ShowNPSBean;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.view.NPSPoupWindow;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

/**
 * 每周安排
 */
@NBSInstrumented
public class WeeklyTaskActivity extends BaseGeneralCourseActivity implements ActivityCreateListener, LiveView2, MvpView {

    private LinearLayout allCourseLayout;
    private TextView weekTitleView;
    private MagicIndicator magicIndicator;


    /**
     * One flag per day page, all true at start. A page's first course load passes true and clears
     * its flag, and later loads of that page pass false. The length of 7 matches the fixed page
     * count in initBundles, onSaveInstanceState, initPager and the navigator's getCount.
     */
    private boolean[] firstLoadFlags = new boolean[]{true, true, true, true, true, true, true};
    private CommonNavigatorAdapter navigatorAdapter;
    /**
     * Day entries from the latest weekly status response. This is null until that response
     * arrives, and the tab titles, onRestart and onPageSelected do nothing with it while it is
     * null.
     */
    private List<DailyWeeklyLearnStatusResponse.ObjBean.DaysBean> days;

    /**
     * Index of the current page. It is set from the weekly status and from page changes, and it
     * picks both the day whose time is requested and the fragment that receives the course
     * response.
     */
    private int selectedPosition;


    private DailyLearnViewModel dailyLearnViewModel;
    private WeeklyTaskModel weeklyTaskModel;
    private GeneralCourseResponse generalCourseResponse;
    /**
     * Copy of the course_type extra. getCourseType turns only the value 4 into a download product
     * type.
     */
    protected int courseType;
    /**
     * Rebuilt on every successful course response and passed to the selected fragment with the
     * data.
     */
    private DailyProductBean productBean;
    protected GeneralCoursePresenter generalCoursePresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Reads course_type into the inherited intentCourseType and into courseType, then writes
        // 1003 under the same key in the bundle returned by getExtras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // 课程类型
            intentCourseType = extras.getInt("course_type");
            courseType = intentCourseType;
            extras.putInt("course_type", 1003);
        }

        // initIndicator uses magicIndicator and viewPager, and magicIndicator is assigned in
        // initViews, so initViews must have run by this point or setBackgroundResource fails with
        // a null pointer.
        initIndicator();

        // Only the collapsing variant of the inherited service view gets the white bottom
        // background.
        if (serviceView != null && serviceView instanceof CollapsingServiceView) {
            ((CollapsingServiceView) serviceView).setBottomBg(ContextCompat.getColor(this, android.R.color.white));
        }

        // 获取是否显示NPS问卷的标识
        generalCoursePresenter.fetchNps(productId, orderNo);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        //从后台返回第一次先刷新状态
        if (days != null && selectedPosition < days.size()) {
            // Passes true whatever firstLoadFlags holds for this page, which is the same value a
            // page's first load uses.
            dailyLearnViewModel.loadDailyLearnCourse(days.get(selectedPosition).getTime(), this.orderNo, this.productId, this.userProductId, true);
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Closes any data tips held by the shared CourseTipsPopup instance once the activity is no
        // longer visible.
        CourseTipsPopup.getInstance().dismissDataTips();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter exists only after initData has run, so this check covers destruction
        // before that point.
        if (generalCoursePresenter != null) {
            generalCoursePresenter.detachView();
        }
    }


    @Override
    public void handleMessage(Message2 msg) {
        super.handleMessage(msg);
        // A 10078 message carries the ShowNPSBean returned for fetchNps. The survey popup opens
        // only when that bean's isShowPopNps flag is set.
        if (msg.what == 10078) {//是否显示NPS
            ShowNPSBean showNPSBean = (ShowNPSBean) msg.obj;
            if (showNPSBean.getObj().isShowPopNps()) {
                new NPSPoupWindow(this, new NPSPoupWindow.SubmitListencer() {
                    @Override
                    public void submit(String opinion, String contact) {
                        // With no presenter the opinion and contact are dropped, and nothing is
                        // sent.
                        if (generalCoursePresenter == null) {
                            return;
                        }
                        generalCoursePresenter.submitFeedback(productId, orderNo, opinion, contact);
                    }
                }).show();
            }
        }
    }

    // 保存屏幕旋转前的数据
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves each added fragment under the keys "Fragment0" to "Fragment6". initBundles reads
        // the same keys back, so the key format and the count of seven must stay in step between
        // the two. Fragments that are not added are skipped, and they come back as new instances
        // on restore.
        for (int i = 0; i < 7; i++) {
            if (fragments.get(i) != null) {
                DailyTaskFragment fragment = (DailyTaskFragment) fragments.get(i);
                if (fragment != null && fragment.isAdded()) {
                    getSupportFragmentManager().putFragment(outState, "Fragment" + i, fragment);
                }
            }
        }
    }


    @Override
    protected void initData() {
        // The factory passes userProductId, 20001, productId and orderNo to the model. The
        // observer is registered before the request, so the response goes to
        // handleGeneralCourseState.
        weeklyTaskModel = ViewModelProviders.of(this, new WeeklyTaskModel.WeeklyTaskModelFactory(userProductId, 20001, productId, orderNo)).get(WeeklyTaskModel.class);
        weeklyTaskModel.getResultLiveData().observe(this, state -> handleGeneralCourseState(state));
        weeklyTaskModel.requestWeeklyTask(AppPreferences.getSid());
        // Taken from ViewModelProviders with this activity as owner, so the same instance and its
        // LiveData survive configuration changes.
        dailyLearnViewModel = ViewModelProviders.of(this).get(DailyLearnViewModel.class);

        dailyLearnViewModel.getWeeklyStatusState().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object state) {
                handleWeeklyStatus((RequestState<DailyWeeklyLearnStatusResponse>) state);
            }

            public void handleWeeklyStatus(@Nullable RequestState<DailyWeeklyLearnStatusResponse> state) {
                // Failed or empty responses change nothing, so the header, days and selected
                // position keep their previous values.
                if (state != null && state.isSuccess() && state.getData() != null && state.getData().getObj() != null) {
                    DailyWeeklyLearnStatusResponse.ObjBean objData = state.getData().getObj();
                    weekTitleView.setText(objData.getTaskWeekDesc());
                    // days is assigned before the empty check. A null or empty list still replaces
                    // the old one, but the tabs are not redrawn and no course load starts.
                    days = objData.getDays();
                    if (days == null || days.size() == 0) {
                        return;
                    }
                    // The position comes from the server and is used to index both firstLoadFlags
                    // and days, so it must lie in 0 to 6 and below days.size().
                    selectedPosition = objData.getPosition();
                    // If the ViewPager dispatches onPageSelected for this change, that listener
                    // already loads the day and clears its flag, so the branch below then takes
                    // the false path.
                    viewPager.setCurrentItem(selectedPosition);
                    // Rebuilds every tab title view so that each one reads the new days and
                    // selectedPosition.
                    navigatorAdapter.notifyDataSetChanged();

                    if (firstLoadFlags[selectedPosition]) {
                        dailyLearnViewModel.loadDailyLearnCourse(days.get(selectedPosition).getTime(), orderNo, productId, userProductId, true);
                        firstLoadFlags[selectedPosition] = false;
                    } else {
                        dailyLearnViewModel.loadDailyLearnCourse(days.get(selectedPosition).getTime(), orderNo, productId, userProductId, false);
                    }
                }
            }
        });

        dailyLearnViewModel.getCourseState().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object state) {
                handleCourseState((RequestState<DailyLearnCourseResponse>) state);
            }

            public void handleCourseState(@Nullable RequestState<DailyLearnCourseResponse> state) {
                // The loading view shown at the end of initData is hidden only here, when a
                // successful response carries data.
                if (state != null && state.isSuccess() && state.getData() != null && state.getData().getObj() != null) {
                    loadingView.hideLoadingAnimView();
                    DailyLearnCourseResponse.ObjBean obj = state.getData().getObj();
                    // The finished dialog and the plan popup below appear only for responses
                    // marked isRequestServer. Other responses only update the fragment.
                    if (state.getData().isRequestServer) {
                        // Finished means at least one node and every node done. For example 5 of 5
                        // counts as finished, while 0 of 0 and 4 of 5 do not.
                        if (obj.getTotalNodeNum() > 0 && obj.getFinishNodeNum() == obj.getTotalNodeNum()) {
                            // The preference key is userProductId plus the selected day's ISO
                            // date, so each product and day shows this dialog at most once.
                            if (!AppPreferences.isShowFinishedTopDialog(userProductId, DateUtils.formatIsoDate(days.get(selectedPosition).getTime()))) {
                                // If the task day is today the dialog uses the goal-finished
                                // string; any other day gets its month and day followed by text
                                // saying that day's course schedule is finished.
                                if (DateUtils.isToday(obj.getTaskDay())) {
                                    DialogManger.showFinishedInfoDialog(WeeklyTaskActivity.this, WeeklyTaskActivity.this.getString(R.string.learnlength_goalfinish));
                                } else {
                                    String finishMsg = DateUtils.formatChineseMonthDay(obj.getTaskDay()) + "课程安排已完成";
                                    DialogManger.showFinishedInfoDialog(WeeklyTaskActivity.this, finishMsg);
                                }
                                AppPreferences.setShowFinishedTopDialog(true, userProductId, DateUtils.formatIsoDate(days.get(selectedPosition).getTime()));
                            }

                        }
                    }
                    if (state.getData().isRequestServer) {
                        //弹出是否要开始某门课的弹窗
                        if (obj.isPopup()) {
                            DialogManger.showCoursePlanDialog(WeeklyTaskActivity.this, obj.getPopupMainTitle(), buildPopupText(obj));
                        }
                    }
                    // The fragment at the selected page when the response arrives gets the data.
                    // The inherited extraId is set to the response's course id before the bean is
                    // built from it.
                    Fragment fragment = fragments.get(selectedPosition);
                    extraId = obj.getCourseId();
                    if (fragment instanceof DailyTaskFragment) {
                        productBean = new DailyProductBean(seasonId, productLine, orderNo,
                                productId, userProductId, extraId,
                                sharkModel.isDayiService(),
                                getString(R.string.have_no_course_today),
                                obj.getNotFinishDesc());
                        ((DailyTaskFragment) fragment).updateData(state.getData(), productBean, sharkModel);
                    }
                }
            }

        });

        // Shown before the weekly status request starts and hidden in the course handler above
        // once a day's courses arrive.
        loadingView.showLoadingAnimView();

        // Starts the chain: weekly status, then handleWeeklyStatus, then the selected day's course
        // load, then handleCourseState.
        dailyLearnViewModel.loadWeeklyStatus(orderNo, productId, userProductId);

        generalCoursePresenter = new GeneralCourseDataPresenter();
        generalCoursePresenter.attachView(this);

    }

    /**
     * A null state is ignored. Any other state hides loading. Success with a body makes the
     * service container visible only if the service list is non-empty, refreshes the service view,
     * and shows a tip only for server responses. Failure shows the message as a toast. A state
     * that is neither success nor failure only hides loading.
     */
    private void handleGeneralCourseState(RequestState state) {
        if (state == null) {
            return;
        }
        hideLoading();
        if (state.isSuccess()) {
            hideLoading();
            generalCourseResponse = (GeneralCourseResponse) state.getData();
            if (generalCourseResponse == null || generalCourseResponse.getObj() == null) {
                return;
            }
            setServiceContainerVisible(generalCourseResponse.getObj().getServices() != null && generalCourseResponse.getObj().getServices().size() > 0);
            serviceView.refushServiceData(generalCourseResponse.getObj().getServices());
            if (generalCourseResponse.isRequestServer) {
                showServiceTips(generalCourseResponse);
            }
        } else if (state.isFailure()) {
            toast(state.getMessage());
        }
    }

    @Override
    public int getCourseType() {
        // Only course type 4 maps to the TONGYONG download type; every other value gives 0.
        if (courseType == 4) {
            return IxleriaDownLoadProductType.TONGYONG.value;
        }
        return 0;
    }

    @Override
    protected void initBundles(Bundle savedInstanceState, Bundle arguments) {
        // On restore, each fragment saved under "Fragment0" to "Fragment6" is reused, so the pager
        // holds the instances the fragment manager brought back, and any key without a fragment
        // gets a new one. Both branches add exactly seven fragments, one per day page.
        if (savedInstanceState != null) {
            for (int i = 0; i < 7; i++) {
                DailyTaskFragment fragment = (DailyTaskFragment) getSupportFragmentManager().getFragment(savedInstanceState, "Fragment" + i);
                if (fragment == null) {
                    fragment = DailyTaskFragment.newInstance(arguments);
                }
                fragments.add(fragment);
            }
        } else {
            for (int i = 0; i < 7; i++) {
                DailyTaskFragment fragment = DailyTaskFragment.newInstance(arguments);
                fragments.add(fragment);
            }
        }
    }

    @Override
    protected void initPager() {
        // A limit of 7 is larger than the number of pages on either side of any page, so all seven
        // fragments stay alive while the user switches days.
        pagerAdapter = new CourseFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(7);
        viewPager.setScanScroll(true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                // Recorded even while days is null. When the weekly status arrives,
                // handleWeeklyStatus overwrites it with the server's position.
                selectedPosition = position;
                if (days != null && selectedPosition < days.size()) {
                    // The first visit to a page passes true and later visits pass false. For
                    // example, opening index 1 for the first time sends true, and swiping away and
                    // back sends false.
                    if (firstLoadFlags[position]) {
                        dailyLearnViewModel.loadDailyLearnCourse(days.get(selectedPosition).getTime(), orderNo, productId, userProductId, true);
                        firstLoadFlags[position] = false;
                    } else {
                        dailyLearnViewModel.loadDailyLearnCourse(days.get(selectedPosition).getTime(), orderNo, productId, userProductId, false);
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    protected void loadArguments(Bundle arguments) {
        super.loadArguments(arguments);
        // Uses the title parsed by the base class from the arguments. initViews then puts it on
        // the collapsing toolbar.
        toolbarTitle = title;
    }

    @Override
    protected void initViews() {
        super.initViews();
        allCourseLayout = findViewById(R.id.mAllCourse);
        // The activity itself handles the click, and onClick routes it by view id.
        allCourseLayout.setOnClickListener(this);

        magicIndicator = findViewById(R.id.mWeeklyTaskIndicator);
        weekTitleView = findViewById(R.id.mWeeklyTaskTitle);
        collapsingToolbar.setTitle(toolbarTitle);
        loadingView.setBackground(ContextCompat.getColor(this, android.R.color.white));

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Tracking hooks wrap the handler; the switch between them is the actual behaviour.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // The progress explanation icon shows an HTML prompt dialog with a single button that
            // closes it.
            case R.id.iv_progress_explaination:
                DialogManger.showPromptHtmlDialog(getContext(), getString(R.string.kaoyan_process_notice_not_first_dialog_tips), getString(R.string.dialog_know));
                break;
            case R.id.mAllCourse:
                // Opens the full course list with this product's ids and sharkModel, passing a new
                // CalendarDate.
                AllCourseActivity.start(getContext(), productId, userProductId, orderNo, sharkModel, new CalendarDate());
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Cuts the subtitle at the start and end times into three parts: the text before the start,
     * the text between the two times, and the text after the end. These parts and the two times
     * fill the five slots of the dialog string. If any input is null it returns "". The end time
     * is found with lastIndexOf. For example, "从 9:00 到 10:00 学习" with 9:00 and 10:00 gives "从 ",
     * " 到 " and " 学习".
     */
    private String buildPopupText(DailyLearnCourseResponse.ObjBean obj) {
        String popupSubTitle = obj.getPopupSubTitle();
        String startTaskTime = obj.getStartTaskTime();
        String endTaskTime = obj.getEndTaskTime();
        if (popupSubTitle == null || startTaskTime == null || endTaskTime == null) {
            return "";
        }
        String txt1 = "";
        String txt2 = "";
        String txt3 = "";

        // 以开始、结束时间为界把副标题拆成三段
        try {
            txt1 = popupSubTitle.substring(0, popupSubTitle.indexOf(startTaskTime));
            txt2 = popupSubTitle.substring(popupSubTitle.indexOf(startTaskTime) + startTaskTime.length(), popupSubTitle.lastIndexOf(endTaskTime));
            txt3 = popupSubTitle.substring(popupSubTitle.lastIndexOf(endTaskTime) + endTaskTime.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.format(getString(R.string.finished_study_dialog_content), txt1, startTaskTime, txt2, endTaskTime, txt3);
    }

    /**
     * Builds seven tab views that read days and selectedPosition when they are created. Before the
     * weekly status arrives they keep the layout's defaults, until notifyDataSetChanged rebuilds
     * them.
     */
    private void initIndicator() {
        magicIndicator.setBackgroundResource(R.drawable.bg_course_schedule_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                View titleContentView = LayoutInflater.from(context).inflate(R.layout.weekly_course_item_view, null);
                View mIndicateView = titleContentView.findViewById(R.id.mIndicateView);
                final View mWeeklyCourseItemContainer = titleContentView.findViewById(R.id.mWeeklyCourseItemContainer);
                final TextView mWeeklyTaskItemTitle = titleContentView.findViewById(R.id.mWeeklyTaskItemTitle);
                try {
                    // The font is loaded again each time a tab view is built. Any exception leaves
                    // the layout's typeface in place.
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Bold.otf");
                    if (typeface != null) {
                        mWeeklyTaskItemTitle.setTypeface(typeface);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (days != null && position < days.size() && days.get(position) != null) {
                    if (!TextUtils.isEmpty(days.get(position).getTimeDesc())) {
                        mWeeklyTaskItemTitle.setText(days.get(position).getTimeDesc());
                    }
                    // Status 0 hides the dot. For a day whose time in milliseconds is later than
                    // now, the dot takes the first drawable whatever its status. Past or current
                    // days take one drawable for status 1 and another for status 2, and any other
                    // status keeps the layout's background.
                    int visibility = days.get(position).getStatus() == 0 ? View.GONE : View.VISIBLE;
                    mIndicateView.setVisibility(visibility);
                    VdsAgent.onSetViewVisibility(mIndicateView, visibility);
                    if (days.get(position).getTime() > System.currentTimeMillis()) {
                        mIndicateView.setBackground(ContextCompat.getDrawable(WeeklyTaskActivity.this, R.drawable.bg_corner_4_dedede_solid));
                    } else if (days.get(position).getStatus() == 1) {
                        mIndicateView.setBackground(ContextCompat.getDrawable(WeeklyTaskActivity.this, R.drawable.bg_circle_fa5740));
                    } else if (days.get(position).getStatus() == 2) {
                        mIndicateView.setBackground(ContextCompat.getDrawable(WeeklyTaskActivity.this, R.drawable.bg_corner_radius3_00d5b1_solid));
                    }

                    // Sets the starting style from selectedPosition at build time. After that,
                    // onSelected and onDeselected restyle the tab as the pager moves.
                    if (position == selectedPosition) {
                        mWeeklyTaskItemTitle.setTextColor(ContextCompat.getColor(WeeklyTaskActivity.this, R.color.c_2b2d44));
                        mWeeklyCourseItemContainer.setBackground(ContextCompat.getDrawable(WeeklyTaskActivity.this, R.drawable.bg_corner_f8f8f8_radius_4));
                    } else {
                        mWeeklyTaskItemTitle.setTextColor(ContextCompat.getColor(WeeklyTaskActivity.this, R.color.c_6a6c7c));
                        mWeeklyCourseItemContainer.setBackgroundColor(ContextCompat.getColor(WeeklyTaskActivity.this, android.R.color.white));
                    }
                }


                commonPagerTitleView.setContentView(titleContentView);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        mWeeklyTaskItemTitle.setTextColor(ContextCompat.getColor(WeeklyTaskActivity.this, R.color.c_2b2d44));
                        mWeeklyCourseItemContainer.setBackgroundColor(ContextCompat.getColor(WeeklyTaskActivity.this, R.color.c_f8f8f8));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        mWeeklyTaskItemTitle.setTextColor(ContextCompat.getColor(WeeklyTaskActivity.this, R.color.c_6a6c7c));
                        mWeeklyCourseItemContainer.setBackgroundColor(ContextCompat.getColor(WeeklyTaskActivity.this, android.R.color.white));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        // Only changes the page. The course load happens in onPageSelected.
                        viewPager.setCurrentItem(position);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

                return commonPagerTitleView;
            }

            @Override
            public int getCount() {
                // Fixed at seven whatever days.size() is. Tabs beyond the end of days keep their
                // default text and style.
                return 7;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(getResources().getDimensionPixelSize(R.dimen.y28));
                // Line width is half of the screen width minus two x72 margins. For example, a
                // 1080 px screen with x72 equal to 72 px gives (1080 − 144) / 2 = 468 px.
                indicator.setLineWidth((AppUtils.getScreenWidth(getContext()) - getResources().getDimensionPixelSize(R.dimen.x72) * 2) / 2F);
                indicator.setRoundRadius(getResources().getDimensionPixelSize(R.dimen.x4));
                indicator.setYOffset(getResources().getDimensionPixelSize(R.dimen.y2));
                indicator.setColors(ContextCompat.getColor(getContext(), R.color.c_ffffff));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        // Binds the indicator to the pager so the tabs follow scrolling and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }

    /**
     * At most one tip is shown. The first loop picks the first supported type-16 service whose
     * attachments ask for a tip, shows its dialog and returns. Only when there is none does the
     * second loop show the tip for the first type-3 service with a tip flag, and that loop does
     * not check isSupport.
     */
    private void showServiceTips(GeneralCourseResponse generalCourseResponse) {
        if (generalCourseResponse.getObj().getServices() != null) {
            for (CourseServiceModel serviceModel : generalCourseResponse.getObj().getServices()) {
                if (serviceModel.isSupport() && serviceModel.getType() == 16 && serviceModel.getAttachments() != null && serviceModel.getAttachments().isTip()) {
                    showWeChatMiniProgramDialog(serviceModel.getAttachments().getCustomName(), serviceModel.getAttachments().getNumber(), serviceModel.getAttachments().getQrCodeImg(), serviceModel.getAttachments().getRemark());
                    return;
                }
            }
            for (CourseServiceModel serviceModel : generalCourseResponse.getObj().getServices()) {
                if (serviceModel.getType() == 3 && serviceModel.getAttachments() != null && serviceModel.getAttachments().isTip()) {
                    showQqGroupTip(serviceModel.getAttachments().getAndroidKey(), serviceModel.getAttachments().getRemark());
                    break;
                }
            }
        }
    }

    /**
     * Nothing is read here; onCreate reads the course_type extra itself.
     */
    @Override
    protected void initExtras(Bundle extras) {
    }

    @Override
    protected int getLiveType() {
        // The same value that onCreate writes under course_type in the extras bundle.
        return 1003;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_weekly_task;
    }

    /**
     * The key, resume and start overrides below only add tracing hooks around the super calls and
     * change no behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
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
}
