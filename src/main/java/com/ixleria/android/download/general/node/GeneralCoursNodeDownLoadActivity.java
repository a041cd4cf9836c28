/*
 * Screen for choosing the nodes of one course to download, built on
 * CourseNodeDownLoadBaseActivity. onCreate sets up a GeneralProductDownLoader presenter bound to
 * this view, builds the node list, shows a loading state and then asks the presenter to load the
 * course. The hook methods map the base class's generic tree, selection, size and download-state
 * queries onto GeneralNode accessors and fields. Before the selected nodes are handed back, each
 * one is stamped with the screen's seasonId and productLine. The lifecycle overrides wrap each
 * super call with instrumentation calls.
 */
package com.ixleria.android.download.general.node;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ixleria.android.batchdownload.CourseNodeDownLoadBaseActivity;
import com.ixleria.android.download.general.GeneralProductDownLoader;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

@NBSInstrumented
public class GeneralCoursNodeDownLoadActivity extends CourseNodeDownLoadBaseActivity<GeneralCourse, GeneralNode> {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The presenter is created and attached before loadCourse, and initViews runs before
        // loading starts, so the adapter over courseNodes already exists.
        presenter = new GeneralProductDownLoader();
        presenter.attachView(this);
        initViews();
        showLoading();
        presenter.loadCourse(course);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // The adapter shares the base class's courseNodes list, and this activity receives its
        // checkbox events.
        adapter = new GeneralNodeAdapter(this, courseNodes);
        adapter.setCheckListener(this);
        initRecyclerView();
    }

    @Override
    public long getNodeId(GeneralNode generalNode) {
        return generalNode.getNodeId();
    }

    @Override
    public List<GeneralNode> getRelatedNodes(GeneralNode generalNode) {
        // Related nodes are the node's juniors, and siblings are its elders.
        return generalNode.getJuniors();
    }

    @Override
    public List<GeneralNode> getSiblingNodes(GeneralNode generalNode) {
        return generalNode.getElders();
    }

    @Override
    public void setNodeSelected(GeneralNode generalNode, boolean isSelect) {
        // Only nodes with a negative downLoadState can change selection. For example, a state of 0
        // returns with the flag untouched, while -1 sets it.
        if (generalNode.downLoadState >= 0) {
            return;
        }
        generalNode.selectModel.isSelect = isSelect;
    }

    @Override
    public boolean isNodeSelectable(GeneralNode generalNode) {
        // This reports the current selection flag and does not check the download state.
        return generalNode.selectModel.isSelect;
    }

    @Override
    public int getNodeType(GeneralNode generalNode) {
        return generalNode.getType();
    }

    @Override
    public long getNodeSize(GeneralNode generalNode) {
        return generalNode.getVideoSize();
    }

    @Override
    public List<GeneralNode> getChildNodes(GeneralNode generalNode) {
        return generalNode.getChildren();
    }

    @Override
    public GeneralNode getParentNode(GeneralNode generalNode) {
        return generalNode.getParent();
    }

    @Override
    public int getNodeDownloadState(GeneralNode generalNode) {
        return generalNode.downLoadState;
    }

    @Override
    protected List<GeneralNode> getSelectedNodes() {

        // Each node in the shared selectedNodes list is mutated in place, and the same list is
        // returned rather than a copy.
        for (GeneralNode selectNode : selectedNodes) {
            selectNode.seasonId = seasonId;
            selectNode.productLine = productLine;
        }
        return selectedNodes;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is reported to instrumentation first, and the result comes from the
        // default handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // The begin and end calls bracket the super call so the timing covers the base restart
        // work.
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
