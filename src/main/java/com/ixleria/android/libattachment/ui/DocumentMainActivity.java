/*
 * Opens an attachment list screen for one knowledge node, reusing AttachMainActivity for the
 * layout, the presenter and the loading flow. Either launch overload packs the order, product ids,
 * node id and node type into intent extras. loadIntentExtras reads the node fields and an optional
 * title back out. loadAttachments passes them, with the parent's ids, to
 * presenter.loadAttachmentDetail. The lifecycle overrides wrap each super call with
 * performance-monitoring calls and otherwise keep the parent's behaviour.
 */
package com.ixleria.android.libattachment.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

/**
 * 知识点多文档列表
 */
@NBSInstrumented
public class DocumentMainActivity extends AttachMainActivity {
    /**
     * Optional toolbar text; only the second launch overload supplies it, so it is null when the
     * first one is used.
     */
    private String title;
    /**
     * Node id and type arrive as strings because both launch methods convert knowledgeId and
     * bizType with String.valueOf before storing them.
     */
    private String nodeId;
    private String nodeType;

    public static void launch(Context context, String orderNo, Long productId,
                              Long userProductId, Long knowledgeId, int bizType) {
        // Builds an explicit intent for this screen; the caller's context starts it, so nothing is
        // returned.
        Intent intent = new Intent(context, DocumentMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        // putLong unboxes productId and userProductId, so passing null for either throws
        // NullPointerException here.
        bundle.putLong("product_id", productId);
        bundle.putLong("user_product_id", userProductId);
        // A null knowledgeId becomes the string "null" rather than failing; for example
        // knowledgeId 42 and bizType 3 are stored as "42" and "3".
        bundle.putString("node_id", String.valueOf(knowledgeId));
        bundle.putString("node_type", String.valueOf(bizType));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same extras as the other overload plus "title"; here userProductId is a primitive long, so
     * only productId can fail on unboxing.
     */
    public static void launch(Context context, String title, String orderNo, long userProductId,
                              Long productId, Long knowledgeId, int bizType) {
        Intent intent = new Intent(context, DocumentMainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderNo", orderNo);
        bundle.putString("title", title);
        bundle.putLong("user_product_id", userProductId);
        bundle.putLong("product_id", productId);
        bundle.putString("node_id", String.valueOf(knowledgeId));
        bundle.putString("node_type", String.valueOf(bizType));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the parent's setup falls inside the measured
        // span, and activityCreateEndIns closes it after the title is set.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Relies on title having been filled by loadIntentExtras before this point; with no title
        // extra the toolbar text is left as it is.
        if (!TextUtils.isEmpty(title))
            toolbarTitle.setText(title);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void loadIntentExtras() {
        // The parent reads its own extras first, and the node fields are then read from the same
        // intent.
        super.loadIntentExtras();
        nodeId = getIntent().getStringExtra("node_id");
        nodeType = getIntent().getStringExtra("node_type");
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void loadAttachments() {
        // The same presenter call the parent screen uses, here given the node id and type read
        // from the intent, with the fourth argument fixed to true.
        presenter.loadAttachmentDetail(productId, orderNo, userProductId, true, nodeId, nodeType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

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
