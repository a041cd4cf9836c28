/*
 * Lets the user pick one original class time for a coach order and returns it to the caller. The
 * coach order id comes from the coachOrderId extra. The presenter's course-time request answers
 * through handleMessage with message 40004, and that payload replaces the list behind the adapter.
 * Tapping a row that is in range puts the item in the result under the courseListBean key with
 * result code 1002 and closes the screen.
 */
package com.ixleria.android.fudaofuwu.buke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.model.CourseTimeListResponse;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Works like the course-name picker, but it requests data by a single coach order id and sets
 * result code 1002 instead of 1001.
 */
@NBSInstrumented
public class SelectCourseTimeActivity extends BaseActivity implements MvpView {

    public NBSTraceUnit _nbs_trace;
    private ListView mListView;
    private CourseTimeListAdapter mAdapter;
    private AbsRemediaRecordListPresenter mPresenter;
    /**
     * Empty until the presenter replies, which keeps the click bounds check valid before any data
     * arrives.
     */
    private List<CourseTimeListResponse.ObjBean.CourseListBean> mList = new ArrayList<>();
    /**
     * Defaults to 0 when the coachOrderId extra is missing, and the course-time request is still
     * sent with that value.
     */
    private long coachOrderId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_course_time;
    }

    /**
     * Intent values are read first because getValue sends coachOrderId, and initView must create
     * the adapter before the reply refreshes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        getIntentValue();
        initView();
        getValue();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        getCommonPperation().setTitle("请选择原上课时间");
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new CourseTimeListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                TrackEventHelper.trackListView(parent, view, position);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Taps outside the current list are ignored, and the exit hook is called before
                // returning so it still matches the enter call.
                if (position < 0 || position >= mList.size()) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The bean is cast to Serializable so it can go into the bundle; if its type did
                // not implement that interface, this cast would throw ClassCastException.
                bundle.putSerializable("courseListBean", (Serializable) mList.get(position));
                intent.putExtras(bundle);
                // Result code 1002 together with the courseListBean key is how the caller
                // recognises and reads the picked time.
                setResult(1002, intent);
                finish();
                NBSActionInstrumentation.onItemClickExit();
            }
        });

    }

    private void getIntentValue() {
        coachOrderId = getIntent().getLongExtra("coachOrderId", 0);
    }

    /**
     * Attaching comes before the request so the reply reaches handleMessage; no loading indicator
     * is shown for this request.
     */
    private void getValue() {
        mPresenter = new RemediaRecordListPresenterImpl();
        mPresenter.attachView(this);
        mPresenter.getCourseTimeList(coachOrderId);
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Only message 40004 is handled; its object is cast unchecked to the time list and handed to
     * the adapter.
     */
    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 40004:
                if (message != null) {
                    mList = (List<CourseTimeListResponse.ObjBean.CourseListBean>) message.obj;
                    mAdapter.refresh(mList);
                    // The empty view is looked up here and only ever made visible; a later
                    // non-empty reply would not hide it again.
                    if (mList == null || mList.size() == 0) {
                        View emptyView = findViewById(R.id.empty_view);
                        emptyView.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * This and the following lifecycle overrides only wrap the superclass call in instrumentation
     * hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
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

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
