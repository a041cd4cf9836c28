/*
 * Abstract screen for picking nodes of one course for batch download. onCreate fills nodes,
 * selectedCourse, selectedIds, seasonId and productLine from intent extras, records free storage,
 * then calls initView; subclasses supply tree navigation, node size, node type and download state
 * through the abstract methods. Checkbox changes arrive in onCheckedChanged, which spreads the
 * check state to matching, sibling and child nodes, while refreshSelection rebuilds selectedNodes
 * and totalSize for showSummary. startDownload strips completed nodes and queues the rest on
 * batchPresenter, which this class never assigns, so a subclass must set it first.
 */
package com.ixleria.android.batchdownload;

import android.content.Context;
import android.os.Bundle;

import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseNodeActivity;
import com.ixleria.android.R;
import com.ixleria.android.course.adapter.CourseNodeAdapter;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.downLoad.DownLoadTaskState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseDownloadNodeActivity<TCourse, TNode> extends BaseNodeActivity<TCourse, TNode> implements CheckedListener<TNode>, MvpView {


    /**
     * Rebuilt by refreshSelection and pruned of completed nodes by removeCompleted just before
     * queuing.
     */
    protected List<TNode> selectedNodes = new ArrayList<>();

    protected int seasonId;
    protected int productLine;
    protected boolean xuanXiuKe;
    /**
     * Measured once in onCreate and passed to showSummary unchanged; nothing in this class
     * refreshes it.
     */
    protected long availableSpace;
    protected List<Long> selectedIds;
    protected TCourse selectedCourse;

    /**
     * Returned by createAdapter; it is never assigned here, so it stays null unless a subclass
     * sets it.
     */
    protected NodeDownloadAdapter<TNode> nodeAdapter;
    protected long totalSize;
    protected BatchDownloadPresenter<TCourse, TNode> batchPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras are optional: without them the fields above keep their defaults and initView
        // still runs.
        if (getIntent() != null && getIntent().getExtras() != null) {
            xuanXiuKe = getIntent().getExtras().getBoolean("isXuanXiuKe", false);
            nodes = (List<TNode>) getIntent().getExtras().getSerializable("courseNodeList");
            selectedCourse = (TCourse) getIntent().getExtras().getSerializable("current_select_course");
            selectedIds = (List<Long>) getIntent().getExtras().getSerializable("selected_ids");

            seasonId = getIntent().getExtras().getInt("seasonId");
            productLine = getIntent().getExtras().getInt("productLine");
        }
        availableSpace = StorageUtils.getAvailableStorage();
        initView();
    }

    @Override
    public void toast(String msg) {
        getCommonPperation().showToast(msg);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check allows for a subclass that never created a presenter.
        if (null != batchPresenter) {
            batchPresenter.detachView();
            batchPresenter = null;
        }
    }

    /**
     * Nodes whose state equals COMPLETE keep their current mark; a null list changes nothing.
     */
    protected void checkAllNodes(boolean check) {
        if (nodes == null)
            return;
        for (TNode node : nodes) {
            if (getDownloadState(node) == DownLoadTaskState.COMPLETE.value) {
                continue;
            }
            setChecked(node, check);
        }
    }

    public abstract void setChecked(TNode node, boolean check);

    protected void refreshSelection() {
        selectedNodes.clear();
        totalSize = 0;
        for (TNode node : nodes) {
            // Only nodes for which isUnavailable returns true get past this check.
            if (!isUnavailable(node)) {
                continue;
            }
            // sendNodeDownloadMessage is compared with node-type values: a video node counts while
            // its state is below 0 and a live node while it is below 1, so at state 0 a live node
            // is added and a video node is not.
            if (sendNodeDownloadMessage(node) == CourseNodeTypeEnum.VIDEO.value && getDownloadState(node) < 0) {
                totalSize += getNodeSize(node);
                selectedNodes.add(node);
            }
            if (sendNodeDownloadMessage(node) == CourseNodeTypeEnum.LIVE.value && getDownloadState(node) < 1) {
                totalSize += getNodeSize(node);
                selectedNodes.add(node);
            }
        }
        showSummary(selectedNodes.size(), totalSize, availableSpace);
    }

    public abstract void showSummary(int size, long totalSize, long availableSpace);

    public abstract int sendNodeDownloadMessage(TNode node);

    public abstract long getNodeSize(TNode node);

    public abstract int getDownloadState(TNode node);

    public abstract boolean isUnavailable(TNode node);

    /**
     * Needs batchPresenter to be set. Completed nodes are dropped from selectedNodes itself first,
     * so only unfinished ones are queued.
     */
    protected void startDownload() {
        removeCompleted();
        batchPresenter.addNodesToQueue(selectedNodes);
        getCommonPperation().showToast(getString(R.string.added_download_queue));
    }

    /**
     * 获取选中的节点列表
     */
    protected List<TNode> getSelectedNodes() {
        return selectedNodes;
    }

    /**
     * 移除已完成的节点
     */
    protected void removeCompleted() {
        // Removing through the Iterator avoids a ConcurrentModificationException while looping.
        Iterator<TNode> it = selectedNodes.iterator();
        while (it.hasNext()) {
            TNode node = it.next();
            if (getDownloadState(node) == DownLoadTaskState.COMPLETE.value) {
                it.remove();
            }
        }
    }

    /**
     * 检查下载环境
     */
    protected boolean checkDownloadEnvironment() {
        // Checks stop at the first failure and show one toast: network, then free storage, then
        // whether the download root is writable.
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        }
        if (!StorageUtils.isStorageSufficient()) {
            BaseApplication.toast(R.string.no_cache_space);
            return false;
        }
        if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        }
        return true;
    }

    public abstract void initView();

     public abstract boolean isSelectable(TNode anode);

    @Override
    public void onCheckedChanged(boolean isChecked, TNode node) {
        // A node with sub nodes is set along with the list entries whose ids match its siblings; a
        // leaf only sets the first list entry with its own id. Unchecking then clears every child
        // node.
        if (getSubNodes(node) != null && getSubNodes(node).size() > 0) {
            setCheckedWithParents(node, isChecked);
        } else {
            setMatchingChecked(node, isChecked);//仅子节点
        }
        if (!isChecked) {
            setChildrenChecked(node, false);//所有的中间节点
        }
        // Runs when no sibling of the parent is still pending; with true, each child is checked
        // only if none of its own sub nodes is pending.
        if (allSiblingsSelected(node)) {
            setChildrenChecked(node, isChecked);
        }
    }

    /**
     * True when each node has a state of 0 or more or is unavailable; an empty list gives true.
     */
    protected boolean allNodesDone() {
        boolean allComplete = true;
        for (TNode node : nodes) {
            if (getDownloadState(node) >= 0) {
                continue;
            }
            if (isUnavailable(node)) {
                continue;
            }
            allComplete = false;
        }
        return allComplete;
    }

    private void setChildrenChecked(TNode node, boolean flag) {
        List<TNode> list = getChildNodes(node);
        if (list == null) {
            return;
        }
        for (TNode n : list) {
            // Pending means state below 0, selectable and not unavailable. getSubNodes must not
            // return null here, or the loop throws.
            boolean isAllChecked = false;
            if (flag) {
                isAllChecked = true;
                for (TNode into : getSubNodes(n)) {
                    if (getDownloadState(into) < 0 && isSelectable(into) && !isUnavailable(into)) {
                        isAllChecked = false;
                        break;
                    }
                }
                setChecked(n, isAllChecked);
            } else {
                setChecked(n, false);
            }
        }
    }

    private void setCheckedWithParents(TNode node, boolean flag) {
        setChecked(node, flag);
        List<TNode> sibNodes = getSiblingNodes(node);
        // Siblings are matched to list entries by getNodeId, and only the first match for each id
        // is set.
        for (TNode node_1 : sibNodes) {
            for (TNode n : nodes) {
                if (getNodeId(n) == getNodeId(node_1)) {
                    setChecked(n, flag);
                    break;
                }
            }
        }
    }

    public abstract long getNodeId(TNode aNode);

    private void setMatchingChecked(TNode itemNode, boolean flag) {
        if (itemNode == null) {
            return;
        }
        for (TNode node : nodes) {
            // Matching by id updates the entry in nodes even when itemNode is a different object;
            // no match changes nothing.
            if (getNodeId(node) == getNodeId(itemNode)) {
                setChecked(node, flag);
                break;
            }
        }
    }

    private boolean allSiblingsSelected(TNode node) {
        if (node == null) {
            return false;
        }
        // A null node or a missing parent gives false, so onCheckedChanged leaves the children
        // untouched.
        TNode parent = getParentNode(node);
        if (parent == null) {
            return false;
        }
        List<TNode> sibListNode = getSiblingNodes(parent);
        for (TNode node_1 : sibListNode) {
            if (!nodes.contains(node_1)) {
                continue;
            }
            // One pending sibling among those in nodes is enough to return false.
            if (getDownloadState(node_1) < 0 && isSelectable(node_1) && !isUnavailable(node_1)) {
                return false;
            }
        }
        return true;
    }

    public abstract List<TNode> getSiblingNodes(TNode parent);

    public abstract List<TNode> getChildNodes(TNode node);

    public abstract TNode getParentNode(TNode node);

    public abstract List<TNode> getSubNodes(TNode node);

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public CourseNodeAdapter createAdapter() {
        return nodeAdapter;
    }
}
