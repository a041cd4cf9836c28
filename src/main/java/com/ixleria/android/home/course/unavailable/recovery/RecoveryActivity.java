/*
 * Lets the user resume a course they have suspended. onCreate copies the order number, product id,
 * title and suspension start and end times from the intent, fills the views, then creates a
 * RecoveryPresenterImpl and attaches this activity as its view. Tapping the resume button opens a
 * confirmation dialog; confirming shows loading and asks the presenter to resume the course. When
 * handleMessage receives code 0 it hides loading, posts two messages on the RxBus and closes the
 * screen; on failure the presenter toasts the error and hides loading instead.
 */
package com.ixleria.android.home.course.unavailable.recovery;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.rx.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 课程恢复
 */
@NBSInstrumented
public class RecoveryActivity extends BaseActivity implements MvpView {

    private TextView courseNameView;
    private TextView timeView;
    private TextView recoveryButton;
    private String title;
    private RecoveryPresenter presenter;
    private String orderNo;
    private String dropoutStartTime;
    private String dropoutEndTime;
    /**
     * productId comes from the long extra "product_id" while the other extras use camelCase keys;
     * if that extra is absent, getLong returns 0.
     */
    private long productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        productId = getIntent().getExtras().getLong("product_id");
        orderNo = getIntent().getExtras().getString("orderNo");
        title = getIntent().getExtras().getString("title");
        dropoutStartTime = getIntent().getExtras().getString("dropoutStartTime");
        dropoutEndTime = getIntent().getExtras().getString("dropoutEndTime");
        initViews();

        // The presenter is attached after the views are built; no request can start earlier,
        // because the only trigger is the confirm button of the dialog opened from onClick.
        presenter = new RecoveryPresenterImpl();
        presenter.attachView(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        getCommonPperation().setTitle("已休学课程");
        courseNameView = (TextView) findViewById(R.id.txt_course_name);
        courseNameView.setText(this.title);
        recoveryButton = (Button) findViewById(R.id.btn_recovery);
        recoveryButton.setOnClickListener(this);
        timeView = (TextView) findViewById(R.id.txt_time);
        // The suspension start and end strings fill the xiuxue_time format's placeholders in that
        // order, exactly as received from the intent.
        timeView.setText(String.format(getString(R.string.xiuxue_time), dropoutStartTime,
                dropoutEndTime));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_recovery:
                // Nothing is sent on the first tap: the prompt dialog's confirm button carries the
                // listener below, and the cancel text is the last argument.
                DialogManger.showPromptDialog(this, getResources().getString(R.string
                                .recovery_course_content),
                        getResources().getString(R.string.recovery_course_confirm), new View
                                .OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                // Loading is shown before the request starts; it is hidden again
                                // either in handleMessage on success or by the presenter's error
                                // callback.
                                showLoading();
                                presenter.resumeCourse(orderNo, productId);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }, getResources().getString(R.string.recovery_course_cancel));
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recovery;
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
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // Code 0 is the value RecoveryPresenterImpl sets on success; any other code matches no
            // case and is ignored.
            case 0:
                hideLoading();
                Message message = new Message();
                message.what = 1001;
                // Code 1001 carries no payload, while 1032 below carries a map with "productId" (a
                // boxed Long) and "orderNo" identifying the resumed course.
                RxBus.getInstance().post(message);
                Message message2 = new Message();
                Map<String, Object> map = new HashMap<>();
                map.put("productId", productId);
                map.put("orderNo", orderNo);
                message2.obj = map;
                message2.what = 1032;
                RxBus.getInstance().post(message2);
                // finish runs only after both posts, so both messages are sent before this screen
                // closes.
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The request may finish after the screen is destroyed; the presenter's error callback
        // checks getView() for null before touching the screen.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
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
