/*
 * Shows a month calendar of VIP coaching lessons passed in through the launching Intent, with the
 * lessons of the selected day listed below it. onCreate reads and sorts the lessons, builds the
 * views and calendar, groups the lessons by formatted start date into livesByDate and markDates,
 * then attaches the list adapter. The order matters because grouping reads selectedDate, which
 * setupCalendar sets. Date picks, the today button and the first window focus all end in
 * refreshDayList, which refills the shared dayLives list the adapter reads. Row actions come back
 * through the adapter's listener and open the live room, a report page or the makeup selection
 * screen.
 */
package com.ixleria.android.vipcoach.calendar.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse;
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse.ObjBean.LivesBean;
import com.ixleria.android.model.vipcoach.VipSelectItemBean;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.calendar.CalendarUtils;
import com.ixleria.android.view.calendar.component.CalendarAttr;
import com.ixleria.android.view.calendar.component.CalendarViewAdapter;
import com.ixleria.android.view.calendar.interf.OnSelectDateListener;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.android.view.calendar.view.Calendar;
import com.ixleria.android.view.calendar.view.MonthPager;
import com.ixleria.android.view.liveview.model.LiveBean;
import com.ixleria.android.view.liveview.view.LiveView;
import com.ixleria.android.vipcoach.calendar.adapter.CalendarBaseAdapter;
import com.ixleria.android.vipcoach.calendar.adapter.CalendarCourseAdapter;
import com.ixleria.android.vipcoach.calendar.view.VipCustomDayView;
import com.ixleria.android.vipcoach.selecttopic.SelectTopicActivity;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * VIP辅导课程日历页
 */

@NBSInstrumented
public class CalendarActivity extends BaseActivity implements CalendarBaseAdapter.OnItemActionListener {
    private RelativeLayout titleLayout; //标题
    private ImageView backButton; //返回按钮
    private TextView todayButton; //今日
    private MonthPager monthPager;
    private CalendarViewAdapter calendarAdapter;
    /**
     * Set by setupCalendar, then by date picks and goToToday; refreshDayList dereferences it, so
     * it must be set before the first refresh.
     */
    private CalendarDate selectedDate;
    private OnSelectDateListener dateListener;

    private TextView dateTitle;
    private RecyclerView liveList;
    private CalendarCourseAdapter adapter;

    /**
     * Bundle key shared by start and readExtras; the other extras use literal keys that must
     * likewise match on both sides.
     */
    private static String EXTRA_LIVES_KEY = "course_data";
    private ArrayList<VipCoachCourseResponse.ObjBean.LivesBean> lives;
    private long productId;
    private int seasonId;
    private long userProductId;
    private String orderNo = "";
    private int productLine;
    private LiveView liveView;
    /**
     * Keyed by DateUtils.formatDate of each lesson's start time; a day's lessons are found only if
     * selectedDate.toString() produces the same string.
     */
    private HashMap<String, List<VipCoachCourseResponse.ObjBean.LivesBean>> livesByDate = new HashMap<>();
    /**
     * The adapter holds this very list, so it must be cleared and refilled in place; reassigning
     * it would leave the adapter on the old list.
     */
    private List<VipCoachCourseResponse.ObjBean.LivesBean> dayLives = new ArrayList();
    /**
     * Holds "1" for every date with at least one lesson; used for the calendar marks and as the
     * presence check in refreshDayList.
     */
    private HashMap<String, String> markDates = new HashMap<>();
    private boolean autoClicked = false;

