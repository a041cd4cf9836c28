/*
 * Concrete host that switches between the identity page, code 10001, and the interest page, code
 * 10002. Any code can call switchPage, which posts an Android Message on RxBus. bindEvents
 * subscribes to those messages and calls showPage, and onCreate opens the identity page first.
 * Back on the interest page returns to the identity page; on any other page back finishes the
 * activity. The other lifecycle overrides only surround their super calls with NBS tracing hooks.
 */
package com.ixleria.android.identity.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.identity.ui.base.BaseIdentityLabelActivity;
import com.ixleria.android.utils.rx.RxBus;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;

@NBSInstrumented
public class IdentityLabelActivity extends BaseIdentityLabelActivity {

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_identity_label;
    }

    /**
     * 切换页面的入口
     */
    public static void switchPage(int page) {
        // Only what is filled in, carrying the page code; onMessage ignores any value other than
        // 10001 and 10002.
        Message message = Message.obtain();
        message.what = page;
        RxBus.getInstance().post(message);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which has already set up the fragment manager that showPage
        // uses.
        showPage(10001);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void bindEvents() {
        // The subscription reaches addSubscrebe twice: through doOnSubscribe and as the Disposable
        // returned by subscribe.
        addSubscrebe(RxBus.getInstance()
                .observe(Message.class)
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(this::addSubscrebe)
                .subscribe(message -> onMessage(message)));
    }

    private void onMessage(Message message) throws Exception {
        // Other codes match no case and change nothing.
        switch (message.what) {
            // 身份页
            case 10001:
                showPage(10001);
                break;
            // 兴趣页
            case 10002:
                showPage(10002);
                break;
        }
    }

    /**
     * Empty, so any Message2 dispatched to this activity has no effect.
     */
    @Override
    public void handleMessage(Message2 msg) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled on key up. From the interest page it returns to the identity page and
        // consumes the event; from any other page it finishes the activity. Other keys return
        // false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (currentPage == 10002) {
                showPage(10001);
                return true;
            }
            finish();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to NBS and then handles it normally; back navigation itself happens in
        // onKeyUp.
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
