/*
 * Shows a study plan one week at a time: a week calendar, the chosen day's course groups in a
 * list, and a collapsing header with an exam countdown. DaylyCoursePresenter requests schedule
 * data, and the reply comes back through handleMessage. There each day's groups go into
 * coursesByDate and the calendar markers, and the list is filled for selectedDate. Tapping a video
 * row either starts the player or queues or pauses a download through ChuGuoDownloadPresenter, and
 * the DownloadManager3 listener callbacks then update the rows. Other rows open a web page or a
 * coach page. A date picker changes the exam date, and its reply resets the load counter and
 * selected date, then reloads the schedule from scratch.
 */
package com.ixleria.android.daylycourse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.chuguo.play.ChuGuoFullPlayActivity;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.daylycourse.adapter.DaylyCourseAdapter;
import com.ixleria.android.daylycourse.model.DaylyCourseModel;
import com.ixleria.android.daylycourse.model.ModifyExamTimeModel;
import com.ixleria.android.daylycourse.presenter.ChuGuoDownloadPresenter;
import com.ixleria.android.daylycourse.presenter.DaylyCoursePresenter;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.home.course.popup.CourseTipsPopup;
import com.ixleria.android.live_calendar.CoachPageLauncher;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.SharkModelUtil;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.weekcalendar.model.CalendarData;
import com.ixleria.android.weekcalendar.model.CalendarFlagsData;
import com.ixleria.android.weekcalendar.util.CalendarUtils2;
import com.ixleria.android.weekcalendar.view.WeekCalendar;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.opacapp.multilinecollapsingtoolbar.CollapsingToolbarLayout;

/**
 * 每日计划界面
 */
