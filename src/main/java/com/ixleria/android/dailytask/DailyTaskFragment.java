/*
 * Fragment that lists the day's lessons in a RecyclerView and opens the course calendar from the
 * list's link. The adapter is built in onActivityCreated. The activity then pushes each successful
 * daily lesson result through updateData, which stores the response, product bean and shark model
 * and refreshes the adapter. openAllCourse reads those stored values, so it does nothing until
 * updateData has run once.
 */
package com.ixleria.android.dailytask;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.R;
import com.ixleria.android.dailytask.allcourse.AllCourseActivity;
import com.ixleria.android.dailytask.allcourse.adapter.DailyTaskAdapter;
import com.ixleria.android.model.DailyLearnCourseResponse;
import com.ixleria.android.model.DailyProductBean;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.calendar.model.CalendarDate;
import com.ixleria.android.view.liveview.view.LiveView;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class DailyTaskFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DailyTaskAdapter courseAdapter;
    /**
     * Handed to the adapter at creation; new lessons reach the adapter through refreshList rather
     * than through this list.
     */
    private List<DailyLearnCourseResponse.ObjBean.CourseBean> courseList = new ArrayList<>();
    /**
     * An empty map passed to the adapter; nothing in this class adds to it.
     */
    private Map<String, String> params = new HashMap<>();
    private SharkModel sharkModel;
    private DailyLearnCourseResponse dailyLearnResponse;
    private DailyProductBean productBean;

    /**
     * Uses the activity's bundle as the fragment arguments, which the framework keeps across
     * recreation.
     */
    public static DailyTaskFragment newInstance(Bundle bundle) {
        DailyTaskFragment dailyTaskFragment = new DailyTaskFragment();
        dailyTaskFragment.setArguments(bundle);
        return dailyTaskFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.ixleria.android.dailytask.DailyTaskFragment",container);
        View view = inflater.inflate(R.layout.fragment_daily_task, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.ixleria.android.dailytask.DailyTaskFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initRecyclerView();
        // The order matters: the adapter is attached to the RecyclerView that initRecyclerView has
        // just looked up.
        setupAdapter();
    }

    private void setupAdapter() {
        // The cast to BaseActivity means the host activity must extend it.
        courseAdapter = new DailyTaskAdapter(getActivity(), new LiveView((BaseActivity) getActivity()), courseList, params);
        recyclerView.setAdapter(courseAdapter);
        // With no item animator, refreshes redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        courseAdapter.setUrlClickListener(this::openAllCourse);
    }

    /**
     * When the response marks an unfinished task, the calendar opens at the year, month and day
     * taken from getNotFinishDay; otherwise it opens at a default CalendarDate. Nothing happens
     * before updateData has stored a response and a product.
     */
    private void openAllCourse(View view) {
        if (dailyLearnResponse == null || dailyLearnResponse.getObj() == null || productBean == null) {
            return;
        }
        if (dailyLearnResponse.getObj().isNotFinishTask()) {
            long notFinishTime = dailyLearnResponse.getObj().getNotFinishDay();
            int year = DateUtils.getYear(notFinishTime);
            int month = DateUtils.getMonth(notFinishTime);
            int day = DateUtils.getDayOfMonth(notFinishTime);
            AllCourseActivity.start(getContext(), productBean.getProductId(), productBean.getUserProductId(),
                    productBean.getOrderNo(), sharkModel, new CalendarDate(year, month, day));
        } else {
            AllCourseActivity.start(getContext(), productBean.getProductId(), productBean.getUserProductId(),
                    productBean.getOrderNo(), sharkModel, new CalendarDate());
        }
    }

    public void updateData(DailyLearnCourseResponse dailyLearnResponse, DailyProductBean productBean, SharkModel sharkModel) {
        // Updates that arrive before onActivityCreated builds the adapter are dropped and nothing
        // is stored, so openAllCourse also stays inactive until a later call.
        if (courseAdapter == null) {
            return;
        }
        // getObj must be non-null here; the activity checks it before calling.
        courseAdapter.setNodeUrls(dailyLearnResponse.getObj().getLeafNodeUrlDefs());
        courseAdapter.setProduct(productBean);
        this.dailyLearnResponse = dailyLearnResponse;
        this.productBean = productBean;
        this.sharkModel = sharkModel;
        // Called after the node urls and product are set, so a refresh that binds rows already
        // sees them.
        courseAdapter.refreshList(dailyLearnResponse.getObj().getChildren());
    }

    private void initRecyclerView() {
        // getView is non-null here because onCreateView returned the inflated layout.
        recyclerView = getView().findViewById(R.id.recy_course);
        TryCatchLayoutManager mLayoutManager = new TryCatchLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.dailytask.DailyTaskFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.dailytask.DailyTaskFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.dailytask.DailyTaskFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.dailytask.DailyTaskFragment");

    }
}
