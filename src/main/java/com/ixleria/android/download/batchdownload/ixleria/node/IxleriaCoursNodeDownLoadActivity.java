/*
 * Lets the user pick which nodes of one course to download. onCreate builds an
 * IxleriaDownLoadPresenter, attaches this screen to it, sets up the list, shows the loading state
 * and only then asks the presenter to load the course. Most of the other overrides are one-line
 * accessors that the base class calls to walk and change the tree, and they read the node's
 * selectModel and downLoadState fields directly. The lifecycle overrides wrap each super call in
 * NBS begin and end calls.
 */
package com.ixleria.android.download.batchdownload.ixleria.node;

import android.os.Bundle;
import android.view.KeyEvent;

import com.ixleria.android.batchdownload.CourseNodeDownLoadBaseActivity;
import com.ixleria.android.download.batchdownload.ixleria.IxleriaDownLoadPresenter;
import com.ixleria.android.model.entry.IxleriaCourse;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.entry.IxleriaNode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

/**
 * Node-level download picker for one course. The overrides below map IxleriaNode fields onto the
 * generic tree operations of the base class.
 */
@NBSInstrumented
public class IxleriaCoursNodeDownLoadActivity extends CourseNodeDownLoadBaseActivity<IxleriaCourse, IxleriaNode> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The presenter is attached before loadCourse is called, and loadCourse reads the
        // inherited course field, which is read only after super.onCreate has run.
        presenter = new IxleriaDownLoadPresenter();
        presenter.attachView(this);
        initViews();
        showLoading();
        presenter.loadCourse(course);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // Marks are applied before the adapter wraps courseNodes, so the adapter's first bind
        // already shows the existing selections.
        markSelectedNodes();
        adapter = new IxleriaNodeAdapter(this, courseNodes);
        adapter.setCheckListener(this);
        initRecyclerView();
    }


    @Override
    public long getNodeId(IxleriaNode node) {
        return node.getCu_id();
    }

    @Override
    public List<IxleriaNode> getRelatedNodes(IxleriaNode node) {
        return node.getJuniors();
    }

    @Override
    public List<IxleriaNode> getSiblingNodes(IxleriaNode node) {
        return node.getElders();
    }

    /**
     * Only nodes with a negative downLoadState can change. A state of 0 or more is what the
     * adapter shows as downloading or downloaded, so for example a node in state 0 keeps its
     * current flag.
     */
    @Override
    public void setNodeSelected(IxleriaNode node, boolean selected) {
        if (node.downLoadState >= 0) {
            return;
        }
        node.selectModel.isSelect = selected;
    }

    /**
     * Returns the node's current selection flag, not a separate test of whether it may be chosen.
     */
    @Override
    public boolean isNodeSelectable(IxleriaNode node) {
        return node.selectModel.isSelect;
    }

    /**
     * Example: cu_type 0 with isVideo false returns 0, and cu_type 2 returns 2 whatever isVideo
     * holds.
     */
    @Override
    public int getNodeType(IxleriaNode node) {
        // A video unit (cu_type 0, the units the presenter queues) is the base screen's VIDEO node.
        return node.getCu_type() == 0 && node.getIsVideo() ? CourseNodeTypeEnum.VIDEO.value : node.getCu_type();
    }

    @Override
    public long getNodeSize(IxleriaNode node) {
        return node.getVideoSize();
    }

    @Override
    public List<IxleriaNode> getChildNodes(IxleriaNode node) {
        return node.getCourseUnitChildren();
    }

    @Override
    public IxleriaNode getParentNode(IxleriaNode node) {
        return node.getParent();
    }

    @Override
    public int getNodeDownloadState(IxleriaNode node) {
        return node.downLoadState;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onRestart() {
        // Each begin call runs before super and each end call after it, so the measured span
        // covers the base class's work.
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
