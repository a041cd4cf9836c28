/*
 * Shows a month calendar of scheduled live sessions and, under it, the lives for the selected day.
 * The calendar presenter fetches lives for the shown month plus ten days on each side.
 * showCalendar groups them by ISO start date into livesByDate and markedDates, and refreshLiveList
 * copies the chosen day's lives into dayLives, the list the adapter holds. A tapped live is stored
 * in clickedBean, and a course-list load starts on the course presenter. Message 10001 then passes
 * the stored live to the calendar presenter. showLiveCourse and showCourseError send the user to a
 * course page or a node page, chosen by live platform, group type and course type. Views must
 * exist before data loads, so onCreate calls initViews before loadCalendarData.
 */
package com.ixleria.android.live_calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.ui.ChuGuoCourseActivity;
import com.ixleria.android.chuguobj.allcourse.CGBJAllCourseActivity;
import com.ixleria.android.chuguoxb.HomeChuguoXBActivity;
import com.ixleria.android.course.GeneralCourseNodeActivity;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.course.generalcourse.ui.GeneralCourseActivity;
import com.ixleria.android.course.kaoyan.kaoyan2019.KaoYan2019NodeActivity;
import com.ixleria.android.course.kaoyan.ui.KaoYan2019CourseActivity;
import com.ixleria.android.course.kaoyan.ui.KaoYan2020CourseActivity;
import com.ixleria.android.course.kaoyan.ui.KaoYan2021CourseActivity;
import com.ixleria.android.course.live.LiveGeneralCourseActivity;
import com.ixleria.android.course.live.LiveView2;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.live.model.LiveParamRequestParamsHelper;
import com.ixleria.android.course.pureservice.GeneralPureServiceActivity;
import com.ixleria.android.course_xuanxiu.XuanXiuLiveCourseActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.course.CourseHomePresenter;
import com.ixleria.android.home.course.contract.CoursePresenter;
import com.ixleria.android.home.course.contract.CourseView;
import com.ixleria.android.live_calendar.adapter.CustomDayView;
import com.ixleria.android.live_calendar.adapter.LiveCalendarAdapter;
import com.ixleria.android.live_calendar.presenter.CalendarPresenter;
import com.ixleria.android.live_calendar.presenter.CalendarPresenterImpl;
import com.ixleria.android.live_calendar.presenter.CalendarView;
import com.ixleria.android.model.IxleriaModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.ucenter.login.LoginActivity;
import com.ixleria.android.ui.LoadingAnimView;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.UserManager;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.calendar.CalendarUtils;
import com.ixleria.android.view.calendar.component.CalendarAttr;
import com.ixleria.android.view.calendar.component.CalendarViewAdapter;
import com.ixleria.android.view.calendar.interf.OnSelectDateListener;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.android.view.calendar.view.Calendar;
import com.ixleria.android.view.calendar.view.MonthPager;
import com.ixleria.android.view.liveview.model.LiveBean;
import com.ixleria.android.view.liveview.view.LiveView;
import com.ixleria.android.vipcoach.homevipcoach.HomeVipCoachActivity;
import com.ixleria.android.zhitongche.NewZTCCourseActicity;
import com.ixleria.android.zhitongche.allcourse.ZTCAllCourseActivity;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the view for the calendar presenter and the course presenter, and as the list adapter's
 * listener. It owns every piece of shared state: the grouped lives, the marks, the selected date,
 * the date waiting to be applied, and the tapped live.
 */
@NBSInstrumented
public class LiveCalendarActivity extends BaseActivity implements LiveView2, CourseView, CalendarView, LiveCalendarAdapter.LiveCalendarListener {

    private CalendarPresenter calendarPresenter;
    private CoursePresenter nodePresenter;
    MonthPager monthPager;
    /**
     * Replaced from the adapter on every page selection and indexed by pager position modulo its
     * size, so the pager's positions map onto the adapter's recycled month pages.
     */
    private ArrayList<Calendar> calendarPagers = new ArrayList<>();
    /**
     * Holds the most recently selected pager position. It starts at the pager's current-day index,
     * which is also the item initMonthPager selects.
     */
    private int currentPageIndex = MonthPager.CURRENT_DAY_INDEX;

    CalendarViewAdapter calendarAdapter;

    private OnSelectDateListener dateSelectListener;
    private TextView yearTitleView;
    private TextView monthTitleView;
    private CalendarDate selectedDate;

    private LoadingAnimView loadingView;

    /**
     * Maps an ISO start date, produced by DateUtils.formatIsoDate, to the lives starting that day.
     * refreshLiveList looks it up with selectedDate.toString(), so both must produce the same date
     * text.
     */
    private HashMap<String, List<LiveCalendarResponse.ObjBean>> livesByDate = new HashMap<>();
    /**
     * The adapter keeps this exact list instance. It is only cleared and refilled, never
     * reassigned, so the adapter sees each change after notifyDataSetChanged.
     */
    private List<LiveCalendarResponse.ObjBean> dayLives = new ArrayList<>();
    /**
     * Holds one "1" entry for each date that has at least one live. The same map is handed to
     * calendarAdapter.setMarkData, so clearing and refilling it in showCalendar changes what the
     * calendar marks.
     */
    private HashMap<String, String> markedDates = new HashMap<>();
    RecyclerView liveListView;

