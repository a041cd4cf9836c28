/*
 * Shows a month calendar of a tutoring product's live lessons and, below it, the lessons of the
 * selected day. The lesson list passed in through launch is sorted, grouped into a map keyed by
 * formatted start date, and those dates are marked on the calendar. Selecting a day, paging months
 * or tapping the today button updates selectedDate and refills displayedLives, the list the
 * RecyclerView adapter holds. onCreate must build the views before grouping, because the grouping
 * refreshes the list with the selected date that the calendar setup supplies. Lesson taps go to
 * LiveView, and report links open in WebViewActivity.
 */
package com.ixleria.android.viptutor.calendar;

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
import com.ixleria.android.model.viptutor.VipTutorCourseResponse;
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
import com.ixleria.android.vipcoach.calendar.view.VipCustomDayView;
import com.ixleria.android.viptutor.adapter.VipTutorCalendarAdapter;
import com.ixleria.android.viptutor.adapter.VipTutorLiveAdapter;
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
 * 老师家教课程日历页
 */
@NBSInstrumented
public class VipTutorCalendarActivity extends BaseActivity implements VipTutorLiveAdapter.OnLiveActionListener {

  /**
   * Extra key for the serialized lesson list; launch writes it and loadIntentData reads it, so
   * both must use this same key.
   */
  private static String courseDataKey = "course_data";
  private ArrayList<VipTutorCourseResponse.ObjBean.LivesBean> lives;
  private int seasonId;
  private ImageView backButton;
  private TextView toTodayButton;
  private TextView dateTitle;
  private RecyclerView liveList;
  private RelativeLayout titleLayout;
  private LiveView liveView;

  private MonthPager monthPager;
  private CalendarDate selectedDate;
  private CalendarViewAdapter calendarAdapter;
  private OnSelectDateListener selectDateListener;
  private long productId;
  private long userProductId;
  private String orderNo = "";
  /**
   * Lessons grouped by the string DateUtils.formatDate gives for their start time;
   * groupLivesByDate rebuilds it from scratch each time.
   */
  private HashMap<String, List<VipTutorCourseResponse.ObjBean.LivesBean>> livesByDate = new HashMap<>();
  /**
   * The one list instance handed to the adapter; refreshLiveList clears and refills it in place
   * rather than replacing it, so the adapter keeps seeing current data.
   */
  private List<VipTutorCourseResponse.ObjBean.LivesBean> displayedLives = new ArrayList<>();
  private VipTutorCalendarAdapter adapter;
  /**
   * Set after the first window focus so the automatic jump to today happens only once per activity
   * instance.
   */
  private boolean todayClicked = false;
  /**
   * Holds the value "1" for every date key that has at least one lesson; it drives the calendar
   * marks and decides whether refreshLiveList looks a day up at all.
   */
  private HashMap<String, String> markData = new HashMap<>();

