/*
 * Screen for choosing a reservation slot: it loads an order's reservation time list through a
 * presenter and shows the reserved/total counts, a pager of dates and the teacher time entries for
 * the selected date. onCreate runs initData (intent extras), then initView (views and list
 * adapter), then getValues (presenter and first request). Results arrive in handleMessage by
 * message code: a full response rebuilds the dates, a date selection refills the teacher list, and
 * a filtered list only changes what the adapter shows. mTeacherTimeList is one list refilled in
 * place, and mDateList stays null until a response with a usable position arrives. onRestart
 * requests again and restores the previous day and filter.
 */
package com.ixleria.android.fudaofuwu.reservetime;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.reservetime.model.DateListBean;
import com.ixleria.android.fudaofuwu.reservetime.model.ObjBean;
import com.ixleria.android.fudaofuwu.reservetime.model.ReserveTimeListResponse;
import com.ixleria.android.fudaofuwu.reservetime.model.TeacherListBean;
import com.ixleria.android.fudaofuwu.reservetime.presenter.AbsReserveTimePresenter;
import com.ixleria.android.fudaofuwu.reservetime.presenter.ReserveTimePresenterImpl;
import com.ixleria.android.fudaofuwu.reservetime.view.ScrollEmptyView;
import com.ixleria.android.view.CustomWrapHeightViewPager;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.ShadowControlRecyclerView;
import com.ixleria.android.view.StickyNavLayout;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as click listener for its own buttons, popup item listener, week adapter callback and
 * sticky layout scroll listener, so all of these land in the methods below.
 */
@NBSInstrumented
public class ReserveTimeActivity extends BaseActivity implements MvpView, ReservePopwindow.OnItemClickListener, ReserveTimeWeekAdapter.SwapCurrentPage, StickyNavLayout.OnParentLayoutScrollListener {
    public final static int START_RESERVE_INFO_ACTIVITY_REQUEST_CODE = 0;
    /**
     * A child screen returning this result code closes this screen as well, see onActivityResult.
     */
    public final static int START_RESERVE_INFO_ACTIVITY_RESULT_CODE = 200;
    public final static int LEARNING_SUBJECT_START_RESERVE_INFO_ACTIVITY_RESULT_CODE = 300;
    public NBSTraceUnit _nbs_trace;
    /**
     * Both counts stay 0 until the first response and are refreshed from every response in
     * setReserveTimeBackInfo.
     */
    private int mAlreadyReserveNum;
    private int mTotalReserveNum;
    /**
     * 0 when the intent lacks the extra; read by others through getOriginLessonRecordId.
     */
    private long originLessonRecordId;
    private TextView mAlreadyReservedNumTv;
    private TextView mTotalReserveNumTv;
    private AbsReserveTimePresenter mPresenter;
    private View view;
    private PopupWindow mPopupWindow;
    private RelativeLayout mNavLayout;
    private CustomWrapHeightViewPager mWeekPager;
    private StickyNavLayout mStickynavLayout;
    private EmptyView mEmptyView;
    private ShadowControlRecyclerView mReserveTimelistView;
    private ReserveTimeAdapter reserveTimeAdapter;
    /**
     * The full teacher list of the selected date; cleared and refilled, never replaced, and passed
     * to the presenter as the source for filtering.
     */
    private List<TeacherListBean> mTeacherTimeList = new ArrayList<>();
    /**
     * Index of the popup item to highlight; STATUS_NORMAL (0) doubles as the "no filter" index.
     */
    private int popStatus = 0;
    private ReservePopwindow mReservePopWindow;
    private TextView mFilterTimeBtn, mPreWeekBtn, mNextWeekBtn, mWeekSelectedStr, mWeekSelectedTitle, mReserveTitle;
    private LinearLayout mTitleContainer;
    /**
     * Set on restart so the next full response restores mCurrentSelectedPosition and
     * mCurrentPopItem instead of taking the server's default position.
     */
    private boolean isFromRestart=false;
    private static final int STATUS_NORMAL = 0;
    private static final int STATUS_DISABLE = 1;
    /**
     * Index into mDateList of the selected day.
     */
    private int mCurrentSelectedPosition = 0;
    private ReserveTimeWeekAdapter mWeekAdapter;
    private String mCoachOrderId;
    private String mOriginClassName;
    private int mCourseStatus;
    /**
     * Filter index remembered for restoring after a restart; popStatus only drives the highlight.
     */
    private int mCurrentPopItem = 0;