@NBSInstrumented
public class DaylyCourseActivity extends BaseActivity implements DaylyCourseAdapter.OnItemClickListener,
        DaylyCourseAdapter.OnDownloadClickListener, MvpView, DownloadListener {

    /**
     * Heading above the day's list; setEmptyVisible shows it whenever the list has content and
     * hides it when the empty view is shown.
     */
    protected TextView todayTitleView;
    /**
     * Tapping it opens the exam-date picker (see onClick).
     */
    protected TextView studyDaylyView;
    /**
     * Tapping it moves the calendar back to today; the calendar also receives it as its month
     * label in initCalendar.
     */
    protected TextView toTodayView;
    private LoadingAnimView loadingView;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private DaylyCourseAdapter adapter;
    private WeekCalendar weekCalendar;
    private DaylyCoursePresenter schedulePresenter;
    /**
     * productId, userProductId and orderNo come from the intent and go into every schedule
     * request; each defaults to 0 or an empty string when its extra is absent.
     */
    private long productId;
    private long userProductId;
    private String orderNo;
    /**
     * startTime and endTime are date strings that bound the plan; endTime is replaced after an
     * exam date change and decides which week loads first.
     */
    private String startTime;
    private String endTime;
    /**
     * Raw day list from the most recent schedule reply only; applyCoachStatus searches it.
     */
    private List<DaylyCourseModel.ObjBean> scheduleDays;
    /**
     * Per-date markers passed to the calendar; cleared and rebuilt on every reply, so it holds
     * only days of the latest loaded week that have at least one group.
     */
    private Map<String, CalendarFlagsData> flagsByDate;
    /**
     * Groups per date, keyed by the trimmed date string; replies add to it rather than replace it,
     * so weeks already seen stay cached until loadWeekData clears it.
     */
    private HashMap<String, List<DaylyCourseModel.ObjBean.ChildrenBeanX>> coursesByDate;
    /**
     * Date currently shown in the list; empty or null means the next reply is treated as a first
     * visit.
     */
    private String selectedDate;
    /**
     * Number shown in the collapsing title; taken from the intent and replaced by the exam change
     * reply.
     */
    private int examDownTime;
    /**
     * URL templates used to test whether a node is supported and to build its page address; stays
     * null when the intent carries none.
     */
    private Map<String, String> leafNodeUrls;
    /**
     * Group list last pushed to the adapter by goToToday or a schedule reply.
     */
    private List<DaylyCourseModel.ObjBean.ChildrenBeanX> dayCourses;
    private ChuGuoDownloadPresenter learningPresenter;
    /**
     * Schedule replies handled since start or since the last exam date change; while it is 0, a
     * reply also decides which date the calendar selects.
     */
    int dataLoadCount = 0;
    private TimePickerView timePicker;
    protected TextView courseTitleView;
    protected TextView courseEndTimeView;

    protected AppBarLayout appBarLayout;
    protected CollapsingToolbarLayout collapsingToolbar;

    /**
     * Set after an exam date change so the next first reply moves the calendar back to today even
     * if today is already selected.
     */
    private boolean scheduleModified = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Order matters: views first, then extras (which also create the schedule presenter), then
        // the picker, which reads endTime from the extras to pick its initial date. The listener
        // added to the shared download manager is removed in onDestroy.
        bindViews();
        readIntentExtras();
        initTimePicker();
        learningPresenter = new ChuGuoDownloadPresenter();
        learningPresenter.attachView(this);
        DownloadManager3.getInstance(this).addListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        // Detaches both presenters so late replies no longer reach this screen, and unregisters
        // from the download manager singleton so it stops calling updateDownloadState on a
        // destroyed activity.
        super.onDestroy();
        if (learningPresenter != null) {
            learningPresenter.detachView();
            learningPresenter = null;
        }
        if (schedulePresenter != null) {
            schedulePresenter.detachView();
            schedulePresenter = null;
        }
        DownloadManager3.getInstance(this).removeListener(this);
    }

    private void readIntentExtras() {
        // The presenter is created before the extras check, so it exists even when the intent has
        // no extras; onResume calls it unconditionally.
        schedulePresenter = new DaylyCoursePresenter();
        schedulePresenter.attachView(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        productId = bundle.getLong("product_id", 0L);
        orderNo = bundle.getString("orderNo", "");
        startTime = bundle.getString("dayly_course_start_time", "");
        endTime = bundle.getString("dayly_course_end_time", "");
        examDownTime = bundle.getInt("dayly_course_exam_down_time", 0);
        userProductId = bundle.getLong("user_product_id", 0L);
        // The cast is unchecked; the stored value is used as a String-to-String map by
        // CourseHelper and passed on to the player.
        if (bundle.getSerializable("leafNodeUrlDefs") != null)
            leafNodeUrls = (Map<String, String>) bundle.getSerializable("leafNodeUrlDefs");
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // An empty selectedDate means nothing has been shown yet, so the starting week comes from
        // today and endTime. Otherwise the week around the date being viewed is reloaded, which
        // refreshes rows after returning from another screen.
        if (TextUtils.isEmpty(selectedDate)) {
            loadWeekData();
        } else {
            loadSelectedWeek();
        }
        // Set when a coach-service row was opened; on return the node's progress is fetched, and
        // the reply is handled as message 10075 in handleMessage.
        if (pendingCoachNode != null)
            schedulePresenter.loadNodeProcess(String.valueOf(pendingCoachNode.getCourseId()), String.valueOf(pendingCoachNode.getNodeId()));
        // The requests above are still sent when offline; the toast only informs the user.
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void loadWeekData() {
        // Clearing the cache makes the coming reply the only data, which the exam change path
        // needs because the old plan dates no longer apply.
        if (coursesByDate != null)
            coursesByDate.clear();
        if (weekCalendar != null) {
            CalendarData today = weekCalendar.getToday();
            List<CalendarData> weekData;
            // Unless compareDates reports endTime as earlier than today (-1), the current week
            // loads. When the plan has already ended, the week holding endTime loads, and endTime
            // becomes the selected date for the first reply to apply.
            if (DateUtils.compareDates(endTime, weekCalendar.formatDate(today)) != -1) {
                weekData = weekCalendar.getWeekDatasByToday();
            } else {
                weekData = CalendarUtils2.getWeekOfDate(endTime);
                selectedDate = endTime;
            }
            loadingView.showLoadingAnimView();
            // A null week list falls back to the whole plan range from the intent.
            if (weekData != null) {
                String weekStartDate = weekCalendar.formatDate(weekData.get(0));
                String weekEndDate = weekCalendar.formatDate(weekData.get(weekData.size() - 1));
                schedulePresenter.loadDaylyCourse(userProductId, productId, orderNo, weekStartDate, weekEndDate);
            } else {
                schedulePresenter.loadDaylyCourse(userProductId, productId, orderNo, startTime, endTime);
            }
        }
    }

    private void loadSelectedWeek() {
        // Reloads the week containing selectedDate rather than today's week; the loading view
        // stays up until any reply reaches handleMessage.
        if (weekCalendar != null) {
            List<CalendarData> daysOfWeek = CalendarUtils2.getWeekOfDate(selectedDate);
            loadingView.showLoadingAnimView();
            if (daysOfWeek != null) {
                String weekStartDate = weekCalendar.formatDate(daysOfWeek.get(0));
                String weekEndDate = weekCalendar.formatDate(daysOfWeek.get(daysOfWeek.size() - 1));
                schedulePresenter.loadDaylyCourse(userProductId, productId, orderNo, weekStartDate, weekEndDate);
            } else {
                schedulePresenter.loadDaylyCourse(userProductId, productId, orderNo, startTime, endTime);
            }
        }
    }

    private void bindViews() {
        // toTodayView must be bound before initCalendar, which hands it to the calendar. The title
        // views must be bound before initToolbar, which writes to them.
        loadingView = (LoadingAnimView) findViewById(R.id.loadAnimView);
        courseTitleView = (TextView) findViewById(R.id.tv_course_title);
        courseEndTimeView = (TextView) findViewById(R.id.tv_course_end_time);
        studyDaylyView = (TextView) findViewById(R.id.tv_study_course_dayly);
        studyDaylyView.setOnClickListener(this);
        toTodayView = (TextView) findViewById(R.id.tv_to_today);
        todayTitleView = (TextView) findViewById(R.id.tv_today_course_title);
        toTodayView.setOnClickListener(this);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // The list id is taken from a different R class than the other views.
        recyclerView = (RecyclerView) findViewById(com.ixleria.android.cg.R.id.recyclerView);
        initCalendar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new DaylyCourseAdapter(this);
        adapter.setItemClickListener(this);
        adapter.setDownloadClickListener(this);
        recyclerView.setAdapter(adapter);
        initToolbar();
    }

    private void initCalendar() {
        weekCalendar = findViewById(R.id.week_calendar);
        weekCalendar.setMonthTextView(toTodayView);
        weekCalendar.setOnDateClickListener(new WeekCalendar.OnDateClickListener() {
            @Override
            public void onDateSelected(String date) {
                // Switching days uses only cached groups and sends no schedule request, so a day
                // outside the loaded weeks shows the empty view. Reloading the download list gives
                // the newly shown rows their current download state.
                selectedDate = date;
                if (coursesByDate != null && coursesByDate.get(selectedDate) != null &&
                        coursesByDate.get(selectedDate).size() > 0 && adapter != null) {
                    adapter.setData(coursesByDate.get(selectedDate));
                    setEmptyVisible(false);
                    recyclerView.scrollToPosition(0);
                    learningPresenter.loadDownloadList(AppPreferences.getUserId(), userProductId);
                } else {
                    adapter.clearData();
                    setEmptyVisible(true);
                }
            }
        });
        weekCalendar.setOnShowNextWeekDateListener(new WeekCalendar.OnShowNextWeekDateListener() {
            @Override
            public void onNextWeekShown(List<CalendarData> datas) {
                // The tip shows only while its preference value is still empty.
                if (TextUtils.isEmpty(AppPreferences.getDaylyCoursePopWindowJumpToToday())) {
                    CourseTipsPopup.getInstance().showDailyCourseTips(getApplicationContext(),
                            toTodayView, getString(R.string.tips_msg_dayly_week_show_today),
                            2L);
                }
                if (weekCalendar != null) {
                    String weekStartDate = weekCalendar.formatDate(datas.get(0));
                    String weekEndDate = weekCalendar.formatDate(datas.get(datas.size() - 1));
                    // If any day of the newly shown week already has a cache entry, the method
                    // returns without a request, treating the whole week as loaded.
                    for (CalendarData data : datas) {
                        String date = weekCalendar.formatDate(data);
                        if (coursesByDate != null && coursesByDate.get(date) != null) return;
                    }
                    schedulePresenter.loadDaylyCourse(userProductId, productId, orderNo, weekStartDate, weekEndDate);
                }
            }
        });
    }

    public void openCourseNode(final DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean childrenBean) {
        // Builds the page address from the URL templates using the type, the course id, the
        // recommend flag as 1 or 0, and the node id.
        String url = CourseHelper.buildNodeUrl(leafNodeUrls, childrenBean.getType(),
                childrenBean.getCourseId(), childrenBean.isRecommend() ? 1 : 0,
                childrenBean.getNodeId());
        openWebPage(url, childrenBean.getType());
    }

    protected void openWebPage(String url, int type) {
        // Exam nodes get toolbar, page-title and exam flags with a fixed title. Coach service gets
        // only a title. Word wrap and HTML page nodes get toolbar and page-title flags with an
        // empty title. Any other type passes just the URL and an empty title.
        String title = "";
        Bundle bundle = new Bundle();
        if (type == CourseNodeTypeEnum.EXAM.value) {
            title = "测试";
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
            bundle.putBoolean("intent_key_is_exam", true);
        } else if (type == CourseNodeTypeEnum.COACH_SERVICE.value) {
            title = "辅导服务";
        } else if (type == CourseNodeTypeEnum.WORD_WRAP.value ||
                type == CourseNodeTypeEnum.HTML_PAGE.value) {
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
        }
        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
    }

    protected void recordLastLearning(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean childrenBean) {
        // Stores the node as the last one studied, with 0 in the fourth slot and the ChuGuo flag
        // set.
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), userProductId,
                childrenBean.getCourseId(), (long) 0, childrenBean.getNodeId());
        lastLearning.setIsChuGuo(true);
        lastLearning.insert();
        // A study record is written only when online and only for new coach service nodes. It
        // carries the coach status and progress text that applyCoachStatus has just copied onto
        // the node.
        if (AppUtils.isNetworkAvailable()
                && childrenBean.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
            StudyRecordDataSource m_studyRecordStorage
                    = new StudyRecordDataSource();
            StudyRecord studyRecord
                    = new StudyRecord(AppPreferences.getUserId(), userProductId,
                    childrenBean.getCourseId(), childrenBean.getType(), childrenBean.getNodeId(), "100");
            studyRecord.setStatus(childrenBean.coachStatus);
            studyRecord.setProcessDesc(childrenBean.processDes);
            m_studyRecordStorage.insert(studyRecord);
        }
    }

    private void initToolbar() {
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.colltoolbar_layout);
        collapsingToolbar.setCollapsedTitleTypeface(Typeface.MONOSPACE);
        collapsingToolbar.setExpandedTitleTypeface(Typeface.MONOSPACE);
        collapsingToolbar.setTitle(getResources().getString(R.string.exam_time1, "" + examDownTime));
        courseTitleView.setText(getResources().getString(R.string.exam_time1, "" + examDownTime));
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Any header scroll away from fully expanded closes open tip popups.
                if (Math.abs(verticalOffset) > 0) {
                    CourseTipsPopup.getInstance().dismissAll();
                }
                // After more than 90 px of upward scroll, both titles switch from exam_time1 to
                // exam_time, and they switch back as the bar expands again.
                if (verticalOffset < -90) {
                    courseTitleView.setText(getResources().getString(R.string.exam_time,
                            "" + examDownTime));
                    collapsingToolbar.setTitle(getResources().getString(R.string.exam_time,
                            "" + examDownTime));
                } else {
                    collapsingToolbar.setTitle(getResources().getString(R.string.exam_time1,
                            "" + examDownTime));
                    courseTitleView.setText(getResources().getString(R.string.exam_time1,
                            "" + examDownTime));
                }
                // Fades the end-time label with the collapse: offset 0 gives alpha 1, offset -150
                // in a 300 px range gives 1 - 150/300 = 0.5, and full collapse gives 0.
                float alphaPer = (float) 1 - ((float) -verticalOffset / appBarLayout.getTotalScrollRange());
                double alpha = alphaPer;
                courseEndTimeView.setAlpha((float) alpha);
            }
        });
    }

    public void setEmptyVisible(boolean visible) {
        // Shows exactly one of the empty view and the day heading, and reports each visibility
        // change to the tracking agent.
        if (visible) {
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            todayTitleView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(todayTitleView, View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
            todayTitleView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(todayTitleView, View.VISIBLE);
        }
    }

    public void goToToday() {
        // Moves the calendar to today and shows today's cached groups. Like a date tap, it sends
        // no schedule request. The lookup finds an entry only when the server's dates use the same
        // format that formatIsoDate produces.
        if (weekCalendar != null) {
            weekCalendar.backToToday();
            selectedDate = DateUtils.formatIsoDate(System.currentTimeMillis());
            if (coursesByDate != null && coursesByDate.get(selectedDate) != null && !coursesByDate.get(selectedDate).isEmpty()) {
                dayCourses = coursesByDate.get(selectedDate);
                adapter.setData(dayCourses);
                setEmptyVisible(false);
                learningPresenter.loadDownloadList(AppPreferences.getUserId(), userProductId);
            } else {
                adapter.clearData();
                setEmptyVisible(true);
            }
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        int id = v.getId();
        // The picker opens only when it exists and is not already open, so repeated taps don't
        // stack dialogs.
        if (id == R.id.tv_study_course_dayly) {
            if (timePicker != null && !timePicker.isShowing()) {
                timePicker.show();
            }
        } else if (id == R.id.tv_to_today) {
            goToToday();
            CourseTipsPopup.getInstance().dismissAll();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The initial wheel date is endTime when today is on or before endTime, otherwise today;
        // this reads endTime, so it must run after readIntentExtras.
        final String todayStr = formatDate(startDate.getTime());
        if (!TextUtils.isEmpty(endTime)) {
            if (DateUtils.compareDates(todayStr, endTime) <= 0) {
                Date date = DateUtils.parseDate(endTime, DateUtils.isoDateFormat);
                selectedDate.setTime(date);
            }
        }

        int year = startDate.get(Calendar.YEAR);
        // The range runs from 1 January this year to 31 December two years on; Calendar months are
        // zero-based, so 11 is December and 0 is January.
        endDate.set(year + 2, 11, 31);
        startDate.set(year, 0, 1);
        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Offline, the choice is dropped and the picker stays open. A date before todayStr
                // shows a warning and also keeps it open. Otherwise the new date is sent, and the
                // reply arrives as message 70022. todayStr is fixed when the picker is built, not
                // when a date is chosen.
                if (!AppUtils.isNetworkAvailable()) {
                    toast(getString(R.string.net_error));
                } else {
                    if (DateUtils.compareDates(todayStr, formatDate(date)) > 0) {
                        IxleriaApp.toast(R.string.dayly_course_select_time_warn);
                        return;
                    }
                    schedulePresenter.modifyExamTime(productId, orderNo, formatDate(date));
                    if (timePicker != null) timePicker.dismiss();
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_lunar, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                // returnData reads the wheels and calls onTimeSelect above, which
                                // decides whether the picker closes.
                                timePicker.returnData();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                // Cancel only closes the picker; no request is sent.
                                timePicker.dismiss();
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });
                    }
                })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setDividerType(WheelView.DividerType.FILL)
                .setDividerColor(0xfff3f5f8)
                .setTextColorCenter(0xff4b4b5b)
                .setLineSpacingMultiplier(3F)
                .setTextColorOut(0xff4b4b5b)
                .isDialog(true)
                .build();
        //弹出框相对于手机靠下
        Dialog mDialog = timePicker.getDialog();
        // Pins the picker container and its window to the bottom at full width, with a slide
        // animation; nothing is changed when no dialog exists.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            timePicker.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }
    }

    private String formatDate(Date date) {
        // Uses the same formatter as todayStr and the date keys, so string comparisons line up.
        return DateUtils.formatIsoDate(date.getTime());
    }

    @Override
    public void toast(String str) {
        IxleriaApp.toast(str);
    }

    /**
     * Coach-service node whose page was opened from this screen; onResume uses it to request
     * progress, and applyCoachStatus clears it.
     */
    private DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean pendingCoachNode;

    @Override
    public void handleMessage(Message2 msg) {
        // Every reply hides the loading animation, including unknown codes and replies that return
        // early.
        loadingView.hideLoadingAnimView();
        switch (msg.what) {
            case 10075://辅导服务处理结果回调
                applyCoachStatus((WapNodeProcessResponse.WebNodeProcessBean) msg.obj);
                break;
            case 70023:
                scheduleDays = (List<DaylyCourseModel.ObjBean>) msg.obj;
                // A null day list leaves the screen and the cache unchanged.
                if (scheduleDays == null) return;
                if (coursesByDate == null) coursesByDate = new HashMap<>();
                if (flagsByDate == null) {
                    flagsByDate = new HashMap<>();
                } else {
                    flagsByDate.clear();
                }
                //按日期整理课表数据
                for (DaylyCourseModel.ObjBean scheduleDay : scheduleDays) {
                    // Keys are trimmed so they can match calendar-formatted dates; a day with no
                    // groups still gets a cache entry but no marker, and its marker is "1" when
                    // finished, otherwise "0".
                    String date = scheduleDay.getCurrDate().trim();
                    coursesByDate.put(date, scheduleDay.getChildren());
                    if (!scheduleDay.getChildren().isEmpty())
                        flagsByDate.put(date, new CalendarFlagsData(date, scheduleDay.isIsFinished() ? "1" : "0"));
                }
                if (weekCalendar != null) {
                    // The second argument is true only for the first reply after start or after an
                    // exam change.
                    if (dataLoadCount == 0) {
                        weekCalendar.updateFlags(flagsByDate, true);
                    } else {
                        weekCalendar.updateFlags(flagsByDate, false);
                    }
                }
                // First reply: with no selection, today is selected, and the calendar moves back
                // to it unless today is already selected and the schedule wasn't just changed.
                // With a selection, such as endTime set by loadWeekData, that date is selected.
                // Later replies leave the selection alone.
                if (dataLoadCount == 0) {
                    if (TextUtils.isEmpty(selectedDate)) {
                        //第一次进入页面,切滑到当前日期的这周数据
                        selectedDate = DateUtils.formatIsoDate(System.currentTimeMillis());
                        if (!weekCalendar.isSelectedToday() || scheduleModified)
                            weekCalendar.backToToday();
                    } else {
                        weekCalendar.selectDate(CalendarUtils2.parseDate(selectedDate));
                    }
                }
                dataLoadCount++;
                // A reply for a week that doesn't contain selectedDate finds nothing and shows the
                // empty view, leaving the adapter's rows unchanged.
                dayCourses = coursesByDate.get(selectedDate);
                if (dayCourses == null || dayCourses.isEmpty()) {
                    setEmptyVisible(true);
                } else {
                    adapter.updateData(dayCourses);
                    setEmptyVisible(false);
                    // Reloads the download list so the new rows pick up their state; the list
                    // returns as message 70025.
                    learningPresenter.loadDownloadList(AppPreferences.getUserId(), userProductId);
                }
                break;
            case 70024:
                // A populated list stays in place; only an empty one gives way to the empty view.
                if (adapter == null || adapter.getItemCount() == 0) {
                    setEmptyVisible(true);
                }
                break;
            case 70025:
                if (adapter == null) return;
                List<IxleriaDownLoadInfo> downLoadTasks = (List<IxleriaDownLoadInfo>) msg.obj;
                // Copies state, percent and root path from each task onto every video row with the
                // same node and course id; rows without a task keep their values.
                for (IxleriaDownLoadInfo downLoadTask : downLoadTasks) {
                    List<DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean> beans = adapter.getData();
                    for (DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean bean : beans) {
                        if ((bean.getType() == CourseNodeTypeEnum.VIDEO.value) &&
                                (downLoadTask.getNodeId() == bean.getNodeId()) &&
                                (downLoadTask.getCourseId() == bean.getCourseId())) {
                            bean.downLoadState = downLoadTask.getState();
                            bean.downloadProcess = DownloadUtils.calcPercent(downLoadTask.getCompletedSize(),
                                    downLoadTask.getTotalSize());
                            bean.downloadRootPath = downLoadTask.getRootPath();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 70022:
                ModifyExamTimeModel.ObjBean data = (ModifyExamTimeModel.ObjBean) msg.obj;
                if (data == null) return;
                // dataLoadCount 0 and a null selectedDate make the coming reply behave like a
                // first visit, and loadWeekData clears the cache built for the old plan dates.
                endTime = data.getScheduleEndTime();
                dataLoadCount = 0;
                selectedDate = null;
                loadWeekData();
                examDownTime = data.getExamDown();
                // Posts the new countdown and plan bounds on the bus as a message with what 1033
                // and a bundle of three extras.
                Message message = new Message();
                message.what = 1033;
                Bundle bundle = new Bundle();
                bundle.putInt("examDown", examDownTime);
                bundle.putString("scheduleEndTime", data.getScheduleEndTime());
                bundle.putString("scheduleStartTime", data.getScheduleStartTime());
                message.setData(bundle);
                RxBus.getInstance().post(message);
                // Makes the next first reply move the calendar back to today.
                scheduleModified = true;
                toast(getString(R.string.finish_modify_exam_time));
                break;
            default:
                break;
        }
    }

    private void applyCoachStatus(WapNodeProcessResponse.WebNodeProcessBean bean) {
        // Searches every node of every loaded day for the pending node. On a match it copies the
        // status and progress text, records the visit, and shows that day's groups. The pending
        // node is cleared either way, so later 10075 replies change nothing.
        if (pendingCoachNode != null && scheduleDays != null) {
            for (DaylyCourseModel.ObjBean objBean : scheduleDays) {
                List<DaylyCourseModel.ObjBean.ChildrenBeanX> groups = objBean.getChildren();
                for (DaylyCourseModel.ObjBean.ChildrenBeanX group : groups) {
                    List<DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean> nodes = group.getChildren();
                    for (DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean node : nodes) {
                        if (pendingCoachNode.getNodeId() == node.getNodeId() && pendingCoachNode.getCourseId() == node.getCourseId()) {
                            node.coachStatus = bean.getStatus();
                            node.processDes = bean.getProcessDesc();
                            recordLastLearning(node);
                            adapter.setData(objBean.getChildren());
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            pendingCoachNode = null;
        }
    }

    @Override
    public void onItemClick(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean data, DaylyCourseAdapter.DaylyCourseViewHolder holder, int position) {
        // A downloaded video plays with the mobile-data flag off. Otherwise: offline shows an
        // error; without Wi-Fi and with isLiantongFree set, playback starts with the flag on. When
        // mobile playback is off in preferences and Wi-Fi is off, a dialog asks first; every other
        // case plays with the flag off.
        if (data.getType() == CourseNodeTypeEnum.VIDEO.value) {
            if (data.downLoadState == DownLoadTaskState.COMPLETE.value) {
                startFullPlay(data, false);
            } else {
                if (!AppUtils.isNetworkAvailable()) {
                    toast(getString(R.string.net_error));
                    return;
                } else if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                    startFullPlay(data, true);
                } else {
                    if (!AppPreferences.isPlayFor2g3g4g()) {
                        if (!AppUtils.isWifiActive()) {
                            String hint = getString(R.string.no_wifi_play_hint);
                            new NormalDialog.Builder()
                                    .setMessage(hint)
                                    .setPositiveText(getString(R.string.dialog_yes))
                                    .setNegativeText(getString(R.string.dialog_no))
                                    .setPositiveClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View view) {
                                            NBSActionInstrumentation.onClickEventEnter(view, this);
                                            TrackEventHelper.trackOnClick(view);
                                            VdsAgent.onClick(this, view);
                                            startFullPlay(data, true);
                                            NBSActionInstrumentation.onClickEventExit();
                                        }
                                    })
                                    .setNegativeClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View view) {
                                            NBSActionInstrumentation.onClickEventEnter(view, this);
                                            TrackEventHelper.trackOnClick(view);
                                            VdsAgent.onClick(this, view);
                                            NBSActionInstrumentation.onClickEventExit();
                                        }
                                    }).build(this).show();
                            // Returns so that playback waits for the dialog's positive button; the
                            // negative button only records the click.
                            return;
                        }
                    }
                    startFullPlay(data, false);
                }
            }
        } else {
            if (CourseHelper.isSupportedNode(leafNodeUrls, data.getType(), data.getAttachments())) {
                // Coach service nodes are stored in pendingCoachNode so onResume can fetch their
                // progress after the coach page closes; the recommend mark is sent before the page
                // opens.
                if (data.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                    pendingCoachNode = data;
                    schedulePresenter.markRecommend(data.getCourseId() + "", data.isRecommend(), data.getNodeId() + "");
                    CoachPageLauncher.launchPage(data.coachStatus, getContext(),
                            orderNo, productId,
                            data.getAttachments().getServiceId(),
                            data.getAttachments().getTopicId(),
                            true);
                } else {
                    openCourseNode(data);
                }
            } else {
                // Types without a supported template or attachment only show a notice.
                toast(getString(R.string.not_support));
            }
        }
    }

    private void startFullPlay(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean bean, boolean is3G4G) {
        Bundle bundle1 = new Bundle();
        // The play list goes through the static BaseApplication.playLists rather than the intent,
        // so it is set before the player starts and is overwritten by each call.
        BaseApplication.playLists = buildPlayList(bean);
        bundle1.putLong("node_select_id", bean.getNodeId());
        bundle1.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrls);
        bundle1.putBoolean("is_allow_3g4g", is3G4G);
        // Sharing is turned off in the player whenever a share key is stored for this order and
        // product.
        bundle1.putBoolean("video_no_share", !TextUtils.isEmpty(getShareKey()));
        // Product, order and ask-icon extras are added only when a model exists for this user
        // product.
        SharkModel sharkModel = SharkModelUtil.getSharkModel(userProductId);
        if (sharkModel != null) {
            bundle1.putInt("showAskIcon", sharkModel.isDayiService() ? 1 : 0);
            bundle1.putLong("PRODUCT_ID", sharkModel.getProductId());
            bundle1.putString("ORDER_NO", sharkModel.getOrderNo());
        }
        bundle1.putLong("COURSE_ID", bean.getCourseId());
        bundle1.putBoolean("isShowFavorite", true);
        Intent intent = new Intent(this, ChuGuoFullPlayActivity.class);
        intent.putExtras(bundle1);
        startActivity(intent);
    }

    public List<ChuGuoNode> buildPlayList(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean bean) {
        // Builds a one-item list from the row, including its download state, percent and root path
        // along with the current user and user product.
        List<ChuGuoNode> chuGuoNodeList = new ArrayList<>();
        ChuGuoNode chuGuoNode = new ChuGuoNode();
        chuGuoNode.setNodeId(bean.getNodeId());
        chuGuoNode.setCourseId(bean.getCourseId());
        chuGuoNode.setCwCode(bean.getCwCode());
        chuGuoNode.setName(bean.getName());
        chuGuoNode.setHlsType(bean.getHlsType());
        chuGuoNode.setIsFree(bean.isIsFree() ? 1 : 0);
        chuGuoNode.setItemId(bean.getItemId() + "");
        chuGuoNode.setRecommend(bean.isRecommend());
        chuGuoNode.setType(bean.getType());
        chuGuoNode.setUserProductId(userProductId);
        chuGuoNode.setUserId(AppPreferences.getUserId());
        chuGuoNode.downloadProcess = bean.downloadProcess;
        chuGuoNode.downloadRootPath = bean.downloadRootPath;
        chuGuoNode.downLoadState = bean.downLoadState;
        chuGuoNode.setVideoSize(bean.getVideoSize());
        chuGuoNodeList.add(chuGuoNode);
        return chuGuoNodeList;
    }

    private String getShareKey() {
        return AppPreferences.getShareTimes(orderNo, productId);
    }

    @Override
    public void onDownloadClick(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean bean, DaylyCourseAdapter.DaylyCourseViewHolder holder, int position) {
        // Stops when there is no row, when the play checks fail, or when the download is already
        // complete. Never-started (-1), failed and paused rows start downloading; any other state,
        // such as waiting or running, is paused.
        if (bean == null) return;
        if (!LiveRoomLauncher.checkPlayPrerequisites()) return;
        if (bean.downLoadState == DownLoadTaskState.COMPLETE.value) return;
        if ((bean.downLoadState == -1)
                || (bean.downLoadState == DownLoadTaskState.ERROR.value)
                || (bean.downLoadState == DownLoadTaskState.PAUSED.value)) {
            // Free space is checked only when starting; pausing skips it.
            if (!StorageUtils.isStorageSufficient()) {
                toast(getString(R.string.no_cache_space));
                return;
            }
            // Downloads start on Wi-Fi or when mobile downloads are allowed, and with
            // isLiantongFree set they start after a notice; otherwise only the prompt appears.
            if ((AppPreferences.isDownloadFor2g3g4g()) ||
                    (AppUtils.isWifiActive())) {
                queueDownload(bean, holder);
            } else {
                if (AppPreferences.isLiantongFree()) {
                    toast("当前免流量，请放心下载");
                    queueDownload(bean, holder);
                } else {
                    DialogManger.NonWifiDownLoadPrompt(getContext());
                    return; // nothing was queued: the row stays as it was, so the next tap queues the lesson
                }
            }
            // Marks the row waiting right away, before the manager's first callback, so the button
            // changes on this tap; updateDownloadState later replaces it.
            bean.downLoadState = DownLoadTaskState.WAIT.value;
        } else {
            pauseDownload(bean);
            // Marked paused locally without waiting for the manager's callback.
            bean.downLoadState = DownLoadTaskState.PAUSED.value;
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void queueDownload(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean bean, DaylyCourseAdapter.DaylyCourseViewHolder holder) {
        // Copies the row into a new node with the current user and user product and passes it to
        // the async download call; the row's download fields are not copied.
        ChuGuoNode chuGuoNode = new ChuGuoNode();
        chuGuoNode.setNodeId(bean.getNodeId());
        chuGuoNode.setCourseId(bean.getCourseId());
        chuGuoNode.setCwCode(bean.getCwCode());
        chuGuoNode.setName(bean.getName());
        chuGuoNode.setHlsType(bean.getHlsType());
        chuGuoNode.setIsFree(bean.isIsFree() ? 1 : 0);
        chuGuoNode.setItemId(bean.getItemId() + "");
        chuGuoNode.setRecommend(bean.isRecommend());
        chuGuoNode.setType(bean.getType());
        chuGuoNode.setVideoSize(bean.getVideoSize());
        chuGuoNode.setUserProductId(userProductId);
        chuGuoNode.setUserId(AppPreferences.getUserId());
        learningPresenter.downloadVideoAsync(chuGuoNode, false);
    }


    private void pauseDownload(DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean bean) {
        // Builds the same node as queueDownload and passes it to downloadVideo; the caller then
        // marks the row paused.
        ChuGuoNode chuGuoNode = new ChuGuoNode();
        chuGuoNode.setNodeId(bean.getNodeId());
        chuGuoNode.setCourseId(bean.getCourseId());
        chuGuoNode.setCwCode(bean.getCwCode());
        chuGuoNode.setName(bean.getName());
        chuGuoNode.setHlsType(bean.getHlsType());
        chuGuoNode.setIsFree(bean.isIsFree() ? 1 : 0);
        chuGuoNode.setItemId(bean.getItemId() + "");
        chuGuoNode.setRecommend(bean.isRecommend());
        chuGuoNode.setType(bean.getType());
        chuGuoNode.setVideoSize(bean.getVideoSize());
        chuGuoNode.setUserProductId(userProductId);
        chuGuoNode.setUserId(AppPreferences.getUserId());
        learningPresenter.downloadVideo(chuGuoNode);
    }

    private void updateDownloadState(IxleriaDownLoadInfo task) {
        // Matches only on node and course id, updates the first matching row, refreshes the list
        // and stops; a task for a row not currently shown changes nothing.
        if (adapter == null) return;
        if (adapter.getData() == null) return;
        for (DaylyCourseModel.ObjBean.ChildrenBeanX.ChildrenBean bean : adapter.getData()) {
            if ((bean.getNodeId() == task.getNodeId()) &&
                    (task.getCourseId() == bean.getCourseId())) {
                bean.downLoadState = task.getState();
                bean.downloadProcess = DownloadUtils.calcPercent(task.getCompletedSize(), task.getTotalSize());
                bean.downloadRootPath = task.getRootPath();
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Speed updates are ignored; every other download callback goes through updateDownloadState.
     */
    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo task, String speed) {
    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo task) {
        updateDownloadState(task);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo task) {
        updateDownloadState(task);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo task) {
        updateDownloadState(task);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo task) {
        updateDownloadState(task);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo task) {
        updateDownloadState(task);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo task, IxleriaDownloadException e) {
        updateDownloadState(task);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dayly_course;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the lifecycle overrides below only add tracing calls around the base behavior.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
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