    /**
     * False until the first calendar response arrives. That first response triggers a full
     * notifyDataChanged, and later ones only invalidateCalendar.
     */
    boolean dataLoaded = false;
    private LiveView liveView;

    /**
     * Read from the launch intent. When it is true and no user is saved, onCreate opens login and
     * finishes before any view is set up.
     */
    private boolean fromGrowingIO = false;

    @Override
    public void playWithGK(LiveParam model, int height, int width, int lineState) {

    }

    /**
     * Copies the calendar item's fields one by one into a LiveBean and passes it to liveView.
     * liveView is created at the end of initViews, so this callback assumes initViews has run.
     */
    @Override
    public void onLiveDownloadRequested(LiveCalendarResponse.ObjBean live, LiveDownloadEntity entity) {
        LiveBean liveBean = new LiveBean.Builder()
                .id(String.valueOf(live.getId()))
                .liveGroupId(live.getLiveGroupId())
                .liveSeasonId(live.getSeasonId())
                .consumerType(live.getConsumerType())
                .status(live.getStatus())
                .livePlatform(live.getLivePlatform())
                .liveType(live.getLiveType())
                .productLine(live.getProductLine())
                .orderNo(live.getOrderNo())
                .productId(live.getProductId())
                .userProductId(live.getUserProductId())
                .name(live.getName())
                .startTime(live.getStartTime())
                .endTime(live.getEndTime())
                .supportReplay(live.isSupportReplay())
                .build();
        liveView.liveClick(liveBean,entity);
    }



    /**
     * Delegates to the base class. onLiveJump calls it before the course list loads, and onStop
     * hides it again.
     */
    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void onLiveIdDownloadCancelled(int liveId) {

    }

    /**
     * Saves the request parameters for the cancelled live under the current user. courseType 1012
     * and videoType 0 are fixed values here, and every other value comes from the live.
     */
    @Override
    public void onLiveDownloadCancelled(LiveCalendarResponse.ObjBean live) {
        insertLiveRequestParams(live.getConsumerType(),
                live.getId(), //直播id
                live.getLiveGroupId(), //直播组id
                1012,//courseType
                0,//videoType
                live.getOrderNo(),//orderNo
                live.getProductId(),//productId
                live.getProductLine(),//productLine
                live.getSeasonId()//seasonId
        );
    }

    /**
     * Looks up every view, then builds the list adapter and sets up the calendar. initCalendarView
     * writes the title views and hands the adapter to monthPager, so those fields must be assigned
     * before it runs.
     */
    private void initViews() {
        loadingView = (LoadingAnimView) findViewById(R.id.loadingAminView);
        yearTitleView = (TextView) findViewById(R.id.yearTitle);
        monthTitleView = (TextView) findViewById(R.id.monthTitle);
        monthPager = (MonthPager) findViewById(R.id.calendar_view);
        // The 270dp calendar height is converted to pixels for the current screen density.
        monthPager.setViewHeight(CalendarUtils.dpi2px(this, 270.0F));
        liveListView = (RecyclerView) findViewById(R.id.live_list);
        liveListView.setHasFixedSize(true);
        liveListView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created only once and always bound to dayLives, so the list keeps
        // pointing at the same backing collection.
        if (liveListAdapter == null) {
            liveListAdapter = new LiveCalendarAdapter(this, dayLives);
            liveListAdapter.setListener(this);
        }
        liveListView.setAdapter(liveListAdapter);
        initCalendarView();
        liveView = new LiveView(this);
    }


    /**
     * Creates and attaches the calendar presenter on first use, then shows the loading animation.
     * It requests the month of pendingDate when a notification supplied one, and today's month
     * otherwise. currentMonth is set to that month so that onPageSelected will not fetch it a
     * second time.
     */
    private void loadCalendarData() {
        if (calendarPresenter == null) {
            calendarPresenter = new CalendarPresenterImpl();
            calendarPresenter.attachView(this);
        }
        loadingView.showLoadingAnimView();

        if (pendingDate != null) {
            currentMonth = pendingDate.getMonth();
            requestCalendarRange(pendingDate);
        } else {
            currentMonth = new CalendarDate().getMonth();
            requestCalendarRange(new CalendarDate());
        }
    }

    /**
     * Holds the month number (not the year) of the last range requested. onPageSelected compares
     * it against each newly selected page.
     */
    private int currentMonth;

    /**
     * Turns any date into the request window for its whole month. It takes the first-day and
     * last-day millis, widens them with DateUtils.minusTenDays and plusTenDays, and passes the
     * result to the presenter's loadCalendar.
     */
    private void requestCalendarRange(CalendarDate calendarDate) {
        long múllis = DateUtils.firstDayOfMonthMillis(calendarDate);
        long lMillis = DateUtils.lastDayOfMonthMillis(calendarDate);
        calendarPresenter.loadCalendar(DateUtils.minusTenDays(múllis), DateUtils.plusTenDays(lMillis));
    }

