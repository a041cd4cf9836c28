/*
 * Activity that shows a course's nodes for batch download and adapts the base activity's untyped
 * node callbacks to GeneralNode. Each Object-taking override casts its argument to GeneralNode and
 * forwards it to a typed helper that reads the node's own getters or fields, so any other node
 * type fails with a ClassCastException. onCreate attaches a ChuGuoBanJiaoBatchDownLoad presenter
 * to this view, builds the adapter and starts loading the course. getSelectedNodes then stamps the
 * inherited season and product line onto each chosen node before handing it on.
 */
package com.ixleria.android.download.batchdownload.cgbj.node;

import com.ixleria.android.download.general.node.GeneralNodeAdapter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ixleria.android.batchdownload.CourseNodeDownLoadBaseActivity;
import com.ixleria.android.download.batchdownload.cgbj.ChuGuoBanJiaoBatchDownLoad;
import com.ixleria.android.model.entry.GeneralNode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.List;

/**
 * 出国办教选择批量下载的课程节点列表
 */
@NBSInstrumented
public class ChuGuoBanJiaoCoursNodeDownLoadActivity extends CourseNodeDownLoadBaseActivity {
    /* 获取连没树中的某一项的类型 */
    @Override
    public int getNodeType(Object object) {
        return typeOf((GeneralNode) object);
    }

    /*选中当前节点*/
    @Override
    public void setNodeSelected(Object object, boolean isSelected) {
        setSelect((GeneralNode) object, isSelected);
    }

    /*获取当前节点的大小*/
    @Override
    public long getNodeSize(Object object) {
        return videoSizeOf((GeneralNode) object);
    }

    /*获取当前节点的下载状态*/
    @Override
    public int getNodeDownloadState(Object object) {
        return downLoadStateOf((GeneralNode) object);
    }

    /*获取子节点*/
    @Override
    public List getChildNodes(Object object) {
        return childrenOf((GeneralNode) object);
    }

    /*获取父类节点*/
    @Override
    public Object getParentNode(Object object) {
        return parentOf((GeneralNode) object);
    }

    @Override
    public long getNodeId(Object object) {
        return nodeIdOf((GeneralNode) object);
    }

    @Override
    public List getRelatedNodes(Object object) {
        // Related nodes are the node's juniors, and sibling nodes below are its elders; both lists
        // come straight from the node.
        return juniorsOf((GeneralNode) object);
    }

    @Override
    public List getSiblingNodes(Object object) {
        return eldersOf((GeneralNode) object);
    }

    @Override
    public boolean isNodeSelectable(Object object) {
        // This reports the node's current selection flag from its selectModel, the same flag that
        // setSelect writes.
        return isSelect((GeneralNode) object);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation, including the load started
        // below, falls inside the traced span; activityCreateEndIns closes that span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The presenter must exist and be attached to this activity before loadCourse runs.
        // initViews and showLoading come first so the adapter, the list and the loading state are
        // ready before any result arrives.
        presenter = new ChuGuoBanJiaoBatchDownLoad();
        presenter.attachView(this);
        initViews();
        showLoading();
        presenter.loadCourse(course);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        // The adapter takes the inherited courseNodes list and uses this activity as its check
        // listener.
        adapter = new GeneralNodeAdapter(this, courseNodes);
        adapter.setCheckListener(this);
        initRecyclerView();

    }

    public long nodeIdOf(GeneralNode object) {
        return object.getNodeId();
    }

    public List<GeneralNode> juniorsOf(GeneralNode object) {
        return object.getJuniors();
    }

    public List<GeneralNode> eldersOf(GeneralNode object) {
        return object.getElders();
    }

    /**
     * 设置选中课程
     */
    public void setSelect(GeneralNode node, boolean isSelect) {
        // Only nodes with a negative download state can change selection; at 0 or above the method
        // returns and leaves the flag untouched. For example, a state of -1 toggles, but a state
        // of 0 does not.
        if (node.downLoadState >= 0) {
            return;
        }
        node.selectModel.isSelect = isSelect;
    }


    public boolean isSelect(GeneralNode node) {
        return node.selectModel.isSelect;
    }

    /**
     * 获取节点的类型
     */
    public int typeOf(GeneralNode node) {
        return node.getType();
    }


    /**
      * 获取视频的大小
      * */

    public long videoSizeOf(GeneralNode node) {
        return node.getVideoSize();
    }

    /**
     * 获取孩子节点集合
     */
    public List<GeneralNode> childrenOf(GeneralNode node) {
        return node.getChildren();
    }

    /**
     * 获取父节点
     */
    public GeneralNode parentOf(GeneralNode node) {
        return node.getParent();
    }

    /**
     * 获取当前节点的下载状态
     * */
    public int downLoadStateOf(GeneralNode node) {
        return node.downLoadState;
    }

    @Override
    protected List<GeneralNode> getSelectedNodes() {
        // The unchecked cast assumes the inherited selectedNodes holds only GeneralNode objects.
        // The same list is changed in place and returned, with this activity's seasonId and
        // productLine written onto each node.
        for(GeneralNode node : (List<GeneralNode>) selectedNodes) {
            node.seasonId = seasonId;
            node.productLine = productLine;
        }
        return selectedNodes;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each lifecycle and key override below reports to the instrumentation agent around its
        // super call and otherwise behaves exactly like the base activity.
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
