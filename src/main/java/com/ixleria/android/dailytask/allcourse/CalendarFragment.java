/*
 * Shows a month calendar pager with a learning-status mark per day and, below it, the task list
 * for the selected day. On view creation, the order of steps matters. Views and the calendar
 * adapter are built first. Then the fragment binds to an activity-scoped view model, whose course
 * and month-status results feed handleCourseState and handleMonthStatusState. Next it reads the
 * product and start date from the host activity and the arguments. Last, it builds the list
 * adapter. Resuming requests both the month status and the selected day's courses. Picking a day
 * requests that day's courses, and paging to a different month requests that month's status.
 * selectedDate, currentMonth, monthDays, courseBeans and the two mark maps are the state these
 * paths share.
 */
package com.ixleria.android.dailytask.allcourse;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.RequestState;
import com.ixleria.android.dailytask.allcourse.adapter.DailyTaskAdapter;
import com.ixleria.android.dailytask.allcourse.viewmodel.BaseViewModel;
import com.ixleria.android.dailytask.allcourse.viewmodel.DailyLearnViewModel;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.DailyMonthLearnStatusResponse;
import com.ixleria.android.model.DailyProductBean;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.calendar.CalendarUtils;
import com.ixleria.android.view.calendar.component.CalendarAttr;
import com.ixleria.android.view.calendar.component.CalendarViewAdapter;
import com.ixleria.android.view.calendar.interf.OnSelectDateListener;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.android.view.calendar.view.Calendar;
import com.ixleria.android.view.calendar.view.MonthPager;
import com.ixleria.android.view.liveview.view.LiveView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class CalendarFragment extends BaseFragment {
    /**
     * Created in initViews only when the host is AllCourseActivity, and passed into the course
     * list adapter.
     */
    private LiveView liveView;

    private CalendarViewAdapter calendarAdapter;
    private MonthPager monthPager;

    private TextView dateTitle;//当前页面显示月份
    private LinearLayout courseCompleteInfo;//显示当前日的任务完成情况
    private TextView courseDateText;//当前日，文本信息显示
    private RecyclerView courseRecyclerView;
    private ImageView completeIcon;//当前日任务完成状态icon
    private TextView progressText;//当前日任务完成文本

    /**
     * Maps a formatted date to the status of the first DaysBean seen for that date; rebuilt by
     * updateMarks and handed to CalendarUtils.setMarkData.
     */
    private HashMap<String, String> markStatusMap = new HashMap<>();//用来显示日历标记
    private HashMap<String, List<DailyMonthLearnStatusResponse.ObjBean.DaysBean>> daysByDate = new HashMap<>();//用来存放按日期划分的数据

    private ArrayList<DailyMonthLearnStatusResponse.ObjBean.DaysBean> monthDays;//每月任务完成状态数据
    private ArrayList<DailyLearnCourseResponse.ObjBean.CourseBean> courseBeans;//每日任务任务数据
    /**
     * Starts empty and is replaced only when a course response carries a non-null leaf-node map,
     * so a response without one keeps the previous map.
     */
    private Map<String, String> leafNodeUrls;

    private DailyTaskAdapter courseAdapter;
    private DailyLearnViewModel viewModel;
    private long userProductId;//用户产品id，从参数中获得
    private long productId;//产品id，从产品详情中获得
    private String orderNo = "";//订单id，从产品详情中获得
    private CalendarDate selectedDate;//选中日期
    private DailyLearnCourseResponse courseResponse;//选中日期的任务数据
    /**
     * onPageSelected compares only this month number, so paging to a page with the same getMonth()
     * value sends no new month-status request.
     */
    private int currentMonth;//当前月份拦截多次滑动切换等于上次月份
    private DailyProductBean productBean;//产品详情，从AllCourseActivity中获取
    /**
     * Makes the first updateMarks call notifyDataChanged and every later call only
     * invalidateCalendar.
     */
    private boolean marksLoaded = false;//首次加载是否已完成

    /**
     * The arguments are read in initFromArguments: a long under "user_product_id" and an optional
     * serialized CalendarDate under "appoint_date".
     */
    public static CalendarFragment newInstance(Bundle bundle) {
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.ixleria.android.dailytask.allcourse.CalendarFragment", container);
        View view = inflater.inflate(R.layout.fragment_calendar, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.ixleria.android.dailytask.allcourse.CalendarFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order is required. initFromArguments writes to dateTitle and calendarAdapter from
        // initViews. initCourseAdapter needs the lists made in initViewModel, productBean from
        // initFromArguments and liveView from initViews. The observers only deliver once the view
        // lifecycle is started, which is after courseAdapter exists.
        initViews();
        initViewModel();
        initFromArguments();
        initCourseAdapter();

    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(),
                "com.ixleria.android.dailytask.allcourse.CalendarFragment");
        super.onResume();
        // selectedDate is normally set by initCalendar or initFromArguments; if it is still null,
        // the current date is used.
        if (selectedDate == null) {
            selectedDate = new CalendarDate();
        }
        // Each resume requests both the month status and the selected day's courses; the results
        // arrive through the observers registered in initViewModel.
        fetchMonthStatus(selectedDate);
        fetchDailyCourses(selectedDate);
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.dailytask.allcourse.CalendarFragment");
    }

    private void initViews() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (getActivity() instanceof AllCourseActivity) {
            // Any earlier LiveView is destroyed before it is replaced, so repeated initViews calls
            // don't leave an old one alive.
            if (liveView != null) {
                liveView.onDestroy();
            }
            liveView = new LiveView((AllCourseActivity) getActivity());
        }
        dateTitle = getView().findViewById(R.id.tv_date_title);
        monthPager = getView().findViewById(R.id.calendar_view);
        // The pager height is fixed at 270 dp, converted to pixels for this activity's density.
        monthPager.setViewHeight(CalendarUtils.dpi2px(getActivity(), 270));

        courseCompleteInfo = getView().findViewById(R.id.ll_course_complete_info);
        courseDateText = getView().findViewById(R.id.tv_date_course);
        completeIcon = getView().findViewById(R.id.iv_icon_date_study_complete);
        progressText = getView().findViewById(R.id.tv_date_study_progress);
        courseRecyclerView = getView().findViewById(R.id.course_recyclerview);
        initRecyclerView();
        initCalendar();
    }

    private void initRecyclerView() {
        TryCatchLayoutManager manager = new TryCatchLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        courseRecyclerView.setLayoutManager(manager);
    }

    private void initCalendar() {
        OnSelectDateListener selectListener = new OnSelectDateListener() {
            @Override
            public void onSelectDate(CalendarDate date) {
                // selectedDate is updated first, so fetchDailyCourses sees matching months and
                // requests exactly this date.
                selectedDate = date;
                fetchDailyCourses(selectedDate);
            }

            @Override
            public void onSelectOtherMonth(int offset) {
                // Tapping a day that belongs to an adjacent month moves the pager by that month
                // offset.
                monthPager.selectOtherMonth(offset);
            }
        };
        CalendarCustomDayView customDayView = new CalendarCustomDayView(getActivity(), R.layout.daily_calendar_custom_day);

        calendarAdapter = new CalendarViewAdapter(
                getActivity(),
                selectListener,
                CalendarAttr.WeekArrayType.Monday, customDayView);
        calendarAdapter.setOnCalendarTypeChangedListener(this::onCalendarTypeChanged);
        // This is only the initial selection; initFromArguments overwrites it with "appoint_date"
        // or today when arguments are present.
        selectedDate = CalendarViewAdapter.loadSelectedDate();
        initMonthPager();
    }

    /**
     * Whenever the calendar changes display type, the task list is scrolled back to its first
     * item.
     */
    private void onCalendarTypeChanged(CalendarAttr.CalendarType type) {
        courseRecyclerView.scrollToPosition(0);
    }

    /**
     * 初始化monthPager
     */
    private void initMonthPager() {
        monthPager.setAdapter(calendarAdapter);
        monthPager.setCurrentItem(MonthPager.CURRENT_DAY_INDEX);
        // Every page's alpha is driven by applyPageAlpha, which fades pages as they move away from
        // the centre.
        monthPager.setPageTransformer(false, (view, position) -> applyPageAlpha(view, position));

        monthPager.addOnPageChangeListener(new MonthPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                ArrayList<Calendar> pagers =  calendarAdapter.getPagers();
                // The page position is wrapped by the number of pagers. For example, with 3
                // pagers, position 7 reads pager 1.
                if (pagers.get(position%pagers.size()) != null) {
                    CalendarDate date = pagers.get(position%pagers.size()).getSeedDate();
                    dateTitle.setText(date.getMonth() + "月");

                    // Month status is requested only when the visible month differs from the last
                    // requested one, so re-selecting the same month does not repeat the request.
                    if (currentMonth != date.getMonth()) {
                        fetchMonthStatus(date);
                        currentMonth = date.getMonth();
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }
        });
    }

    private static void applyPageAlpha(View view, float position) {
        // Alpha is sqrt(1 - |position|): 1 for the centred page, about 0.71 at position ±0.5 and 0
        // at ±1.
        view.setAlpha((float) (Math.sqrt(1 - Math.abs(position))));
    }

    private void initViewModel() {
        if (getActivity() == null) {
            return;
        }
        // These collections are created here because both handleCourseState and initCourseAdapter
        // use them.
        monthDays = new ArrayList<>();
        courseBeans = new ArrayList<>();
        leafNodeUrls = new HashMap<>();
        // The ViewModel is scoped to the activity, and the observers below are bound to the
        // fragment's view lifecycle.
        viewModel = ViewModelProviders.of(getActivity()).get(DailyLearnViewModel.class);
        viewModel.setLoadingCallback(new BaseViewModel.LoadingCallback() {
            @Override
            public void showLoading() {
                CalendarFragment.this.showLoading();
            }

            @Override
            public void hideLoading() {
                CalendarFragment.this.hideLoading();
            }
        });

        // Observers are tied to the view lifecycle, so they stop when the view is destroyed, even
        // though the view model lives as long as the activity.
        viewModel.getCourseState().observe(getViewLifecycleOwner(), (Observer<RequestState<DailyLearnCourseResponse>>) state -> handleCourseState(state));

        viewModel.getMonthStatusState().observe(getViewLifecycleOwner(), (Observer<RequestState<DailyMonthLearnStatusResponse>>) state -> handleMonthStatusState(state));
    }

    private void handleCourseState(@Nullable RequestState<DailyLearnCourseResponse> courseState) {
        // The list is emptied before the state is checked, so a failed or empty response leaves no
        // tasks and causes updateCourseInfo to hide the completion header.
        if (courseBeans != null && courseBeans.size() > 0) {
            courseBeans.clear();
        }
        if (courseState != null && courseState.isSuccess()) {
            // courseResponse is replaced only on success; after a failure, the old response
            // remains, but courseBeans is empty.
            courseResponse = courseState.getData();
            if (courseResponse != null && courseResponse.getObj() != null) {
                if (courseResponse.getObj().getLeafNodeUrlDefs() != null) {
                    leafNodeUrls = courseResponse.getObj().getLeafNodeUrlDefs();
                }
                if (courseResponse.getObj().getChildren() != null) {
                    courseBeans.addAll(courseState.getData().getObj().getChildren());
                }
                // The returned course id is stored on the shared product bean before that bean is
                // handed to the adapter below.
                productBean.setCourseId(courseResponse.getObj().getCourseId());
            }
        }
        // updateCourseInfo reads courseBeans and courseResponse, so it must run after both have
        // been refreshed above.
        updateCourseInfo();
        courseAdapter.setProduct(productBean);
        courseAdapter.setNodeUrls(leafNodeUrls);
        // courseBeans is the same list instance given to the adapter in initCourseAdapter,
        // refilled in place.
        courseAdapter.refreshList(courseBeans);
    }

    private void handleMonthStatusState(@Nullable RequestState<DailyMonthLearnStatusResponse> monthState) {
        // As with courses, a failed month request clears the data, so updateMarks then removes
        // every mark.
        if (monthDays != null && monthDays.size() > 0) {
            monthDays.clear();
        }
        if (monthState != null && monthState.isSuccess()) {
            DailyMonthLearnStatusResponse data = monthState.getData();
            if (data != null && data.getObj() != null && data.getObj().getDays() != null) {
                monthDays.addAll(data.getObj().getDays());
            }
        }
        updateMarks();
    }

    private void initFromArguments() {
        if (getActivity() == null || getView() == null) {
            return;
        }
        if (getActivity() instanceof AllCourseActivity) {
            productBean = ((AllCourseActivity) getActivity()).productBean;
        }
        // Without arguments, productId, orderNo and userProductId keep their defaults (0, "" and
        // 0), and the selected date is not reset.
        if (getArguments() == null) return;
        userProductId = getArguments().getLong("user_product_id");
        // productBean must already be set by the AllCourseActivity host at this point.
        productId = productBean.getProductId();
        orderNo = productBean.getOrderNo();
        CalendarDate appointDate = (CalendarDate) getArguments().getSerializable("appoint_date");
        selectedDate = appointDate == null ? new CalendarDate() : appointDate;
        // Seeding currentMonth here stops the first onPageSelected for the same month from
        // requesting its status a second time.
        currentMonth = selectedDate.getMonth();
        dateTitle.setText(currentMonth + "月");
        // Passes the chosen date to the calendar adapter so the calendar reflects it.
        calendarAdapter.notifyDataChanged(selectedDate);
    }

    /**
     * 更新和刷新日历标记
     */
    private void updateMarks() {
        // Both maps are rebuilt from scratch from monthDays on each call.
        daysByDate.clear();
        markStatusMap.clear();
        for (int i = 0; i < monthDays.size(); i++) {
            DailyMonthLearnStatusResponse.ObjBean.DaysBean current = monthDays.get(i);
            String currentData = DateUtils.formatDate(current.getTime());
            List<DailyMonthLearnStatusResponse.ObjBean.DaysBean> dayList;
            // Only the first entry for a date sets its mark status; later entries are only
            // appended. For example, two entries for one date with statuses A and then B mark that
            // date A, while its list holds both.
            if (daysByDate.get(currentData) == null) {
                dayList = new ArrayList<>();
                markStatusMap.put(currentData, current.getStatus());
            } else {
                dayList = daysByDate.get(currentData);
            }
            dayList.add(current);
            daysByDate.put(currentData, dayList);
        }
        if (!marksLoaded) {
            marksLoaded = true;
            calendarAdapter.notifyDataChanged();
        } else {
            calendarAdapter.invalidateCalendar();
        }
        // The same markStatusMap instance is handed to CalendarUtils after every rebuild.
        CalendarUtils.setMarkData(markStatusMap);
    }

    private void initCourseAdapter() {
        // The adapter is given the same courseBeans list and leafNodeUrls map that
        // handleCourseState later updates.
        courseAdapter = new DailyTaskAdapter(getActivity(), liveView, courseBeans, leafNodeUrls);
        courseAdapter.setProduct(productBean);
        courseRecyclerView.setAdapter(courseAdapter);
    }

    /**
     * 更新日历头部当前日课程完成的情况
     */
    private void updateCourseInfo() {
        // The header is shown only when there is at least one task and a response object to read
        // progress from.
        if (courseBeans.size() > 0 && courseResponse != null && courseResponse.getObj() != null) {
            courseCompleteInfo.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(courseCompleteInfo, View.VISIBLE);
            // The selected date is compared with today's date in GMT+8. A match shows "今日任务";
            // otherwise the text is month and day, for example "3月5日任务".
            String dateDesc = selectedDate.equals(new CalendarDate("GMT+8:00")) ? "今日任务" :
                    (selectedDate.getMonth() + "月" + selectedDate.getDay() + "日任务");
            //选中日期更改
            courseDateText.setText(dateDesc);
            // While the task is unfinished, the icon is hidden and progress reads finished/total,
            // for example "2/5"; once finished, the icon shows and the text reads "已完成".
            completeIcon.setVisibility(courseResponse.getObj().isNotFinishTask() ? View.GONE : View.VISIBLE);
            progressText.setText(courseResponse.getObj().isNotFinishTask() ? (courseResponse.getObj().getFinishNodeNum() + "/" + courseResponse.getObj().getTotalNodeNum()) : "已完成");
        } else {
            courseCompleteInfo.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(courseCompleteInfo, View.GONE);
        }
    }

    /**
     * 月份任务头信息刷新
     */
    private void fetchMonthStatus(CalendarDate date) {
        long firstDay = DateUtils.firstDayOfMonthMillis(date);
        long lastDay = DateUtils.lastDayOfMonthMillis(date);
        // The requested range runs from DateUtils.minusTenDays of the month's first-day millis to
        // DateUtils.plusTenDays of its last-day millis.
        viewModel.loadMonthStatus(DateUtils.minusTenDays(firstDay), DateUtils.plusTenDays(lastDay), orderNo, productId, userProductId);
    }

    /**
     * 具体日课程刷新
     */
    private void fetchDailyCourses(CalendarDate date) {
        // When date has the same month number as selectedDate, the stored selectedDate is
        // requested instead of date.
        CalendarDate selectDate = date.getMonth() == selectedDate.getMonth() ? selectedDate : date;
        viewModel.loadDailyLearnCourse(DateUtils.dayOfMonthMillis(selectDate), orderNo, productId, userProductId, true);
    }

    /**
     * These lifecycle overrides wrap the super calls with NBS session tracing, recording begin and
     * end around each step.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(getClass().getName(),
                "com.ixleria.android.dailytask.allcourse.CalendarFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(),
                "com.ixleria.android.dailytask.allcourse.CalendarFragment");
    }
}
