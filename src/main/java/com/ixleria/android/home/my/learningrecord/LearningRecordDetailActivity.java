/*
 * Shows the video progress entries of one learning record product, split across two tabs. onCreate
 * reads the product passed under the recordProduct extra, uses its name as the title, and asks a
 * LearningRecordPresenter2 for that product's records. handleMessage stores one list per tab and
 * shows the first at once. Tab clicks swap the adapter between the two stored lists and mark the
 * chosen tab as selected.
 */
package com.ixleria.android.home.my.learningrecord;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.LearningRecordProduct;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TabView;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地学习记录
 */
@NBSInstrumented
public class LearningRecordDetailActivity extends BaseActivity implements
		View.OnClickListener, MvpView {

    private TabView firstTab;
    private TabView secondTab;

    private ListView listView;
    private EmptyView emptyView;
    private VideoProcessAdapter adapter;

    private LearningRecordPresenter presenter;
    private LearningRecordProduct product;
    /**
     * Both lists start empty and are replaced by the presenter's result; tab clicks before it
     * arrives show empty lists.
     */
    private List<VideoProcess> firstTabRecords = new ArrayList<>();
    private List<VideoProcess> secondTabRecords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        // getExtras is used without a null check, so this activity must be started with the
        // recordProduct extra, as LearningRecordActivity does.
        product = (LearningRecordProduct) bundle.getSerializable("recordProduct");
		initViews();
		loadRecords();
        NBSAppInstrumentation.activityCreateEndIns();
	}

    private void initViews() {
        // product must already be set here, which is why initViews runs after the extra is read.
        getCommonPperation().setTitle(product.productName);
        initTabs();
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter starts on the first tab's list, matching which list handleMessage shows
        // first.
        adapter = new VideoProcessAdapter(this, firstTabRecords);
        listView.setAdapter(adapter);
    }

    private void initTabs() {
        firstTab = (TabView) findViewById(R.id.tab1);
        secondTab = (TabView) findViewById(R.id.tab2);

        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
    }

    private void loadRecords() {
        // The presenter is made and attached on first use only.
        if (presenter == null) {
            presenter = new LearningRecordPresenter2();
            presenter.attachView(this);
        }
        // Records are requested by the product's id.
        presenter.loadProductRecords(product.productId);
    }

    @Override
    public void toast(String msg) {
        IxleriaApp.toast(msg);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
        case 10021:
            // obj holds the first tab's list and arg1 the second's. Only the first goes to the
            // adapter now; the second waits for a tab2 click.
            firstTabRecords = (List<VideoProcess>) message.obj;
            adapter.setVideos(firstTabRecords);
            secondTabRecords = (List<VideoProcess>) message.arg1;
            break;

        default:
            break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_learning_record_detail;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Choosing the first tab always hides the empty view, whatever its list size.
        if (v.getId() == R.id.tab1) {
            firstTab.setSelect(true);
            secondTab.setSelect(false);

            adapter.setVideos(firstTabRecords);
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
        } else if (v.getId() == R.id.tab2) {
            firstTab.setSelect(false);
            secondTab.setSelect(true);

            adapter.setVideos(secondTabRecords);
            // The empty view appears only when the second list is empty. For example, 0 entries
            // reveals it, while 2 entries leave it as it was.
            if (secondTabRecords.size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            }

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * This and the lifecycle overrides below only wrap the superclass calls with monitoring calls.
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