    private long mTopicId;
    private ScrollEmptyView mBottomEmptyView;
    /**
     * Chooses which form of getReserveTimeList is sent and whether the adapter gets the topic id.
     */
    private boolean mIsFromLearningSubject = false;
    private long mServiceId;
    private String mOrderNo;
    private long mProductId;
    private List<DateListBean> mDateList;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // initData must run first because initView builds the adapter from the intent values, and
        // getValues must run last because handling a response touches the views.
        initData();
        initView();
        getValues();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // The flag is set right after the request so the response it triggers takes the restore
        // branch of code 40009.
        requestServer();
        isFromRestart=true;
        NBSAppInstrumentation.activityRestartEndIns();
    }

    private void initData() {
        Intent intent = getIntent();
        mCoachOrderId = intent.getStringExtra("coach_order_id");
        mOriginClassName = intent.getStringExtra("originClassName");
        originLessonRecordId = intent.getLongExtra("originLessonRecordId", 0);
        mOrderNo = intent.getStringExtra("order_no_new_coach");
        mServiceId = intent.getLongExtra("service_id_new_coach", 0);
        mTopicId = intent.getLongExtra("topic_id_new_coach", 0);
        mProductId = intent.getLongExtra("product_id_new_coach", 0);
        mIsFromLearningSubject = intent.getBooleanExtra("is_from_learning_subject_new_coach", false);

    }


    private void initView() {
        mReserveTimelistView = findViewById(R.id.id_stickynavlayout_viewpager);
        mReserveTimelistView.setLayoutManager(new LinearLayoutManager(this));
        // The counts and course status passed here are still their defaults; real values are
        // pushed into the adapter by setReserveTimeBackInfo.
        reserveTimeAdapter = new ReserveTimeAdapter(this, mTeacherTimeList, mCoachOrderId, mAlreadyReserveNum, mTotalReserveNum, mOriginClassName);
        reserveTimeAdapter.setCourseStatus(mCourseStatus);
        if (mIsFromLearningSubject) {
            reserveTimeAdapter.setTopicId(mTopicId);
            reserveTimeAdapter.setIsFromLearningSubjectId(mIsFromLearningSubject);
            reserveTimeAdapter.setCoachOrderId(mCoachOrderId);
        }
        mReserveTimelistView.setAdapter(reserveTimeAdapter);
        mStickynavLayout = findViewById(R.id.snl_stickynavlayout);
        mFilterTimeBtn = findViewById(R.id.tv_filter_time_btn);
        mPreWeekBtn = findViewById(R.id.tv_pre_week_btn);
        mNextWeekBtn = findViewById(R.id.tv_next_week_btn);
        mReserveTitle = findViewById(R.id.tv_reserve_title);
        mWeekSelectedStr = findViewById(R.id.tv_week_selected_date);
        mWeekSelectedTitle = findViewById(R.id.tv_selected_date);
        mTitleContainer = findViewById(R.id.ll_reserve_title_container);
        mAlreadyReservedNumTv = findViewById(R.id.alreadyReservedNumTv);
        mTotalReserveNumTv = findViewById(R.id.totalReserveNumTv);
        mEmptyView = findViewById(R.id.empty_view);
        mNavLayout = findViewById(R.id.id_stickynavlayout_indicator);
        mBottomEmptyView = findViewById(R.id.bottom_empty_view);
        // Shows "0" and "/0" until a response arrives.
        mAlreadyReservedNumTv.setText("" + mAlreadyReserveNum);
        mTotalReserveNumTv.setText("/" + mTotalReserveNum);

        mStickynavLayout.setOnParentLayoutScrollListener(this);
        // These three views route to onClick below, which switches on the view id.
        mNavLayout.setOnClickListener(this);
        mPreWeekBtn.setOnClickListener(this);
        mNextWeekBtn.setOnClickListener(this);
        findViewById(R.id.iv_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    private void getValues() {
        mPresenter = new ReserveTimePresenterImpl();
        mPresenter.attachView(this);
        showLoading();
        requestServer();
    }

    /**
     * The learning-subject entry asks by order number, product and service id; every other entry
     * asks by coach order id, which a response may later replace.
     */
    private void requestServer() {
        if (mIsFromLearningSubject) {
            mPresenter.getReserveTimeList(mOrderNo, mProductId, mServiceId);
        } else {
            mPresenter.getReserveTimeList(mCoachOrderId);
        }
    }


    @Override
    public void toast(String message) {
        IxleriaApp.toast(message);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // Code 40009 carries the full response in obj and the default day position in arg1,
            // with -1 meaning no selectable date.
            case 40009:

                if (null != msg.obj && msg.obj instanceof ReserveTimeListResponse && null != msg.arg1) {
                    ReserveTimeListResponse response2 = (ReserveTimeListResponse) msg.obj;
                    ObjBean bean = response2.getObj();
                    // Restores only when the response has days and the saved index still fits; for
                    // example saved index 3 with 7 days restores day 3, but with 2 days the code
                    // falls back to arg1.
                    if(isFromRestart && (int) msg.arg1 != -1 && mCurrentSelectedPosition >= 0 && bean.getDateList() != null && mCurrentSelectedPosition < bean.getDateList().size()){
                        setReserveTimeBackInfo(mCurrentSelectedPosition, bean);
                        // The filter is reapplied by its label string from
                        // fdfw_reserve_time_pop_time at the saved index, the same kind of text
                        // onItemClick passes.
                        mPresenter.filterTimes(getResources().getStringArray(R.array.fdfw_reserve_time_pop_time)[mCurrentPopItem], mTeacherTimeList);
                        popStatus=mCurrentPopItem;
                        mFilterTimeBtn.setText(getResources().getStringArray(R.array.fdfw_reserve_time_pop_time)[mCurrentPopItem]);
                        isFromRestart=false;
                    }else{
                        isFromRestart=false;
                        // Adopts the server's position, which may be -1 and then leads to the
                        // empty page.
                        mCurrentSelectedPosition = (int) msg.arg1;
                        setReserveTimeBackInfo(mCurrentSelectedPosition,bean);
                    }
                }
                break;
            // Code 40015 carries the selected date text in obj and its index into mDateList in
            // arg1; it resets the filter label and highlight to none.
            case 40015:
                if (null != msg.obj && msg.obj instanceof String && null != msg.arg1) {
                    popStatus = STATUS_NORMAL;
                    // The saved filter index is kept while restoring after a restart so it is not
                    // wiped before the restore branch reapplies it.
                    if (!isFromRestart) mCurrentPopItem = STATUS_NORMAL;
                    mFilterTimeBtn.setText(getResources().getString(R.string.fdfw_reserve_time_filter));
                    String date = (String) msg.obj;
                    mWeekSelectedTitle.setText(date);
                    mWeekSelectedStr.setText(date);
                    int position = (int) msg.arg1;
                    // Refills the shared full list from the selected day; changeTeacherListStatus
                    // then picks list or empty view.
                    mTeacherTimeList.clear();
                    mTeacherTimeList.addAll(mDateList.get(position).getTeacherList());
                    changeTeacherListStatus(mTeacherTimeList);
                    reserveTimeAdapter.setCurrentDate(mDateList.get(position).getDayVal());
                }
                break;

            // Code 40010 carries a filtered list; only the adapter gets it, so mTeacherTimeList
            // keeps the whole day and later filters start from all teachers again.
            case 40010:
                if (null != msg.obj && msg.obj instanceof List) {
                    changeTeacherListStatus((List) msg.obj);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; the request code is ignored.
        switch (resultCode) {
            case START_RESERVE_INFO_ACTIVITY_RESULT_CODE:
                finish();
                break;
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Week buttons pass a page index: 0 for the previous week page, 1 for the next.
        switch (v.getId()) {
            case R.id.id_stickynavlayout_indicator:
                showPopup();
                break;
            case R.id.tv_next_week_btn:
                switchWeek(1);
                break;
            case R.id.tv_pre_week_btn:
                switchWeek(0);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * A disabled day is still selected; it only adds a toast. Requires mDateList, so it works only
     * after a response with a valid position.
     */
    @Override
    public void setCurrentPage(int position) {//处理选中的数据
        if (mDateList.get(position).getStatus() == STATUS_DISABLE) {
            toast(getResources().getString(R.string.fdfw_reserve_time_no_teachers_now));
        }
        // Selection goes through the presenter rather than updating the list directly here.
        mPresenter.getSelectedTime(mDateList, position);
        if (mWeekAdapter != null) {
            mWeekAdapter.setDaySelected(position);
        }
        mCurrentSelectedPosition = position;
    }

    @Override
    public void setCurrentWeekPage(int position) {
        // The pager is found only in setReserveTimeBackInfo, so week switching does nothing before
        // the first non-empty response.
        if (mWeekPager != null) {
            mWeekPager.setCurrentItem(position);
        }
    }


    @Override
    public void onPrarentLayoutSrcoll(int y, int overHeight, int scrollHeight) {
        changeTitleStatus(y, overHeight, scrollHeight);
    }

    @Override
    public void onItemClick(TextView inputText, int num) {
        mPresenter.filterTimes(inputText.getText().toString(), mTeacherTimeList);
        popStatus = num;
        mFilterTimeBtn.setText(inputText.getText().toString());
        mReservePopWindow.dismiss();
        mCurrentPopItem = num;


    }

    /**
     * Applies a full response: counts, order id and course status always update, even when there
     * is no day to show. With position -1 it returns before mDateList is touched, so mDateList
     * keeps its previous value. Otherwise it refills the teacher list, builds a new week adapter
     * for the pager on every response, and ends in setCurrentPage so the selected day also goes
     * through the presenter.
     */
    private void setReserveTimeBackInfo(int position, ObjBean bean) {
        mAlreadyReserveNum = bean.getAlreadyReserveNum();
        mTotalReserveNum = bean.getTotalReserveNum();
        mAlreadyReservedNumTv.setText("" + mAlreadyReserveNum);
        mTotalReserveNumTv.setText("/" + mTotalReserveNum);
        mCoachOrderId = bean.getCoachOrderId();
        // Later requests and the adapter use the order id from the response, not the one from the
        // intent.
        reserveTimeAdapter.setCoachOrderId(mCoachOrderId);
        mCourseStatus = bean.getCourseStatus();
        reserveTimeAdapter.setCourseStatus(mCourseStatus);
        if (position == -1) {// 没有可选日期时显示空页面
            isEmptyViewShow(true);
            return;
        }
        isEmptyViewShow(false);
        mTeacherTimeList.clear();
        mDateList = bean.getDateList();
        mTeacherTimeList.addAll(mDateList.get(position).getTeacherList());
        reserveTimeAdapter.setList(mTeacherTimeList, mAlreadyReserveNum, mTotalReserveNum);
        reserveTimeAdapter.setCurrentDate(mDateList.get(position).getDayVal());

        mWeekPager = findViewById(R.id.vp_week_date_container);
        mWeekAdapter = new ReserveTimeWeekAdapter(getContext(), bean.getDateList(), this);
        mWeekPager.setAdapter(mWeekAdapter);
        mWeekPager.setScanScroll(false);
        mWeekAdapter.setDaySelected(position);
        setCurrentPage(position);
    }

    /**
     * Swaps the whole sticky layout for the page empty view; each visibility change is paired with
     * a VdsAgent call reporting it.
     */
    private void isEmptyViewShow(boolean isEmpty) {
        if (isEmpty) {
            mStickynavLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mStickynavLayout, View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
        } else {
            mStickynavLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mStickynavLayout, View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
        }
    }

    /**
     * Below overHeight the plain title shows, from overHeight on the title container shows; for
     * example with overHeight 200, y 150 shows the plain title and y 200 the container.
     */
    private void changeTitleStatus(int y, int overHeight, int scrollHeight) {
        if (y < overHeight) {
            mReserveTitle.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mReserveTitle, View.VISIBLE);
            mTitleContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTitleContainer, View.GONE);
        } else {
            mTitleContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mTitleContainer, View.VISIBLE);
            mReserveTitle.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mReserveTitle, View.GONE);
        }
    }

    /**
     * The popup view and window are created once and reused; shadows on both lists are turned on
     * here and cleared in the dismiss listener.
     */
    private void showPopup() {
        if (null == view) {
            LayoutInflater inflater = LayoutInflater.from(this);
            view = inflater.inflate(R.layout.pop_show_time, null);
        }
        mReserveTimelistView.showShadow(true);
        mBottomEmptyView.showShadow(true);
        if (mReservePopWindow == null) {
            mReservePopWindow = new ReservePopwindow(view)
                    .setContentView(view)
                    .setBackgroundDrawable(new BitmapDrawable())
                    .setOutsideTouchable(true)
                    .setFocusable(true)
                    .setAnimationStyle(R.style.PopupAnimation)
                    .setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mReserveTimelistView.showShadow(false);
                            mBottomEmptyView.showShadow(false);

                        }
                    })
                    .setOnItemClickListener(this);
        }
        // Highlights the current choice each time the popup opens, so a reset by code 40015 shows
        // up the next time.
        mReservePopWindow.changePopItemTextColor(popStatus);
        mReservePopWindow.showAsDropDown(mNavLayout);
    }

    /**
     * The parameter shadows the field of the same name; an empty list shows the bottom empty view
     * and leaves the adapter's list unchanged.
     */
    private void changeTeacherListStatus(List<TeacherListBean> mTeacherTimeList) {
        if (mTeacherTimeList.size() == 0) {
            mBottomEmptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mBottomEmptyView, View.VISIBLE);
            mReserveTimelistView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mReserveTimelistView, View.GONE);
        } else {
            mBottomEmptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mBottomEmptyView, View.GONE);
            mReserveTimelistView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mReserveTimelistView, View.VISIBLE);
            reserveTimeAdapter.setList(mTeacherTimeList);
        }
    }

    /**
     * Moves the pager, then styles the buttons: page 0 greys the previous arrow, page 1 greys the
     * next arrow; any other value moves the pager and leaves the buttons as they are.
     */
    private void switchWeek(int position) {
        setCurrentWeekPage(position);
        if (position == 0) {
            mPreWeekBtn.setTextColor(getResources().getColor(R.color.gray3));
            mPreWeekBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fdfw_record_arrow_pre_disable), null, null, null);
            mNextWeekBtn.setTextColor(getResources().getColor(R.color.gray18));
            mNextWeekBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.fdfw_record_arrow_next), null);
        } else if (position == 1) {
            mPreWeekBtn.setTextColor(getResources().getColor(R.color.gray18));
            mPreWeekBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fdfw_record_arrow_pre), null, null, null);
            mNextWeekBtn.setTextColor(getResources().getColor(R.color.gray3));
            mNextWeekBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.fdfw_record_arrow_next_disable), null);
        }
    }

    public long getOriginLessonRecordId() {
        return originLessonRecordId;
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_reserve_time;
    }

    /**
     * The activity itself serves as context for the week adapter.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only wrap the super calls with monitoring hooks; loading is driven
     * from onCreate and onRestart.
     */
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

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