    /**
     * Tapping a day routes through selectDate. Tapping a day of a neighbouring month asks the
     * pager to move by the given offset, which in turn fires onPageSelected and possibly a new
     * fetch. Weeks start on Sunday, and each day cell uses the custom day layout.
     */
    private void initCalendarView() {
        dateSelectListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                selectDate(date);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                monthPager.selectOtherMonth(offset);
            }
        };


        CustomDayView customDayView = new CustomDayView(this, R.layout.live_calendar_custom_day);

        calendarAdapter = new CalendarViewAdapter(
                this,
                dateSelectListener,
                CalendarAttr.WeekArrayType.Sunday, customDayView);
        // Whenever the calendar switches type, the day list is scrolled back to its first item.
        calendarAdapter.setOnCalendarTypeChangedListener(new CalendarViewAdapter.OnCalendarTypeChanged() {
            @Override
            public void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
                liveListView.scrollToPosition(0);
            }
        });
        // Passes the shared markedDates map by reference. showCalendar refills it in place, and
        // that refill is what the calendar later redraws from.
        calendarAdapter.setMarkData(markedDates);

        // Starts from the selected date the adapter already keeps, so the titles are correct
        // before any data arrives. The pager is set up last because it needs calendarAdapter.
        selectedDate = CalendarViewAdapter.loadSelectedDate();
        yearTitleView.setText(selectedDate.getYear() + "年");
        monthTitleView.setText(selectedDate.getMonth() + "月");
        initMonthPager();
    }

    /**
     * Every date change from a tap, or from a pending notification date, goes through here. It
     * keeps the two title views and the day list in step with selectedDate.
     */
    private void selectDate(CalendarDate date) {
        selectedDate = date;
        yearTitleView.setText(date.getYear() + "年");
        monthTitleView.setText(date.getMonth() + "月");
        refreshLiveList();
    }


    private LiveCalendarAdapter liveListAdapter;

    /**
     * Rebuilds dayLives for selectedDate. A date missing from markedDates, or one whose list is
     * empty, leaves the list empty. For example, if two lives start on the selected day, both are
     * copied in and the adapter shows two rows.
     */
    private void refreshLiveList() {
        if (markedDates.get(selectedDate.toString()) != null) {
            List<LiveCalendarResponse.ObjBean> eventList = livesByDate.get(selectedDate.toString().toString());

            dayLives.clear();
            if (eventList != null && eventList.size() > 0) {
                dayLives.addAll(eventList);
            }
        } else {
            dayLives.clear();
        }

        if (liveListAdapter != null) {
            liveListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Puts the pager on the current-day page, fades pages as they scroll, and refetches data
     * whenever a newly selected page falls in a different month.
     */
    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        monthPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View view, float position) {
                // Alpha is sqrt(1 - |position|). A centred page at 0 stays fully opaque. A page
                // half scrolled away, at 0.5, gets about 0.707, and at 0.75 it gets 0.5.
                float f = (1 - Math.abs(position));
                f = (float) Math.sqrt(f);
                view.setAlpha(f);
            }
        });
        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Instrumentation enter and exit calls wrap the body of the handler.
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                currentPageIndex = position;
                calendarPagers = calendarAdapter.getPagers();
                // Pages are reused, so the position is reduced modulo the number of pages before
                // looking up the page's seed date.
                if (calendarPagers.get(position % calendarPagers.size()) != null) {
                    CalendarDate date = calendarPagers.get(position % calendarPagers.size()).getSeedDate();
                    yearTitleView.setText(date.getYear() + "年");
                    monthTitleView.setText(date.getMonth() + "月");
                    // Only month numbers are compared. Paging within the same month fires no
                    // request, and any change of month requests that month's widened range.
                    if (currentMonth != date.getMonth()) {
                        requestCalendarRange(date);
                        currentMonth = date.getMonth();
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
        });


    }


    /**
     * Refreshes the list each time the screen comes back to the foreground, so rows are rebound
     * with their current state.
     */
    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        if (liveListAdapter != null) {
            liveListAdapter.notifyDataSetChanged();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * The login redirect is checked before initViews so that a finishing activity builds no views
     * and starts no request. isActive is set before that check, and it is set back to false in
     * onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        isActive = true;
        setTitle("");
        fromGrowingIO = getIntent().getBooleanExtra("isFromGrowingIO", false);
        if (fromGrowingIO && !UserManager.hasSavedUser()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        initViews();

        // A notification can pass in a CalendarDate. It is kept in pendingDate until the first
        // response has been shown, and loadCalendarData fetches that date's month first.
        if (getIntent().getSerializableExtra("live_notification_calendar_date") != null) {
            loadingView.showLoadingAnimView();
            pendingDate = (CalendarDate) getIntent().getSerializableExtra("live_notification_calendar_date");
        }
        loadCalendarData();
        NBSAppInstrumentation.activityCreateEndIns();

    }

    /**
     * Set only from the launch intent. showCalendar selects it and then sets it to null, so later
     * month fetches leave the user's selection alone.
     */
    private CalendarDate pendingDate;

    /**
     * Runs once, on the first gain of window focus, with focusHandled as the guard. If no date is
     * selected yet it falls back to today, pushes the date to the calendar adapter and rebuilds
     * the day list.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!focusHandled && hasFocus) {
            if (selectedDate == null) {
                selectedDate = new CalendarDate();
            }
            calendarAdapter.notifyDataChanged(selectedDate);
            refreshLiveList();
            focusHandled = true;
        }
    }

    private boolean focusHandled = false;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live_calendar;
    }

    /**
     * Each response replaces all grouped data. Both maps are cleared, and every live is filed
     * under its ISO start date. For example, three lives where two share a start day produce two
     * keys, one of them with a two-item list, and two "1" marks.
     */
    @Override
    public void showCalendar(LiveCalendarResponse response) {
        loadingView.hideLoadingAnimView();
        liveListView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(liveListView, View.VISIBLE);
        livesByDate.clear();
        markedDates.clear();

        List<LiveCalendarResponse.ObjBean> objs = response.getObj();

        for (int i = 0, j = objs.size(); i < j; i++) {
            LiveCalendarResponse.ObjBean bean = objs.get(i);
            String key = DateUtils.formatIsoDate(bean.getStartTime());
            List<LiveCalendarResponse.ObjBean> appointDateList;
            // A new list is created only the first time a date appears, and that is also the only
            // time the date is marked, so every marked date has a non-empty list.
            if (livesByDate.get(key) == null) {
                appointDateList = new ArrayList<>();
                markedDates.put(key, "1");
            } else {
                appointDateList = livesByDate.get(key);
            }
            appointDateList.add(bean);
            livesByDate.put(key, appointDateList);
        }

        // The same marks are also handed to CalendarUtils, alongside the map the adapter already
        // holds.
        CalendarUtils.setMarkData(markedDates);

        // The pending date is selected before the calendar refreshes, so the titles and
        // selectedDate already point at it when the adapter is told which date to show.
        if (pendingDate != null) {
            selectDate(pendingDate);
        }
        // The first response triggers a full data refresh and later ones only redraw. This relies
        // on the adapter reading the updated markedDates map.
        if (!dataLoaded) {
            dataLoaded = true;
            calendarAdapter.notifyDataChanged();
        } else {
            calendarAdapter.invalidateCalendar();
        }
        // The pending date is then applied to the adapter and cleared. The final refreshLiveList
        // fills the list for whatever date is selected now.
        if (pendingDate != null) {
            calendarAdapter.notifyDataChanged(pendingDate);
            pendingDate = null;
        }

        refreshLiveList();
    }

    @Override
    public void showError(String error) {
    }

    /**
     * Posts a message with what set to 1036 and a product id and order number on RxBus, then
     * closes this screen.
     */
    @Override
    public void showSharkModel(SharkModel model) {
        Message message = new Message();
        message.what = 1036;
        Bundle bundle = new Bundle();
        bundle.putLong("product_id", model.getProductId());
        bundle.putString("orderNo", model.getOrderNo());
        message.setData(bundle);
        RxBus.getInstance().post(message);
        finish();
    }

    @Override
    public void showLiveCourse(SharkModel model, LiveCalendarResponse.ObjBean live) {
        if (model == null) {
            XLog.debug("LIVE_CALENDAR", "canJump:sharkModel = null");
        } else {
            XLog.debug("LIVE_CALENDAR", "canJump:" + model.toString());
        }

        // Group type 1 opens the course page, group type 2 goes through the node lookup, and any
        // other group type does nothing here. Platform 3 is tested first, so it opens the
        // course page whatever the group type is.
        if (live.getLivePlatform() == 3) {
            //直接跳转
            jumpToCourse(live, true);
        } else if (live.getGroupType() == 1) {
            //直播组
            XLog.debug("LIVE_CALENDAR", "直播组");
            jumpToCourse(live, true);
        } else if (live.getGroupType() == 2) {
            XLog.debug("LIVE_CALENDAR", "学习路劲");

            // In this branch, jumpByCourseType can itself fall back to jumpToCourse with false
            // whenever no matching node or cached course is found.
            jumpByCourseType(live);
        }
    }

    @Override
    public void toast(String message) {
        BaseApplication.toast(message);
    }

    /**
     * Goes straight to the course page with false. This skips the member/elective shortcut and
     * sends is_from_calendar_activity as false.
     */
    @Override
    public void showCourseError(SharkModel model, LiveCalendarResponse.ObjBean live) {
        jumpToCourse(live, false);
    }

    /**
     * Looks up the purchased product by user product id and proceeds only when it is a SharkModel.
     * If it is missing or of another type, nothing opens. With true and a member or elective live,
     * it opens the elective live page. Otherwise it picks the target screen from the model's
     * course type, and types not listed here open nothing.
     */
    private void jumpToCourse(LiveCalendarResponse.ObjBean live, boolean fromNotification) {

        if (live == null) {
            return;
        }

        Bundle data = new Bundle();
        SharkModel sharkModel = null;
        ProductList productList = new ProductList();
        Object object = productList.getSharkModel(live.getUserProductId());
        if (object == null) {
            return;
        }
        if (object instanceof SharkModel) {
            sharkModel = (SharkModel) object;
        } else if (object instanceof IxleriaModel) {
            IxleriaModel temp = (IxleriaModel) object;
        }
        if (sharkModel != null) {
            if (fromNotification && (live.isMember() || live.isElective())) {//vip课程
                Bundle bundle = new Bundle();
                String title = "";
                // Member is tested first, so a live flagged as both member and elective gets the
                // member title.
                if (live.isMember()) {
                    title = "会员直播";
                } else if (live.isElective()) {
                    title = "选修直播";
                }

                bundle.putString("title", title);
                bundle.putInt("course_type", 1005);
                bundle.putLong("product_id", live.getProductId());
                bundle.putLong("user_product_id", live.getUserProductId());
                bundle.putString("orderNo", live.getOrderNo());
                bundle.putSerializable("sharkModel", sharkModel);
                bundle.putBoolean("is_from_calendar_activity", true);
                bundle.putInt("live_id_from_calendar_activity", live.getId());

                getCommonPperation().openPageWithExtras(XuanXiuLiveCourseActivity.class, bundle);
                return;
            }


            // These values fill the shared data bundle, which course types 4, 5, 3, 7, 9 and 11
            // use. Types 2, 6, 12 and 13 build their own bundles instead.
            int courseType = sharkModel.getCourseType();
            String courseName = sharkModel.getName();
            String expiredAt = sharkModel.getEndDateString();
            long productId = sharkModel.getProductId();
            String orderNo = sharkModel.getOrderNo();
            int seasonId = sharkModel.getSeasonId();

            data.putLong("product_id", productId);
            data.putString("orderNo", orderNo);
            data.putString("title", courseName);
            data.putInt("seasonId", seasonId);
            data.putLong("user_product_id", sharkModel.getUserProductId());
            data.putInt("productLine", sharkModel.getProductLine());
            data.putSerializable("sharkModel", sharkModel);

            data.putString("validity_time", expiredAt);
            data.putBoolean("is_from_calendar_activity", fromNotification);
            data.putInt("live_id_from_calendar_activity", live.getId());


            if (courseType == 4) {
                //普通课程
                if (getCommonPperation() != null) {
                    getCommonPperation().openPageWithExtras(GeneralCourseActivity.class, data);
                }
            } else if (courseType == 5) {
                //单服课
                if (getCommonPperation() != null) {
                    getCommonPperation().openPageWithExtras(GeneralPureServiceActivity.class, data);
                }
            } else if (courseType == 3) {
                //出国
                if (getCommonPperation() != null) {
                    getCommonPperation().openPageWithExtras(ChuGuoCourseActivity.class, data);
                }
            } else if (courseType == 2) {
                //直播
                Bundle bundle = new Bundle();
                bundle.putSerializable("sharkModel", sharkModel);
                bundle.putInt("course_type", 1001);
                bundle.putString("title", sharkModel.getName());
                bundle.putString("validity_time", sharkModel.getEndDateString());
                bundle.putLong("product_id", sharkModel.getProductId());
                bundle.putLong("user_product_id", sharkModel.getUserProductId());
                bundle.putString("orderNo", sharkModel.getOrderNo());
                bundle.putBoolean("is_from_calendar_activity", fromNotification);
                bundle.putInt("live_id_from_calendar_activity", live.getId());
                if (getCommonPperation() != null) {
                    getCommonPperation().openPageWithExtras(LiveGeneralCourseActivity.class, bundle);
                }
            } else if (courseType == 1) {
                // Course type 1 goes through openKaoYanCourse. There, frozen or expired products
                // and season checks can still stop navigation with a toast.
                openKaoYanCourse(sharkModel, live, fromNotification);
            } else if (courseType == 6) {
                Bundle bundle = new Bundle();
                bundle.putInt("course_type", 1002);
                bundle.putSerializable("sharkModel", sharkModel);
                bundle.putString("title", sharkModel.getName());
                bundle.putString("validity_time", sharkModel.getEndDateString());
                bundle.putLong("product_id", sharkModel.getProductId());
                bundle.putLong("user_product_id", sharkModel.getUserProductId());
                bundle.putString("orderNo", sharkModel.getOrderNo());
                bundle.putBoolean("is_from_calendar_activity", fromNotification);
                bundle.putInt("live_id_from_calendar_activity", live.getId());
                if (getCommonPperation() != null) {
                    getCommonPperation().openPageWithExtras(LiveGeneralCourseActivity.class, bundle);
                }
            } else if (courseType == 7) {
                //直通车
                data.putInt("course_type", 1012);
                getCommonPperation().openPageWithExtras(ZTCAllCourseActivity.class, data);
            } else if (courseType == 9) {
                data.putInt("course_type", 1013);
                getCommonPperation().openPageWithExtras(CGBJAllCourseActivity.class, data);
            } else if (courseType == 11) {
                //直通车新版
                data.putInt("course_type", 1012);
                data.putString("title", sharkModel.getName());
                data.putLong("product_id", sharkModel.getProductId());
                data.putLong("user_product_id", sharkModel.getUserProductId());
                data.putString("orderNo", sharkModel.getOrderNo());
                if (getCommonPperation() != null) {
                    getCommonPperation().openPageWithExtras(NewZTCCourseActicity.class, data);
                }
            } else if (courseType == 12) {
                //VIP教练班
                Bundle bundle = new Bundle();
                bundle.putString("title", sharkModel.getName());
                bundle.putLong("product_id", sharkModel.getProductId());
                bundle.putLong("user_product_id", sharkModel.getUserProductId());
                bundle.putString("orderNo", sharkModel.getOrderNo());
                bundle.putInt("seasonId", sharkModel.getSeasonId());
                bundle.putInt("productLine", sharkModel.getProductLine());
                bundle.putSerializable("sharkModel", sharkModel);

                if (getCommonPperation() != null) {
                    getCommonPperation().openPageWithExtras(HomeVipCoachActivity.class, bundle);
                }
            } else if (courseType == 13) {
                //出国新版

                Bundle bundle = new Bundle();
                bundle.putString("title", sharkModel.getName());
                bundle.putLong("product_id", sharkModel.getProductId());
                bundle.putLong("user_product_id", sharkModel.getUserProductId());
                bundle.putString("orderNo", sharkModel.getOrderNo());
                bundle.putInt("seasonId", sharkModel.getSeasonId());
                bundle.putInt("productLine", sharkModel.getProductLine());
                bundle.putSerializable("sharkModel", sharkModel);

                if (getCommonPperation() != null) {
                    getCommonPperation().openPageWithExtras(HomeChuguoXBActivity.class, bundle);
                }
            }
        }

    }

    /**
     * Stops with a toast when the course status is 3 or 4. Otherwise it copies the live's season
     * into the model before building extras, so the extras carry the live's season. It then picks
     * a screen from the model's season checks. 2021, 2022 and 2023 share one screen and differ
     * only in the season title, and when no check matches, nothing opens.
     */
    private void openKaoYanCourse(SharkModel sharkModel, LiveCalendarResponse.ObjBean live, boolean fromNotification) {

        if (null == sharkModel) {
            return;
        } else {
            if (sharkModel.getCourseStatus() == 3) {
                BaseApplication.toast(getString(R.string.dongjie_toast_tip));
                //该产品已经冻结
                return;
            }
            if (sharkModel.getCourseStatus() == 4) {
                //该产品已经过期
                BaseApplication.toast("课程已经过期");
                return;
            }
        }
        // Season code and season id are set on the model before anything is read, so the extras
        // and the serialized model both carry these values.
        sharkModel.setSeasonCode("2020");
        sharkModel.setSeasonId(live.getSeasonId());

        Bundle extras = new Bundle();
        extras.putInt("productLine", sharkModel.getProductLine());
        extras.putInt("seasonId", sharkModel.getSeasonId());
        extras.putString("seasonCode", sharkModel.getSeasonCode());
        String courseName = sharkModel.getName();
        String expiredAt = sharkModel.getEndDateString();
        long productId = sharkModel.getProductId();
        String orderNo = sharkModel.getOrderNo();
        int subjectId = sharkModel.getSubjectId();

        extras.putLong("product_id", productId);
        extras.putString("orderNo", orderNo);
        extras.putString("title", courseName);
        extras.putInt("seasonId", sharkModel.getSeasonId());
        extras.putLong("user_product_id", sharkModel.getUserProductId());
        extras.putInt("productLine", sharkModel.getProductLine());
        extras.putString("validity_time", expiredAt);
        extras.putString("seasonCode", sharkModel.getSeasonCode());
        extras.putInt("subject_id", subjectId);
        extras.putSerializable("sharkModel", sharkModel);

        extras.putBoolean("is_from_calendar_activity", fromNotification);
        extras.putInt("live_id_from_calendar_activity", live.getId());

        // The extras are already built when these checks run. The first two cases show a toast and
        // return without starting anything.
        if (sharkModel.isQiuJiBan() || sharkModel.is2018KaoYan()) {
            BaseApplication.toast("产品已过期");
            return;
        } else if (sharkModel.is2019KaoYan()) {
            Intent intent = new Intent(this, KaoYan2019CourseActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
        } else if (sharkModel.is2020KaoYan()) {
            Intent intent = new Intent(this, KaoYan2020CourseActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
        } else if (sharkModel.is2021KaoYan()) {
            startKaoYanCourse(extras, "2021");
        } else if (sharkModel.is2022KaoYan()) {
            startKaoYanCourse(extras, "2022");
        } else if (sharkModel.is2023KaoYan()) {
            startKaoYanCourse(extras, "2023");
        }
    }

    /**
     * Adds the season title to the caller's bundle in place, then starts the shared course screen
     * with it.
     */
    private void startKaoYanCourse(Bundle extras, String course) {
        extras.putString("kaoyan_season_title", course);
        Intent intent = new Intent(this, KaoYan2021CourseActivity.class);
        intent.putExtras(extras);
        startActivity(intent);
    }


    /**
     * Looks up the product the same way jumpToCourse does. For course type 1, a member or elective
     * live goes to the general node page. Otherwise the season is read from getpModel() and sent
     * to the node page with type 20006 for 2020 and 20002 for the other seasons. Every other
     * listed course type goes to the general node page, and unlisted types do nothing.
     */
    private void jumpByCourseType(LiveCalendarResponse.ObjBean live) {

        if (live == null) {
            return;
        }

        SharkModel sharkModel = null;
        ProductList productList = new ProductList();
        Object object = productList.getSharkModel(live.getUserProductId());
        if (object == null) {
            return;
        }
        if (object instanceof SharkModel) {
            sharkModel = (SharkModel) object;
        } else if (object instanceof IxleriaModel) {
            IxleriaModel temp = (IxleriaModel) object;
        }
        if (sharkModel != null) {
            if (sharkModel.getCourseType() == 1) {
                //考研课程
                if (live.isMember() || live.isElective()) {
                    jumpToGeneralNode(sharkModel, live);
                    return;
                }

                if (sharkModel.getpModel().is2019KaoYan()) {
                    jumpToKaoYanNode(sharkModel, 20002, live);
                } else if (sharkModel.getpModel().is2020KaoYan()) {
                    jumpToKaoYanNode(sharkModel, 20006, live);
                } else if (sharkModel.getpModel().is2021KaoYan()) {
                    jumpToKaoYanNode(sharkModel, 20002, live);
                } else if (sharkModel.getpModel().is2022KaoYan()) {
                    jumpToKaoYanNode(sharkModel, 20002, live);
                } else if (sharkModel.getpModel().is2023KaoYan()) {
                    jumpToKaoYanNode(sharkModel, 20002, live);
                }
            } else if (sharkModel.getCourseType() == 3) {
                //出国
                jumpToGeneralNode(sharkModel, live);
            } else if (sharkModel.getCourseType() == 4) {
                //普通
                jumpToGeneralNode(sharkModel, live);
            } else if (sharkModel.getCourseType() == 7) {
                //直通车
                jumpToGeneralNode(sharkModel, live);
            } else if (sharkModel.getCourseType() == 9) {
                jumpToGeneralNode(sharkModel, live);
            } else if (sharkModel.getCourseType() == 5) {
                //单服课
                jumpToGeneralNode(sharkModel, live);
            } else if (sharkModel.getCourseType() == 6) {
                jumpToGeneralNode(sharkModel, live);
            } else if (sharkModel.getCourseType() == 11) {
                //直通车新版
                jumpToGeneralNode(sharkModel, live);
            } else if (sharkModel.getCourseType() == 12) {
                //VIP教练班
                jumpToGeneralNode(sharkModel, live);
            } else if (sharkModel.getCourseType() == 13) {
                //出国新版
                jumpToGeneralNode(sharkModel, live);
            }
        }
    }


    /**
     * Finds the live's node in the local node store, loads the cached course list, picks the
     * course with the node's learning subject, and opens the node page. Every failure along the
     * way calls jumpToCourse with false, so the user still reaches the course page.
     */
    private void jumpToGeneralNode(SharkModel sharkModel, LiveCalendarResponse.ObjBean live) {
        long nodeId = live.getNodeId();
        GeneralNodeManager generalNodeManager =
                new GeneralNodeManager(AppPreferences.getUserId(), live.getProductId(), live.getCourseId());
        GeneralNode node;
        // A non-zero node id is looked up directly. A zero node id falls back to searching by
        // attachment, with the live's id used as the attachment id.
        if (nodeId != 0) {
            node = generalNodeManager.findUniqueNode(live.getCourseId(), nodeId);
        } else {
            node = generalNodeManager.findNodeByAttachmentId(live.getCourseId(), live.getId());
        }
        GeneralCourseResponse response;
        // Falls back when the node is missing or not chosen. It also falls back when the node is
        // an option but not the currently selected one, for example isOption true with
        // isCurrentSelectOption false.
        if (node == null || !node.getIsChoosedNew() || (node.getIsOption() && !node.getIsCurrentSelectOption())) {
            //节点不存在或者课程未选中
            jumpToCourse(live, false);
            return;
        }
        // Elective nodes read a cache keyed by user id, user product id and course id. Other nodes
        // read the cache keyed by user product id and 20001.
        if (node.getIsXuanXiuKe()) {
            //选修，传递用户id
            response = new GeneralCourseRepository(AppPreferences.getUserId(),
                    live.getUserProductId(), live.getCourseId()).getCachedResponse();
        } else {
            response = new GeneralCourseRepository(live.getUserProductId(),
                    20001).getCachedResponse();
        }
        GeneralCourse currentCourse = null;
        if (response == null) {
            jumpToCourse(live, false);
            return;
        }
        List<GeneralCourse> courses = response.getObj().getCourses();
        // The first course whose learning subject id equals the node's is used.
        for (GeneralCourse course : courses) {
            if (course.getLearningSubjectId() == node.getLearningSubjectId()) {
                currentCourse = course;
                break;
            }
        }
        if (currentCourse == null) {
            //课程id错误
            jumpToCourse(live, false);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("currentLearningSubjectId", node.getLearningSubjectId());
        bundle.putLong("lastNodeId", node.getNodeId());
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) response.getObj().getLeafNodeUrlDefs());
        bundle.putLong("product_id", sharkModel.getProductId());
        bundle.putString("orderNo", sharkModel.getOrderNo());
        bundle.putBoolean("isXuanXiu", node.getIsXuanXiuKe());
        bundle.putLong("course_id", currentCourse.getCourseId());
        bundle.putLong("user_product_id", currentCourse.getUserProductId());
        bundle.putString("product_name", sharkModel.getName());
        bundle.putString("intent_key_course_name", currentCourse.getName());
        bundle.putSerializable("sharkModel", sharkModel);

        // The activity is started through getContext(), which returns this activity.
        Intent intent = new Intent(getContext(), GeneralCourseNodeActivity.class);
        intent.putExtras(bundle);
        getContext().startActivity(intent);

    }

    /**
     * Follows the same lookup and fallbacks as jumpToGeneralNode, but always reads the 20001
     * cache. It also writes the live's product id and course id into the model before it is
     * serialized. Both type values that jumpByCourseType passes, 20002 and 20006, open
     * KaoYan2019NodeActivity.
     */
    private void jumpToKaoYanNode(SharkModel sharkModel, int type, LiveCalendarResponse.ObjBean live) {
        long nodeId = live.getNodeId();
        GeneralNodeManager generalNodeManager =
                new GeneralNodeManager(AppPreferences.getUserId(), live.getProductId(), live.getCourseId());
        GeneralNode node;
        if (nodeId != 0) {
            node = generalNodeManager.findUniqueNode(live.getCourseId(), nodeId);
        } else {
            node = generalNodeManager.findNodeByAttachmentId(live.getCourseId(), live.getId());
        }
        GeneralCourseResponse response;
        if (node == null || !node.getIsChoosedNew() || (node.getIsOption() && !node.getIsCurrentSelectOption())) {
            //节点不存在或者课程未选中
            jumpToCourse(live, false);
            return;
        }
        response = new GeneralCourseRepository(live.getUserProductId(),
                20001).getCachedResponse();
        GeneralCourse currentCourse = null;
        if (response == null) {
            jumpToCourse(live, false);
            return;
        }
        List<GeneralCourse> courses = response.getObj().getCourses();
        for (GeneralCourse course : courses) {
            if (course.getLearningSubjectId() == node.getLearningSubjectId()) {
                currentCourse = course;
                break;
            }
        }
        if (currentCourse == null) {
            //课程id错误
            jumpToCourse(live, false);
            return;
        }
        sharkModel.setProductId(live.getProductId());
        sharkModel.setCourseId((int) live.getCourseId());
        Map<String, String> leafNodeUrlDefs = response.getObj().getLeafNodeUrlDefs();
        Bundle bundle = new Bundle();
        bundle.putSerializable("currentCourse", currentCourse);
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
        bundle.putLong("lastNodeId", node.getNodeId());
        bundle.putSerializable("sharkModel", sharkModel);
        Intent intent = null;
        if (type == 20002) {
            intent = new Intent(getContext(), KaoYan2019NodeActivity.class);
        } else if (type == 20006) {
            intent = new Intent(getContext(), KaoYan2019NodeActivity.class);
        }
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    @Override
    public void onLiveJump(LiveCalendarResponse.ObjBean v) {
        // Logs the tapped live as JSON through Gson before anything else happens.
        Gson gson = new Gson();
        XLog.debug("LIVE_CALENDAR", "jumpToNodeActivity:"
                + (!(gson instanceof Gson) ? gson.toJson(v) : NBSGsonInstrumentation.toJson((Gson) gson, v)));

        //跳转到详情节点页面
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(IxleriaApp.getInstance().getString(R.string.net_error));
            return;
        }

        // Creates and attaches the course presenter on first use. The tapped live is stored in
        // clickedBean so that handleMessage can hand it to the calendar presenter once message
        // 10001 arrives.
        if (nodePresenter == null) {
            nodePresenter = new CourseHomePresenter();
            nodePresenter.attachView(this);
        }
        clickedBean = v;
        showLoading();
        nodePresenter.loadCourseList(true, false);
    }

    /**
     * Overwritten on every tap, so only the most recent live is handed on.
     */
    private LiveCalendarResponse.ObjBean clickedBean;

    @Override
    public Context getContext() {
        return this;
    }


    /**
     * Marks the screen inactive, detaches whichever presenters were created, and releases
     * liveView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        if (calendarPresenter != null) {
            calendarPresenter.detachView();
        }
        if (nodePresenter != null) {
            nodePresenter.detachView();
        }
        if (liveView != null) {
            liveView.onDestroy();
        }
    }

    /**
     * Static, so it can be read without an instance. It is set to true in onCreate and false in
     * onDestroy.
     */
    public static boolean isActive;

    /**
     * Only code 10001 does anything. It needs both the calendar presenter and a previously tapped
     * live, and every other code is ignored.
     */
    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 10001:
                if (calendarPresenter != null && clickedBean != null) {
                    calendarPresenter.onItemClick(clickedBean);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Hides the loading indicator that onLiveJump may have shown, so it is gone when the screen
     * comes back.
     */
    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        hideLoading();
    }

    /**
     * Turns each value into a string and builds a map with userType fixed at "1". It serializes
     * the map to JSON with Gson and saves it through the helper under the current user id and the
     * live id.
     */
    private void insertLiveRequestParams(int consumerType, int liveId, int liveGroupId, int courseType, int videoType, String orderNo, long productId, int productLine, int seasonId) {
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("consumerType", String.valueOf(consumerType));
        requestParams.put("liveId", liveId + "");
        requestParams.put("liveGroupId", liveGroupId + "");
        requestParams.put("orderNo", orderNo);
        requestParams.put("productId", productId + "");
        requestParams.put("productLine", productLine + "");
        requestParams.put("seasonId", seasonId + "");
        requestParams.put("userType", "1");
        Gson gson = new Gson();
        String jsonParams = !(gson instanceof Gson) ? gson.toJson(requestParams)
                : NBSGsonInstrumentation.toJson((Gson) gson, requestParams);
        new LiveParamRequestParamsHelper().insertRequestParamsData(AppPreferences.getUserId(),liveId,jsonParams);

    }


    /**
     * Records the key press for instrumentation, then defers to the default handling.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        NBSActionInstrumentation.onKeyDownAction(i, this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }


    /**
     * Wraps the default restart with instrumentation begin and end calls.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Reports the activity as started to the state monitor, then runs the default start.
     */
    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
