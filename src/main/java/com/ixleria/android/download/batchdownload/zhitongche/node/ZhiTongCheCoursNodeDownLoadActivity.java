/*
 * Runs the batch-download node picker for one course type. onCreate creates a
 * ZhiTongCheBatchDownLoad presenter, attaches this activity as its view, builds the node adapter
 * and list, shows loading and asks the presenter to load the course. The remaining overrides give
 * the generic base activity access to GeneralNode trees: id, type, video size, children, parent,
 * juniors, elders, download state and the selection flag. Selected nodes are stamped with this
 * screen's seasonId and productLine before they are handed back. The lifecycle overrides call
 * super between tracing hooks.
 */
package com.ixleria.android.download.batchdownload.zhitongche.node;

import com.ixleria.android.download.general.node.GeneralNodeAdapter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixleria.android.batchdownload.CourseNodeDownLoadBaseActivity;
import com.ixleria.android.download.batchdownload.zhitongche.ZhiTongCheBatchDownLoad;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

/**
 * 直通车批量下载
 */
@NBSInstrumented
public class ZhiTongCheCoursNodeDownLoadActivity extends CourseNodeDownLoadBaseActivity<GeneralCourse, GeneralNode> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);

        // The presenter is created and attached before initViews and loadCourse, and the adapter
        // is built before loading is shown, so a presenter and an adapter both exist by the time
        // the course is requested.
        presenter = new ZhiTongCheBatchDownLoad();
        presenter.attachView(this);
        initViews();
        showLoading();
        presenter.loadCourse(course);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // The adapter wraps the courseNodes list inherited from the base class, and this activity
        // is registered as its check listener so that checkbox changes reach the base selection
        // logic.
        adapter = new GeneralNodeAdapter(this,courseNodes);
        adapter.setCheckListener(this);
        initRecyclerView();
    }

    @Override
    public long getNodeId(GeneralNode courseNode) {
        return courseNode.getNodeId();
    }

    @Override
    public List<GeneralNode> getRelatedNodes(GeneralNode courseNode) {
        // Related nodes are the node's juniors.
        return courseNode.getJuniors();
    }

    @Override
    public List<GeneralNode> getSiblingNodes(GeneralNode courseNode) {
        // Sibling nodes are the node's elders.
        return courseNode.getElders();
    }

    @Override
    public void setNodeSelected(GeneralNode courseNode, boolean isSelect) {
        // Only nodes with a negative downLoadState can change selection. For example, with state
        // 0, setNodeSelected(node, true) returns early and leaves isSelect as it was.
        if (courseNode.downLoadState >= 0){
            //已下载
            return;
        }
        courseNode.selectModel.isSelect = isSelect;
    }

    @Override
    public boolean isNodeSelectable(GeneralNode courseNode) {
        // This returns the node's current isSelect flag and does no download-state check.
        return courseNode.selectModel.isSelect;
    }

    @Override
    public int getNodeType(GeneralNode courseNode) {
        return courseNode.getType();
    }


    @Override
    public long getNodeSize(GeneralNode courseNode) {
        return courseNode.getVideoSize();
    }

    @Override
    public List<GeneralNode> getChildNodes(GeneralNode courseNode) {
        return courseNode.getChildren();
    }

    @Override
    public GeneralNode getParentNode(GeneralNode courseNode) {
        return courseNode.getParent();
    }

    @Override
    public int getNodeDownloadState(GeneralNode courseNode) {
        return courseNode.downLoadState;
    }

    @Override
    protected List<GeneralNode> getSelectedNodes() {
        // Each selected node is changed in place, so the objects in selectedNodes keep the
        // seasonId and productLine after return. An empty list comes back unchanged.
        for (GeneralNode node : selectedNodes) {
            node.seasonId = seasonId;
            node.productLine = productLine;
        }

        return selectedNodes;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
