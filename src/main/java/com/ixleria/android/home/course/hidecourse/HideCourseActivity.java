/*
 * Shows the courses the user has hidden and lets them restore one. The list arrives as a
 * Serializable intent extra and is handed by reference to HideCourseAdapter. Tapping a row's
 * restore button records its position and model, and a confirm dialog asks the presenter to
 * restore it. When a restore result message reaches handleMessage, the recorded position is
 * removed and the adapter refreshed. An empty list swaps the recycler for the empty view, both at
 * start and after the last removal.
 */
package com.ixleria.android.home.course.hidecourse;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.home.course.CourseHomePresenter;
import com.ixleria.android.home.course.contract.CoursePresenter;
import com.ixleria.android.home.course.contract.CourseView;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.recyclerview.XRecyclerView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HideCourseActivity extends BaseActivity implements CourseView, HideCourseAdapter.OnItemClickListener {
    /**
     * Same list object the adapter holds, so removals here change the adapter's data before
     * setCourses refreshes it.
     */
    private List<Object> hiddenCourses = new ArrayList<>();
    private XRecyclerView courseList;
    private LinearLayout emptyView;
    private HideCourseAdapter adapter;
    private Dialog restoreDialog;
    /**
     * Chosen in onItemClick and read by the dialog's confirm handler and by removeSelectedCourse,
     * so it and selectedPosition must still describe the same entry when the restore result
     * arrives.
     */
    private SharkModel selectedCourse;
    private int selectedPosition;

    private CoursePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        /***tingyun agent ***/
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Order matters. initViews finds the views and attaches the presenter; initData needs
        // those views and fills hiddenCourses. initRecyclerView builds the adapter from that list,
        // and initListener needs the adapter.
        initViews();
        initData();
        initRecyclerView();
        initListener();
        /***tingyun agent ***/
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initData() {
        // Requires the launching intent to carry extras with a list under COURSE_HIDE_LIST;
        // without them this line or the size check throws.
        hiddenCourses = (List<Object>) getIntent().getExtras().getSerializable("COURSE_HIDE_LIST");
        getCommonPperation().setTitle("已隐藏课程");
        if (hiddenCourses.size() == 0) {
            courseList.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(courseList, View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
        }
    }

    private void initListener() {
        adapter.setOnItemClickListener(this);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new TryCatchLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        courseList.setLayoutManager(layoutManager);
        // Paging and pull-to-refresh are off; the list changes only through removeSelectedCourse.
        courseList.setLoadingMoreEnabled(false);
        courseList.setPullRefreshEnabled(false);
        adapter = new HideCourseAdapter(this, hiddenCourses);
        courseList.setAdapter(adapter);
        // Ends the loading state started in initViews.
        hideLoading();
    }

    private void initViews() {
        showLoading();
        courseList = (XRecyclerView) findViewById(R.id.rv_hide_course);
        emptyView = (LinearLayout) findViewById(R.id.ll_hide_course_empty);
        selectedCourse = new SharkModel();
        presenter = new CourseHomePresenter();
        presenter.attachView(this);
    }

    private void showRestoreDialog() {
        // Keeps a second dialog from stacking when a restore button is tapped while one is already
        // open.
        if (restoreDialog != null && restoreDialog.isShowing()) return;
        restoreDialog = new NormalDialog.Builder()
                .setMessage("确定恢复显示吗？")
                .setPositiveText(getString((R.string.dialog_confirm)))
                .setNegativeText(getString(R.string.dialog_cancel))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        // The loading state stays until handleMessage receives the restore result
                        // and removeSelectedCourse hides it.
                        showLoading();
                        // Course type 1 is restored by season id and product line; any other type
                        // is restored by product id and order number, with 0 as the last argument
                        // in both.
                        if (selectedCourse.getCourseType() == 1) {
                            presenter.restoreCourse(selectedCourse.getSeasonId(), selectedCourse.getProductLine(), 0);
                        } else {
                            presenter.restoreCourseByOrder(selectedCourse.getProductId(), selectedCourse.getOrderNo(), 0);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .setNegativeTextColor(R.color.gray4)
                .build(this);
        restoreDialog.show();
        VdsAgent.showDialog(restoreDialog);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_hide_course;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String text) {

    }

    @Override
    public void showError(String string) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Pairs with attachView in initViews.
            presenter.detachView();
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        // Only codes 10046 and 10048 are treated as a finished restore; other messages are
        // ignored.
        int type = msg.what;
        // 课程恢复显示后刷新列表
        if (type == 10046 ||
                type == 10048) {
            removeSelectedCourse();
        }
    }

    private void removeSelectedCourse() {
        // Removes by index, not by object. With three hidden courses and position 1 selected, the
        // second entry goes and two remain; at zero the empty view replaces the list.
        hiddenCourses.remove(selectedPosition);
        adapter.setCourses(hiddenCourses);
        if (hiddenCourses.size() == 0) {
            courseList.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(courseList, View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
        }
        hideLoading();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Out-of-range positions are rejected, and entries that are not SharkModel open no dialog.
        if (position < 0 || position >= hiddenCourses.size()) return;
        selectedPosition = position;
        Object object = hiddenCourses.get(position);
        if (object instanceof SharkModel) {
            selectedCourse = (SharkModel) object;
            showRestoreDialog();
        }
    }

    /***tingyun agent ***/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key press to the Tingyun agent, then falls back to normal key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        /***tingyun agent ***/
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        /***tingyun agent ***/
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        /***tingyun agent ***/
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        /***tingyun agent ***/
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        /***tingyun agent ***/
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        /***tingyun agent ***/
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        /***tingyun agent ***/
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
