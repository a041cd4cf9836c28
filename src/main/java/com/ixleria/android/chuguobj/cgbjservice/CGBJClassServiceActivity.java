/*
 * Shows a grid of course services for one product and opens the screen that a tapped service leads
 * to. onCreate reads the launch extras, wires the grid, then creates a CGBJServePresenterImpl. The
 * presenter fetches the service list and answers through getCGBJServiceSuccess, which builds or
 * refreshes the CGBJClassServiceAdapter. onRestart asks the same presenter again, so the list
 * reloads when the user returns. A tap picks a target screen by the service's type and passes on
 * the product, order and season values from the extras.
 */
package com.ixleria.android.chuguobj.cgbjservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.course.generalcourse.model.CommonServicesResponse;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseListActivity;
import com.ixleria.android.dayi.MyProblemLsitActivity;
import com.ixleria.android.event.Message2;
import com.ixleria.android.libattachment.ui.AttachMainActivity;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

@NBSInstrumented
public class CGBJClassServiceActivity extends BaseActivity implements AdapterView.OnItemClickListener,ICGBJServiceView {

    public NBSTraceUnit _nbs_trace;
    private AbsCGBJServePresenter absCGBJServePresenter;
    private SharkModel sharkModel;
    GridView mGridView;
    CGBJClassServiceAdapter mAdapter;
    /**
     * getIntentValue reassigns this before requestData runs, falling back to "0" when the extra is
     * absent.
     */
    private String mOrderNo = "392032";
    private long mProductId = 0;
    private long mUserProductId = 0;
    private long mCourseId = 0;
    private String mTitle = "";
    private int mSeasonId;
    private int mProductLine;
    private String mValidityTime;
    private int mLiveCourseType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // Extras are read first because requestData sends mProductId and mOrderNo straight away.
        getIntentValue();
        initView();

        requestData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Relies on requestData having created the presenter in onCreate; each return from the
        // stopped state reloads the grid, cache first and then server.
        absCGBJServePresenter.getCGBJServiceData(mProductId,mOrderNo);
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * 获取数据
     */
    private void requestData() {
        absCGBJServePresenter = new CGBJServePresenterImpl();
        absCGBJServePresenter.attachView(this);
        absCGBJServePresenter.getCGBJServiceData(mProductId,mOrderNo);
    }

    private void getIntentValue() {
        // The launching Intent must carry extras, since the Bundle is used without a null check;
        // missing keys fall back to the given defaults, and sharkModel becomes null.
        Bundle extras = getIntent().getExtras();
        mTitle = extras.getString("title", "");
        mSeasonId = extras.getInt("seasonId", 0);
        mProductLine = extras.getInt("productLine", 0);
        mProductId = extras.getLong("product_id", 0);
        mUserProductId = extras.getLong("user_product_id", 0);
        mOrderNo = extras.getString("orderNo", "0");
        mValidityTime = extras.getString("validity_time", "0");
        mLiveCourseType = extras.getInt("course_type");
        sharkModel = (SharkModel) extras.getSerializable("sharkModel");

    }

    private void initView() {
        getCommonPperation().setTitle("课程服务");
        mGridView = (GridView) findViewById(R.id.class_service_grid);
        mGridView.setOnItemClickListener(this);
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        TrackEventHelper.trackListView(parent, view, position);
        VdsAgent.onItemClick(this, parent, view, position, id);
        // getItem returns null for a position past the list, which skips all handling below.
        Object obj = mAdapter.getItem(position);
        if (obj != null) {
            CourseServiceModel module = (CourseServiceModel) obj;
            // Unsupported services stop with a toast; the exit hook is called before returning so
            // enter and exit stay paired.
            if (!module.isSupport()) {
                BaseApplication.toast(R.string.not_support);
                NBSActionInstrumentation.onItemClickExit();
                return;
            }
            // Type 1 opens a web view only when actionType is 2; any other action type for type 1
            // does nothing.
            if(module.getType()==1){
                if(module.getActionType()== 2){
                    if(module.getType()==1){
                        WebViewActivity.startWebView(this,module.getWapUrl(),getString(R.string.course_service_fudaofuwu));
                    }else{
                        Bundle mBundle = new Bundle();
                        mBundle.putString("intent_key_url", module.getWapUrl());
                        mBundle.putString("intent_key_title", module.getName());
                        Intent intent = new Intent(getContext() , WebViewActivity.class);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                }
            }else{
                // Other types map to screens: 8 to elective courses, 2 and 5 to a web page titled
                // with the service name, 13 to attachment download, 12 to the question list. For
                // example, a type 6 tile, which the adapter gives its own icon, falls through to
                // the not-supported toast.
                if (module.getType() == 8) {
                    //选修课
                    Bundle bundle = new Bundle();
                    // The elective list receives every value read from the extras, including
                    // sharkModel.
                    bundle.putLong("product_id", mProductId);
                    bundle.putLong("user_product_id", mUserProductId);
                    bundle.putString("orderNo", mOrderNo);
                    bundle.putInt("seasonId", mSeasonId);
                    bundle.putInt("productLine", mProductLine);
                    bundle.putString("validity_time", mValidityTime);
                    bundle.putSerializable("sharkModel",sharkModel);
                    getCommonPperation().openPageWithExtras(XuanXiuCourseListActivity.class, bundle);
                } else if (module.getType() == 2||module.getType()==5) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_key_url", module.getWapUrl());
                    bundle.putString("intent_key_title", module.getName());

                  getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                } else if (module.getType() == 13) {
                    //资料下载dataDownload
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", mOrderNo);
                    bundle.putLong("product_id", mProductId);
                    bundle.putLong("user_product_id", mUserProductId);
                    getCommonPperation().openPageWithExtras(AttachMainActivity.class, bundle);
                } else if (module.getType() == 12) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderNo", mOrderNo);
                    bundle.putLong("product_id", mProductId);
                    getCommonPperation().openPageWithExtras(MyProblemLsitActivity.class, bundle);
                }
                else {
                    BaseApplication.toast(R.string.not_support);
                }
            }
        }
        NBSActionInstrumentation.onItemClickExit();
    }

    @Override
    public void handleMessage(Message2 msg) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cgbj_class_service;
    }

    @Override
    public void getCGBJServiceSuccess(CommonServicesResponse response) {
        // A null response or null list leaves the grid unchanged; the first usable response
        // creates the adapter, and later ones, such as the server reply after cached data, replace
        // its list.
        if (response != null && response.getObj() != null) {
            if(mAdapter==null) {
                mAdapter = new CGBJClassServiceAdapter(this, response.getObj());
                mGridView.setAdapter(mAdapter);
            }else{
                mAdapter.refresh(response.getObj());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Context getContext() {
        return CGBJClassServiceActivity.this;
    }

    @Override
    public void toast(String text) {

    }
    @Override
    protected void onResume() {
        // Begin and end hooks wrap super.onResume so the trace covers the whole call.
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
