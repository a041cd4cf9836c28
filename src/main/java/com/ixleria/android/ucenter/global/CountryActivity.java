/*
 * Screen that lists dialing codes by country and returns the one the user taps to the activity
 * that started it. onCreate builds the list and the presenter, then asks the presenter to load.
 * The presenter answers through showCountries or showNetError, which switch between the list and
 * an error layout with a reload button. A tap packs the chosen Country into the result intent and
 * closes the screen. The restart, resume, start and stop overrides only wrap the superclass call
 * with tracking hooks.
 */
package com.ixleria.android.ucenter.global;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.callback.ItemClickListener;
import com.ixleria.android.event.Message2;
import com.ixleria.android.ucenter.model.Country;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

/**
 * 外部：获取全球区号
 * 功能：区号列表
 * 线程：主线程
 */
@NBSInstrumented
public class CountryActivity extends BaseActivity implements ItemClickListener, CountryView {
    private CountryAdapter adapter;

    private LinearLayout netErrorLayout;

    private CountryPresenter presenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_country;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setTitle("");
        // The views and adapter must exist before the presenter can report back, and the presenter
        // must exist before loadCountries uses it.
        initViews();
        initPresenter();
        loadCountries();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_area);
        netErrorLayout = (LinearLayout) findViewById(R.id.ll_net_error);
        // Reload clicks are routed to this activity's onClick.
        findViewById(R.id.btn_reload).setOnClickListener(this);
        adapter = new CountryAdapter();
        TryCatchLayoutManager tryCatchLayoutManager = new TryCatchLayoutManager(this);
        tryCatchLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(tryCatchLayoutManager);
        recyclerView.setAdapter(adapter);
        // The listener must be set before the first row holder is inflated, because each holder
        // captures the listener when it is created.
        adapter.setItemClickListener(this);
    }

    private void initPresenter() {
        presenter = new CountryPresenterImpl();
        presenter.attachView(this);
    }

    private void loadCountries() {
        // Shows the loading state before each request; both presenter outcomes call hideLoading.
        showLoading();
        presenter.loadCountries();
    }

    @Override
    public void showCountries(List<Country> countries) {
        hideLoading();
        // Hides the error layout left over from an earlier failed load.
        netErrorLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(netErrorLayout, View.GONE);
        adapter.setCountries(countries);
    }

    @Override
    public void showNetError() {
        hideLoading();
        // Shows the error layout and a toast; the reload button then runs loadCountries again.
        netErrorLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(netErrorLayout, View.VISIBLE);
        toast(getString(R.string.net_error));
    }

    @Override
    public void onItemClick(View view, int position) {
        TrackEventHelper.trackOnItemClick(view, position);
        // A null entry in the list ends the tap without setting a result.
        Country country = adapter.getCountry(position);
        if (country == null) {
            return;
        }
        Intent countryIntent = new Intent();
        Bundle bundle = new Bundle();
        // The caller reads the chosen Country from key key_country with result code 10011.
        bundle.putSerializable("key_country", country);
        countryIntent.putExtras(bundle);
        setResult(10011, countryIntent);
        finish();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        // Only the reload button is handled; other ids go straight to the tracking exit call.
        if (v.getId() == R.id.btn_reload) {
            loadCountries();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void toast(String message) {
        getCommonPperation().showToast(message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void handleMessage(Message2 message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the view before dropping the reference; presenter callbacks skip the view
        // whenever getView() returns null.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for tracking, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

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