    //为防止反复调用，只在第一次获得焦点时执行
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // performClick goes through onClick, so the tracking hooks fire and goToToday selects
        // today and loads its lessons.
        if (hasFocus && !autoClicked) {
            //自动今天进行点击操作，获取默认日期的直播班
            todayButton.performClick();
            autoClicked = true;
        }

    }

    /**
     * Packs the arguments into the extras that readExtras unpacks; the lessons travel as a
     * Serializable ArrayList.
     */
    public static void start(Context context, long useProductId, String orderNo, Long productId,
                             int seasonId, int productLine,
                             ArrayList<VipCoachCourseResponse.ObjBean.LivesBean> lives) {
        Intent intent = new Intent(context, CalendarActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("user_product_id", useProductId);
        bundle.putString("orderNo", orderNo);
        bundle.putLong("product_id", productId);
        bundle.putSerializable(EXTRA_LIVES_KEY, lives);
        bundle.putInt("seasonId", seasonId);
        bundle.putInt("productLine", productLine);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initViews sets selectedDate and the calendar, and loadLives then reads selectedDate.
        // setupList comes last and wraps the already filled dayLives, which is why the earlier
        // refresh can skip notifyDataSetChanged.
        readExtras();
        initViews();
        loadLives();
        setupList();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    // 按开始时间排序；开始时间相同时，livePlatform为3的排在前面
    private void readExtras() {
        // Starts as an empty list so grouping still runs when no extras are present.
        lives = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lives = (ArrayList<VipCoachCourseResponse.ObjBean.LivesBean>)
                    extras.getSerializable(EXTRA_LIVES_KEY);
            // Collections.sort is stable, so lessons that compare equal keep their incoming order.
            // Two lessons starting together on platforms 1 and 3 come out with platform 3 first;
            // two on platforms 1 and 2 keep their order.
            Collections.sort(lives, (LivesBean livesBean1, LivesBean livesBean2) -> {
                if (livesBean1.getStartTime() > livesBean2.getStartTime()) {
                    return 1;
                } else if (livesBean1.getStartTime() == livesBean2.getStartTime()) {
                    if (livesBean1.getLivePlatform() < 3 && livesBean2.getLivePlatform() == 3) {
                        return 1;
                    } else if (livesBean1.getLivePlatform() == 3 && livesBean2.getLivePlatform() < 3) {
                        return -1;
                    } else {
                        return 0;
                    }
                } else {
                    return -1;
                }
            });
            userProductId = extras.getLong("user_product_id");
            orderNo = extras.getString("orderNo");
            productId = extras.getLong("product_id");
            seasonId = extras.getInt("seasonId");
            productLine = extras.getInt("productLine");
        }
    }

    private void loadLives() {
        groupLivesByDate();
    }


    private void groupLivesByDate() {
        // Both maps are cleared first, so a repeat call rebuilds from lives instead of appending
        // duplicates.
        livesByDate.clear();
        markDates.clear();
        // The first lesson seen for a date creates its list and marks the date, and later ones
        // append; since lives is already sorted, each day's list follows the same order.
        for (int i = 0; i < lives.size(); i++) {
            LivesBean item = lives.get(i);
            List<VipCoachCourseResponse.ObjBean.LivesBean> list;
            String formatDate = DateUtils.formatDate(item.getStartTime());
            if (livesByDate.get(formatDate) == null) {
                list = new ArrayList<>();
                markDates.put(formatDate, "1");
            } else {
                list = livesByDate.get(formatDate);
            }
            list.add(item);
            livesByDate.put(formatDate, list);
        }
        // Publishes the marks to the calendar utilities, then refreshes the day list for the
        // current selectedDate.
        CalendarUtils.setMarkData(markDates);
        refreshDayList();
    }

    private void initViews() {
        setTitle("");
        titleLayout = findViewById(R.id.rl_title_layout);
        ImmersionBar.setTitleBar(this, titleLayout);
        backButton = findViewById(com.ixleria.android.cg.R.id.iv_back);
        backButton.setOnClickListener(this);
        dateTitle = findViewById(R.id.tv_dateTitle);
        todayButton = findViewById(R.id.tv_to_today);
        todayButton.setText("今天");
        todayButton.setOnClickListener(this);

        monthPager = (MonthPager) findViewById(R.id.calendar_view);
        // Fixes the calendar pager height at 270dp converted to pixels for this screen.
        monthPager.setViewHeight(CalendarUtils.dpi2px(this, 270.0F));
        liveList = findViewById(R.id.live_list);
        liveList.setHasFixedSize(true);
        liveList.setLayoutManager(new TryCatchLayoutManager(this));
        liveView = new LiveView(this);
        setupCalendar();
    }

    private void setupList() {
        // Created only once; a later call reattaches the same adapter.
        if (adapter == null) {
            adapter = new CalendarCourseAdapter(this, dayLives);
            adapter.setOnItemActionListener(this);
        }
        liveList.setAdapter(adapter);
    }

    private void setupCalendar() {
        dateListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                CalendarActivity.this.onDateSelected(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                monthPager.selectOtherMonth(offset);
            }
        };
        VipCustomDayView customDayView = new VipCustomDayView(this, R.layout.vip_calendar_custom_day);
        calendarAdapter = new CalendarViewAdapter(this, dateListener,
                CalendarAttr.WeekArrayType.Sunday, customDayView);
        // Switching the calendar type scrolls the lesson list back to the top.
        calendarAdapter.setOnCalendarTypeChangedListener(type -> CalendarActivity.this.onCalendarTypeChanged(type));
        // markDates is still empty at this point; groupLivesByDate fills the same map afterwards.
        calendarAdapter.setMarkData(markDates);
        selectedDate = CalendarViewAdapter.loadSelectedDate();
        setupPager();
    }

    private void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
        liveList.scrollToPosition(0);
    }

    private void setupPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, (view, position) -> applyPageAlpha(view, position));
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                ArrayList<Calendar> calendars = calendarAdapter.getPagers();
                // The pager position wraps onto the adapter's pager list by modulo, so with three
                // pagers position 7 uses index 1; the title then shows that page's seed year and
                // month.
                if (calendars.get(position % calendars.size()) != null) {
                    CalendarDate date = calendars.get(position % calendars.size()).getSeedDate();
                    dateTitle.setText(date.getYear() + "年" + date.getMonth() + "月");
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
    }

    private static void applyPageAlpha(View view, float position) {
        // Fades pages by distance from the centre: position 0 gives alpha 1, 0.75 gives sqrt(0.25)
        // = 0.5, and 1 gives 0.
        float alpha = (float) Math.sqrt(1.0F - Math.abs(position));
        view.setAlpha(alpha);
    }

    private void goToToday() {
        // Today's date is built in the GMT+8:00 zone, then pushed to the calendar, the month title
        // and the lesson list.
        CalendarDate date = new CalendarDate("GMT+8:00");
        selectedDate = date;
        calendarAdapter.notifyDataChanged(date);
        dateTitle.setText(date.getYear() + "年" + date.getMonth() + "月");
        refreshDayList();
    }

    private void onDateSelected(CalendarDate date) {
        // Updates the month title from the picked date and reloads that day's lessons.
        selectedDate = date;
        dateTitle.setText(date.getYear() + "年" + date.getMonth() + "月");
        refreshDayList();
    }

    private void refreshDayList() {
        // Clearing before refilling keeps the adapter's list to exactly the selected day's
        // lessons. A day without a mark leaves it empty, which the adapter shows as its empty row.
        if (dayLives != null && dayLives.size() > 0) {
            dayLives.clear();
        }
        if (markDates.get(selectedDate.toString()) != null) {
            List<LivesBean> livesOfDay = livesByDate.get(selectedDate.toString());
            if (livesOfDay != null && livesOfDay.size() > 0) {
                dayLives.addAll(livesOfDay);
            }
        }
        // adapter is still null during the first call from onCreate; dayLives is filled anyway and
        // shown once setupList attaches the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // The back button's id comes from com.ixleria.android.cg.R, not from this package's R.
        if (id == com.ixleria.android.cg.R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_to_today) {
            goToToday();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onLiveClick(LivesBean item) {
        // Combines the lesson's own fields with the season, order and product data from the launch
        // extras. The status is passed raw rather than decoded as the adapter does for display,
        // and productId is cast from long to int.
        if (liveView != null) {
            liveView.liveClick(new LiveBean.Builder()
                    .id(item.getId())
                    .liveGroupId(item.getLiveGroupId())
                    .liveSeasonId(seasonId)
                    .consumerType(item.getConsumerType())
                    .status(item.getStatus())
                    .livePlatform(item.getLivePlatform())
                    .liveType(item.getLiveType())
                    .productLine(productLine)
                    .userProductId(userProductId)
                    .orderNo(orderNo)
                    .productId((int) productId)
                    .name(item.getName())
                    .startTime(item.getStartTime())
                    .endTime(item.getEndTime())
                    .supportReplay(item.isSupportReplay())
                    .build());

        }
    }

    @Override
    public void onReportUrlClick(String url) {
        // Opens the report URL exactly as the adapter received it from the lesson.
        WebViewActivity.startWebViewWithTitleBar(this, url);
    }

    @Override
    public void onMakeupSelect(LivesBean bean) {
        //跳转选课页
        VipSelectItemBean itemBean = new VipSelectItemBean();
        itemBean.setOriginId(bean.getId());
        itemBean.setLessonType(bean.getLessonType());
        // Order type is fixed at 3 for this flow; the lesson id becomes the origin id, and
        // productId is passed as a decimal string.
        itemBean.setOrderType(3);
        itemBean.setCode(bean.getCoachType());
        itemBean.setExtendInfo(bean.getExtendInfo());
        itemBean.setMakeUpStatus(bean.getMakeupLessonStatus());
        itemBean.setTeacherName(bean.getTeacherName());
        itemBean.setOrderNo(orderNo);
        itemBean.setClassScheduleId(bean.getClassScheduleId());
        itemBean.setProductId(Long.toString(productId));
        SelectTopicActivity.SelectTopicLauncher.start(this, itemBean);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Hides any loading indicator whenever the screen stops.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the LiveView created in initViews after the base teardown.
        liveView.onDestroy();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_calendar;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
