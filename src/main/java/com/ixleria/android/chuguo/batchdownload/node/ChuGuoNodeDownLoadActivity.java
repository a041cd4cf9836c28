/*
 * Adapts the ChuGuoNode tree to the generic batch-download base activity by mapping each abstract
 * node accessor onto the node's own getters and fields. onCreate attaches a ChuGuoNodePresenter,
 * builds the adapter over the inherited courseNodes list, shows the loading state and then asks
 * the presenter to load the course asynchronously. The remaining lifecycle overrides only wrap the
 * super calls with instrumentation begin and end hooks.
 */
package com.ixleria.android.chuguo.batchdownload.node;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ixleria.android.batchdownload.CourseNodeDownLoadBaseActivity;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

@NBSInstrumented
public class ChuGuoNodeDownLoadActivity extends CourseNodeDownLoadBaseActivity<ChuGuoModule, ChuGuoNode> {

    @Override
    public long getNodeId(ChuGuoNode node) {
        return node.getNodeId();
    }

    /**
     * Related nodes map to the node's juniors list and sibling nodes to its elders list.
     */
    @Override
    public List<ChuGuoNode> getRelatedNodes(ChuGuoNode node) {
        return node.getJuniors();
    }

    @Override
    public List<ChuGuoNode> getSiblingNodes(ChuGuoNode node) {
        return node.getElders();
    }

    /**
     * Selection can only change while downLoadState is negative; a node with a state of zero or
     * more keeps its current flag whatever isSelect asks for.
     */
    @Override
    public void setNodeSelected(ChuGuoNode node, boolean isSelect) {
        if (node.downLoadState >= 0) {
            return;
        }
        node.selectModel.isSelect = isSelect;
    }

    /**
     * Returns the node's current selection flag itself, with no separate eligibility check.
     */
    @Override
    public boolean isNodeSelectable(ChuGuoNode node) {
        return node.selectModel.isSelect;
    }

    @Override
    public int getNodeType(ChuGuoNode node) {
        return node.getType();
    }

    @Override
    public long getNodeSize(ChuGuoNode node) {
        return node.getVideoSize();
    }

    @Override
    public List<ChuGuoNode> getChildNodes(ChuGuoNode node){
        return node.getChildren();
    }

    @Override
    public ChuGuoNode getParentNode(ChuGuoNode node){
        return node.getParent();
    }

    @Override
    public int getNodeDownloadState(ChuGuoNode node) {
        return node.downLoadState;
    }

    /**
     * Order matters: the presenter is attached before initViews, and the adapter exists before
     * loadCourse starts, so the loaded nodes have a view and adapter to arrive at.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        presenter = new ChuGuoNodePresenter();
        presenter.attachView(this);
        initViews();
        showLoading();
        // Loading runs off the main thread, so onCreate returns while the spinner from showLoading
        // stays visible.
        presenter.loadCourse(course);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // Previously selected nodes are marked before the adapter is built, so the first render
        // already shows them checked.
        markSelectedNodes();
        adapter = new ChuGuoNodeAdapter(this, courseNodes);
        adapter.setCheckListener(this);
        initRecyclerView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,getClass().getName());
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
