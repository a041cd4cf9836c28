/*
 * Shows the records for one order and product, taken from the launching intent. From this screen
 * the user can cancel an application, book a time for a record, or start a new application. The
 * presenter is created and attached in onCreate and answers through handleMessage. One message
 * code delivers the whole record list plus a flag that shows or hides the apply button. Another
 * delivers the id of a cancelled record, which is then dropped from the list locally. The list is
 * requested again on every restart, so the screen is refreshed after the user comes back from the
 * screens it opens.
 */
package com.ixleria.android.fudaofuwu.buke;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.model.RemedialRecordResponse;
import com.ixleria.android.fudaofuwu.reservetime.ReserveTimeActivity;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.view.EmptyView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 补课申请记录列表
 */
@NBSInstrumented
public class RemedialRecordListActivity extends BaseActivity implements MvpView, RemedialRecordAdapter.OnBtnOperation {

    public NBSTraceUnit _nbs_trace;
    private ListView mListView;
    private Button mApplyMakeupBtn;
    private RemedialRecordAdapter mAdapter;
    private AbsRemediaRecordListPresenter mPresenter;
    /**
     * Starts as an empty list so the adapter has a backing list before the first response arrives;
     * handleMessage later replaces this reference with the server's list, which may be null.
     */
    private List<RemedialRecordResponse.ObjBean.RecordListBean> mLists = new ArrayList<>();
    private EmptyView mEmptyView;
    /**
     * Order number and product id come from the orderNo and product_id extras and are sent with
     * every record-list request; the product id falls back to 0 when the extra is absent.
     */
    private String mOrderNo;
    private long mProductId;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_remedial_record_list;
    }

    /**
     * Order matters here: intent values must be read before getValue sends them in the first
     * request, and initView must create mAdapter before any presenter reply can call refresh on
     * it.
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

    /**
     * Reloads the list each time the activity returns from the stopped state, for example after
     * ReserveTimeActivity or ApplyMakeUpActivity (both started from here) are closed. It reuses
     * the order number and product id read at creation.
     */
    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        showLoading();
        mPresenter.getRemediaRecordList(mOrderNo, mProductId);
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * With no intent, both fields keep their defaults, a null order number and product id 0, and
     * getValue still sends the request with those values.
     */
    private void getIntentValue() {
        if (getIntent() == null) {
            return;
        }
        mOrderNo = getIntent().getStringExtra("orderNo");
        mProductId = getIntent().getLongExtra("product_id", 0);
    }

    private void initView() {
        getCommonPperation().setTitle("补课");
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mListView = (ListView) findViewById(R.id.listView);
        mApplyMakeupBtn = (Button) findViewById(R.id.btn_apply_makeup);
        mAdapter = new RemedialRecordAdapter(this, mLists);
        mAdapter.setOnBtnOperation(this);
        mListView.setAdapter(mAdapter);
        // The activity itself is the listener, and onClick picks out the apply button by its view
        // id.
        mApplyMakeupBtn.setOnClickListener(this);
    }

    private void getValue() {
        // Each activity builds its own presenter and attaches it before any request, so that the
        // replies reach handleMessage on this view.
        mPresenter = new RemediaRecordListPresenterImpl();
        mPresenter.attachView(this);
        showLoading();
        mPresenter.getRemediaRecordList(mOrderNo, mProductId);
    }

    /**
     * Drops only the first record whose lesson record id matches. For example, ids [5, 7, 7] with
     * recordId 7 leave [5, 7]. The iterator's remove is used so the list can be changed during the
     * walk. If nothing matches, the list stays as it is and the adapter is not notified. The empty
     * view is shown once no records are left, but the apply button's visibility is not changed
     * here.
     */
    private void removeByRecordId(long recordId) {
        if (mLists == null) {
            return;
        }
        Iterator<RemedialRecordResponse.ObjBean.RecordListBean> iterator =
                mLists.iterator();
        while (iterator.hasNext()) {
            RemedialRecordResponse.ObjBean.RecordListBean recordListBean = iterator.next();
            if (recordListBean.getLessonRecordId() == recordId) {
                iterator.remove();
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
        if (mLists == null || mLists.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
        }
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 40001:
                // Message 40001 carries the response body; its record list replaces mLists and
                // drives the adapter, the empty view and the apply button.
                RemedialRecordResponse.ObjBean objBean = (RemedialRecordResponse.ObjBean)
                        message.obj;
                mLists = objBean.getRecordList();
                if (mLists == null || mLists.size() == 0) {
                    // A null list is swapped for a new empty one, so the adapter is never
                    // refreshed with null. The early return also leaves the apply button with
                    // whatever visibility it already had.
                    mAdapter.refresh(mLists == null
                            ? new ArrayList<RemedialRecordResponse.ObjBean.RecordListBean>() : mLists);
                    mEmptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
                    return;
                }
                mAdapter.refresh(mLists);
                mEmptyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
                // The canRemedy flag from the response decides whether the apply button is
                // offered, and it is only read when at least one record exists.
                if (objBean.isCanRemedy()) {
                    mApplyMakeupBtn.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mApplyMakeupBtn, View.VISIBLE);
                } else {
                    mApplyMakeupBtn.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mApplyMakeupBtn, View.GONE);
                }

                break;
            case 40002:
                // Message 40002 carries the id of a cancelled record as a boxed Long, so the list
                // is trimmed locally instead of being requested again.
                long recordId = (Long) message.obj;
                removeByRecordId(recordId);
                break;
        }
    }

    /**
     * Asks for confirmation first; only the dialog's confirm button calls the presenter, and the
     * outcome arrives later as message 40002. The record parameter is final so the anonymous
     * listener can read its lesson record id.
     */
    @Override
    public void cancelApply(final RemedialRecordResponse.ObjBean.RecordListBean recordListBean) {
        if (recordListBean == null || mPresenter == null) {
            return;
        }
        DialogManger.showPromptDialog(this, "确定要取消申请吗？", "确定", new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                mPresenter.cancleMakeUp(recordListBean.getLessonRecordId());
                NBSActionInstrumentation.onClickEventExit();
            }
        }, "取消");

    }

    /**
     * Opens the booking screen for one record. The coach order id is passed as a string by
     * concatenating it with an empty string. The originLessonRecordId extra takes the remedy apply
     * id, not the lesson record id.
     */
    @Override
    public void goMakeUp(RemedialRecordResponse.ObjBean.RecordListBean recordListBean) {
        Intent intent = new Intent(this, ReserveTimeActivity.class);
        intent.putExtra("coach_order_id", "" + recordListBean.getCoachOrderId());
        intent.putExtra("originLessonRecordId", recordListBean.getLessonRemedyApplyId());//补课的课程记录id
        intent.putExtra("originClassName", recordListBean.getOriginClassName());
        startActivity(intent);
    }

    /**
     * The base class handles the click first; then the apply button opens ApplyMakeUpActivity with
     * this screen's intent extras, so orderNo and product_id are passed on.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (v.getId() == R.id.btn_apply_makeup) {
            if (getCommonPperation() != null)
                getCommonPperation().openPageWithExtras(ApplyMakeUpActivity.class, getIntent().getExtras());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only records the key press for instrumentation and leaves the actual handling to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This and the remaining lifecycle overrides only wrap the superclass call in instrumentation
     * hooks.
     */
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
