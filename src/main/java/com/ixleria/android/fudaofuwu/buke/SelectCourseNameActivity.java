/*
 * Lets the user pick one course name from a list fetched for the order and product given in the
 * launching intent, and returns the chosen item to the caller as the activity result. onCreate
 * reads the extras, builds the adapter, then creates the presenter and requests the list. The
 * presenter replies through handleMessage with message 40003, whose payload replaces the list.
 * Tapping a valid row puts that item in the result intent under the courseListBean key with result
 * code 1001 and closes the screen.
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
import com.ixleria.android.fudaofuwu.model.CourseNameListResponse;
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
 * 课程名字列表
 */
@NBSInstrumented
public class SelectCourseNameActivity extends BaseActivity implements MvpView {

    public NBSTraceUnit _nbs_trace;
    private ListView mListView;
    private CourseNameListAdapter mAdapter;
    private AbsRemediaRecordListPresenter mPresenter;
    /**
     * Empty at first, so the click bounds check and the adapter work before any data arrives; the
     * presenter's payload later replaces the whole list.
     */
    private List<CourseNameListResponse.ObjBean.CourseListBean> mList = new ArrayList<>();
    /**
     * Read from the orderNo and product_id extras and passed unchanged to the course-name request;
     * the product id defaults to 0 when the extra is absent.
     */
    private String mOrderNo;
    private long mProductId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_select_course_name;
    }

    /**
     * Intent values must be read before getValue uses them, and the adapter must exist before the
     * presenter's reply calls refresh.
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
        getCommonPperation().setTitle("请选择课程名称");
        mListView = (ListView) findViewById(R.id.listView);
        mAdapter = new CourseNameListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position, this);
                TrackEventHelper.trackListView(parent, view, position);
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Positions outside the current list are ignored. The exit hook is also called on
                // this path, so every enter call has a matching exit.
                if (position < 0 || position >= mList.size()) {
                    NBSActionInstrumentation.onItemClickExit();
                    return;
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The row bean is cast to Serializable for the bundle, so its type must implement
                // that interface or the cast throws ClassCastException.
                bundle.putSerializable("courseListBean", (Serializable) mList.get(position));
                intent.putExtras(bundle);
                // The caller reads the item back with the courseListBean key and recognises this
                // screen by result code 1001.
                setResult(1001, intent);
                finish();
                NBSActionInstrumentation.onItemClickExit();
            }
        });

    }

    private void getIntentValue() {
        mOrderNo = getIntent().getStringExtra("orderNo");
        mProductId = getIntent().getLongExtra("product_id", 0);
    }

    /**
     * The presenter is attached before the request so its reply is routed to this activity's
     * handleMessage.
     */
    private void getValue() {
        mPresenter = new RemediaRecordListPresenterImpl();
        mPresenter.attachView(this);
        showLoading();
        mPresenter.getCourseNameList(mOrderNo, mProductId);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    /**
     * Only message 40003 is handled. Its object is cast unchecked to the course list. The empty
     * view is looked up when needed and shown when the list is null or empty, but it is never
     * hidden again here.
     */
    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 40003:
                if (message != null) {
                    mList = (List<CourseNameListResponse.ObjBean.CourseListBean>) message.obj;
                    mAdapter.refresh(mList);
                }
                if (mList == null || mList.size() == 0) {
                    View emptyView = findViewById(R.id.empty_view);
                    emptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
                }
                break;
        }
    }

    /**
     * This and the other lifecycle overrides only wrap the superclass call in instrumentation
     * hooks; nothing is reloaded on restart.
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