  /**
   * Packs the launch arguments under the same keys loadIntentData reads back; the lesson list
   * travels as a Serializable extra.
   */
  public static void launch(Context context, long userProductId, String orderNo, Long productId,int seasonId, ArrayList<VipTutorCourseResponse.ObjBean.LivesBean> bean) {
    Intent _intent = new Intent(context, VipTutorCalendarActivity.class);
    Bundle bundle = new Bundle();
    bundle.putLong("user_product_id", userProductId);
    bundle.putString("orderNo", orderNo);
    bundle.putLong("product_id", productId);
    bundle.putSerializable(courseDataKey, bean);
    bundle.putInt("seasonId", seasonId);
    _intent.putExtras(bundle);
    context.startActivity(_intent);
  }


  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
    super.onCreate(savedInstanceState);
    // Order matters: initViews sets up the calendar and selectedDate, loadLives then refreshes the
    // list using that date, and initAdapter comes last so the adapter starts with the already
    // filled list.
    loadIntentData();
    initViews();
    loadLives();
    initAdapter();
        NBSAppInstrumentation.activityCreateEndIns();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // On first focus, simulating a tap on the today button runs the normal onClick path, which
    // selects today and shows its lessons.
    if (hasFocus && !todayClicked) {
      toTodayButton.performClick();
      todayClicked = true;
    }
  }

  private void loadIntentData() {
    lives = new ArrayList<>();
    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      lives = (ArrayList<VipTutorCourseResponse.ObjBean.LivesBean>) bundle.getSerializable(courseDataKey);
      // Sorts by start time ascending; on equal start times a lesson with live platform 3 goes
      // before one whose platform is below 3, and other ties compare as equal. Example: two
      // lessons both at time T with platforms 1 and 3 come out as 3, then 1.
      Collections.sort(lives, (o1, o2) -> {
        if (o1.getStartTime() > o2.getStartTime()) {
          return 1;
        } else if (o1.getStartTime() == o2.getStartTime()) {
          if (o1.getLivePlatform()<3&&o2.getLivePlatform()==3){
            return 1;
          }else if (o1.getLivePlatform()==3&&o2.getLivePlatform()<3){
            return -1;
          }else{
            return 0;
          }
        }
        return -1;
      });
      userProductId = bundle.getLong("user_product_id");
      orderNo = bundle.getString("orderNo");
      productId = bundle.getLong("product_id");
      seasonId = bundle.getInt("seasonId");
    }
  }

  private void loadLives() {
    groupLivesByDate();
  }

  private void groupLivesByDate() {
    livesByDate.clear();
    markData.clear();
    // A single pass over the sorted list, so each day's bucket keeps start-time order; markData
    // gets its entry only when a date's bucket is first created. Example: three lessons on one
    // date and one on another give two map keys and two marks.
    for (int i = 0; i < lives.size(); i++) {
      VipTutorCourseResponse.ObjBean.LivesBean updateEntity = lives.get(i);
      String updateTime = DateUtils.formatDate(updateEntity.getStartTime());
      List<VipTutorCourseResponse.ObjBean.LivesBean> entities = livesByDate.get(updateTime);
      if (entities == null) {
        entities = new ArrayList<>();
        markData.put(updateTime, "1");
      }
      entities.add(updateEntity);
      livesByDate.put(updateTime, entities);
    }
    // Publishes the marks to the calendar utilities, then refreshes the list for the currently
    // selected date.
    CalendarUtils.setMarkData(markData);
    refreshLiveList();
  }

  private void initViews() {
    setTitle("");
    titleLayout = findViewById(R.id.rl_title_layout);

    ImmersionBar.setTitleBar(this, titleLayout);
    backButton = findViewById(com.ixleria.android.cg.R.id.iv_back);
    backButton.setOnClickListener(this);
    dateTitle = findViewById(R.id.tv_dateTitle);
    toTodayButton = findViewById(R.id.tv_to_today);
    toTodayButton.setText("今天");
    toTodayButton.setOnClickListener(this);
    monthPager = findViewById(R.id.calendar_view);
    // The calendar pager gets a fixed height of 270 dp converted to pixels.
    monthPager.setViewHeight(CalendarUtils.dpi2px(this, 270));
    liveList = findViewById(R.id.live_list);
    liveList.setHasFixedSize(true);
    liveList.setLayoutManager(new TryCatchLayoutManager(this));
    // LiveView is created in code here; onCourseSelected hands it lesson taps and onDestroy
    // releases it.
    liveView = new LiveView(this);
        initCalendar();
  }

  private void initAdapter() {
    // Creates the adapter only once around displayedLives and registers this activity for lesson
    // and report actions; a later call only reattaches it.
    if (adapter == null) {
      adapter = new VipTutorCalendarAdapter(this, displayedLives);
      adapter.setListener(this);
    }
    liveList.setAdapter(adapter);
  }

  private void initCalendar(){
    selectDateListener = new OnSelectDateListener() {
      @Override
      public void onSelectDate(CalendarDate date) {
        setSelectedDate(date);
      }

      @Override
      public void onSelectOtherMonth(int offset) {
        //滑动到上一月或下一月
        monthPager.selectOtherMonth(offset);
      }
    };
    //自定义日历
    VipCustomDayView customDayView = new VipCustomDayView(this, R.layout.vip_calendar_custom_day);
    //自定义日历适配器
    calendarAdapter = new CalendarViewAdapter(this,
        selectDateListener,
        CalendarAttr.WeekArrayType.Sunday,
        customDayView);

    // Whenever the calendar changes type, the lesson list returns to its first row.
    calendarAdapter.setOnCalendarTypeChangedListener(type -> scrollListToTop(type));

    // markData is still empty at this point; groupLivesByDate fills this same map object later.
    calendarAdapter.setMarkData(markData);

    // The calendar adapter supplies the initial selected date, which the first refreshLiveList
    // call reads.
    selectedDate = calendarAdapter.loadSelectedDate();
    initMonthPager();
  }

  private void scrollListToTop(CalendarAttr.CalendarType type) {
    liveList.scrollToPosition(0);
  }

  private void initMonthPager() {
    monthPager.setAdapter(calendarAdapter);
    // Starts on the pager index that MonthPager defines for the current day.
    monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
    monthPager.setPageTransformer(false, (page, position) -> setPageAlpha(page, position));
    monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        ArrayList<Calendar> currentCalendars = calendarAdapter.getPagers();
        // The pager position is folded onto the adapter's calendar pages by modulo, and the title
        // is built from that page's seed date as year + 年 + month + 月.
        if (currentCalendars.get(position % currentCalendars.size()) != null) {
          CalendarDate date = currentCalendars.get(position % currentCalendars.size()).getSeedDate();
          dateTitle.setText(date.getYear() + "年" + date.getMonth() + "月");
        }
        NBSActionInstrumentation.onPageSelectedExit();
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }
    });
  }

  private static void setPageAlpha(View page, float offset) {
    // Alpha is sqrt(1 - |offset|): a centered page (0) stays opaque, offset 0.75 gives sqrt(0.25)
    // = 0.5, and a page a full width away (±1) becomes fully transparent.
    page.setAlpha((float) Math.sqrt(1 - Math.abs(offset)));
  }

  private void goToToday() {
    // Today is built from a fixed GMT+8 zone string, becomes the selected date and is handed to
    // the calendar adapter before the title and list are updated.
    CalendarDate currentDate = new CalendarDate("GMT+8:00");
    selectedDate = currentDate;
    calendarAdapter.notifyDataChanged(currentDate);

    dateTitle.setText(currentDate.getYear() + "年" + currentDate.getMonth() + "月");

    refreshLiveList();
  }

  private void setSelectedDate(CalendarDate date) {
    this.selectedDate = date;
    dateTitle.setText(date.getYear() + "年" + date.getMonth() + "月");
    refreshLiveList();
  }

  private void refreshLiveList() {
    // Cleared in place because the adapter holds this same list object.
    if (displayedLives != null && displayedLives.size() > 0) {
      displayedLives.clear();
    }

    // Lookups use selectedDate.toString(), so lessons appear only when that string matches a
    // DateUtils.formatDate key; a day without a mark leaves the list empty.
    if (markData.get(selectedDate.toString()) != null) {
      List<VipTutorCourseResponse.ObjBean.LivesBean> currDaylives = livesByDate.get(selectedDate.toString());
      if (currDaylives != null && currDaylives.size() > 0) {
        displayedLives.addAll(currDaylives);
      }
    }

    // The adapter is still null during the first refresh from onCreate, which runs before
    // initAdapter.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Override
  @Instrumented
  public void onClick(View v) {
        // Tracking hooks record the click before the id switch; the enter hook pairs with the exit
        // hook at the end.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
    switch (v.getId()) {
      case com.ixleria.android.cg.R.id.iv_back:
        finish();
        break;
      case R.id.tv_to_today:
        goToToday();
        break;
    }
        NBSActionInstrumentation.onClickEventExit();
  }

  @Override
  public void onCourseSelected(VipTutorCourseResponse.ObjBean.LivesBean course) {
    // Builds a LiveBean from the tapped lesson plus the activity's season, user product id, order
    // number and product id, the last narrowed from long to int, and passes it to
    // LiveView.liveClick.
    if (liveView != null) {
      liveView.liveClick(new LiveBean.Builder()
          .id(course.getId())
          .liveSeasonId(seasonId)
          .consumerType(course.getConsumerType())
          .status(course.getStatus())
          .livePlatform(course.getLivePlatform())
          .liveType(course.getLiveType())
          .userProductId(userProductId)
          .orderNo(orderNo)
          .productId((int) productId)
          .name(course.getName())
          .startTime(course.getStartTime())
          .endTime(course.getEndTime())
          .build());
    }
  }

  @Override
  public void onReportOpened(String url) {
    // Opens the report URL in WebViewActivity with the report title string, a visible toolbar, the
    // page's own title shown and intent_key_is_exam set to true.
    Bundle bundle = new Bundle();
    bundle.putString("intent_key_url", url);
    //设置 WebViewActivity 标题
    bundle.putString("intent_key_title", getString(R.string.vip_go_to_course_report));
    //设置是否显示 toolbar
    bundle.putBoolean("intent_key_is_show_toolbar", true);
    //设置是否显示 h5 自带的标题
    bundle.putBoolean("intent_key_is_show_h5_title", true);
    bundle.putBoolean("intent_key_is_exam", true);
    getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
  }

  @Override
  protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
    super.onStop();
    // Any loading indicator is hidden whenever the activity stops.
    hideLoading();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases the LiveView created in initViews.
    liveView.onDestroy();
  }

  @Override
  protected int getContentViewLayoutID() {
    // Supplies the content layout for this screen to BaseActivity.
    return R.layout.activity_calendar;
  }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This and the following lifecycle overrides only add performance-monitoring calls around
        // the super call.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode,event);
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
}
