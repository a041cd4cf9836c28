/*
 * Base screen for choosing course nodes to download, generic over course and node types, with
 * subclasses supplying tree navigation and node state through abstract accessors. Intent extras
 * seed the nodes, course, preselected ids and season; a presenter later delivers the loaded nodes
 * through handleMessage, which marks preselected ids and fills the adapter. Every check change,
 * select-all tap or menu toggle edits node flags through setNodeSelected, then refreshSelection
 * rebuilds selectedNodes and totalSize from those flags. Confirming runs device checks, drops
 * completed nodes and hands selectedNodes to the presenter's queue before finishing.
 */
package com.ixleria.android.batchdownload;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.node.NodeSelectAdapter;
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.downLoad.DownLoadTaskState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class CourseNodeDownLoadBaseActivity<TCourse, TNode> extends BaseActivity
        implements CheckedListener<TNode>, MvpView {

    /**
     * 课程节点数据
     */
    protected List<TNode> courseNodes = new ArrayList<>();
    /**
     * 选中的节点，放置到下载队列中
     */
    protected List<TNode> selectedNodes = new ArrayList<>();
    /**
     * Ids passed in by the caller; markSelectedNodes ticks nodes whose getNodeId is in this list
     * once the node list arrives.
     */
    protected List<Long> selectedIds;
    private TextView selectedCountText;
    /**
     * Stays empty until onCreate loads the string resource, which has to happen before initViews
     * calls updateSelectedInfo.
     */
    private String selectCountFormat = "";
    /**
     * 可用空间
     */
    protected long availableSpace;
    /**
     * 全选框
     */
    protected CheckBox checkAll;
    /**
     * 全选文字
     */
    protected TextView selectAllText;
    /**
     * 确定
     */
    protected Button confirmButton;
    /**
     * 当前选择的课程对象
     */
    protected TCourse course;

    protected NodeSelectAdapter<TNode> adapter;

    private MenuItem editMenuItem;

    private RecyclerView recyclerView;

    protected EmptyView emptyView;
    protected LinearLayout bottomLayout;
    /**
     * Assigned by subclasses; onDestroy detaches and clears it, and addToDownloadQueue relies on
     * it being set.
     */
    protected BatchDownloadPresenter<TCourse, TNode> presenter;
    protected boolean isXuanXiuKe;
    protected int seasonId;
    protected int productLine;
    /**
     * Rebuilt from zero by each refreshSelection call as the sum of getNodeSize over the nodes it
     * selects.
     */
    protected long totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is dereferenced directly, so the launching intent has to carry extras or
        // this line throws.
        isXuanXiuKe = getIntent().getExtras().getBoolean("isXuanXiuKe", false);
        courseNodes = (List<TNode>) getIntent().getExtras().getSerializable("courseNodeList");
        course = (TCourse) getIntent().getExtras().getSerializable("current_select_course");
        selectedIds = (List<Long>) getIntent().getExtras().getSerializable("selected_ids");
        seasonId = getIntent().getExtras().getInt("seasonId");
        productLine = getIntent().getExtras().getInt("productLine");
        // Free storage is read here once and reused by updateSelectedInfo and the confirm check.
        availableSpace = StorageUtils.getAvailableStorage();
        selectCountFormat = getString(R.string.select_count_and_space);
        // Runs last because updateSelectedInfo inside initViews needs selectCountFormat and
        // availableSpace already set.
        initViews();
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_course_down_load;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        // editMenuItem exists only after the menu is inflated; onCheckedChanged sets its title, so
        // it depends on this having run.
        editMenuItem = menu.findItem(R.id.action_download_edit);
        editMenuItem.setTitle("全选");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item's title doubles as the toggle state: "全选" means the next tap selects
        // everything, and the new title is written back after each tap.
        if (item.getItemId() == R.id.action_download_edit) {
            selectedNodes.clear();
            if ("全选".equals(item.getTitle())) {
                selectAll(true);
                item.setTitle("取消全选");
            } else {
                selectAll(false);
                item.setTitle("全选");
            }
            // Node flags changed, so the adapter gets the list again, and refreshSelection
            // rebuilds selectedNodes from those flags.
            adapter.setItems(courseNodes);
            refreshSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses call this after creating adapter; the adapter also acts as the divider visibility
     * provider.
     */
    protected void initRecyclerView() {
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MarginDividerDecoration.Builder(this)
                .setColorResId(R.color.gray3).setMargin(0).setVisibilityProvider(adapter)
                .showLastDivider().build());
        // Item animations are turned off, so the repeated setItems calls after each check redraw
        // rows without animating them.
        recyclerView.setItemAnimator(null);
    }

    private void initViews() {
        getCommonPperation().setTitle(getString(R.string.download));
        confirmButton = (Button) findViewById(R.id.btnConfim);
        confirmButton.setOnClickListener(this);
        checkAll = (CheckBox) findViewById(R.id.check_all);
        selectAllText = (TextView) findViewById(R.id.txt);
        checkAll.setOnClickListener(this);
        selectAllText.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(com.ixleria.android.cg.R.id.recyclerView);
        TryCatchLayoutManager layoutManager = new TryCatchLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        selectedCountText = (TextView) findViewById(com.ixleria.android.cg.R.id.txt_show);
        // 更新选择信息
        updateSelectedInfo(selectedNodes.size(), totalSize);
    }

    /**
     * 更新选择信息
     *
     * @param selectedCount 选中数量
     * @param spaceSize     占用空间
     */
    protected void updateSelectedInfo(int selectedCount, long spaceSize) {
        // The format receives the selected count and the snapshot of free space formatted by
        // StorageUtils.
        selectedCountText.setText(String.format(selectCountFormat, selectedCount, StorageUtils.formatFileSize(availableSpace)));
    }

    @Override
    public void toast(String text) {
        getCommonPperation().showToast(text);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check allows onDestroy to run even if no subclass assigned a presenter; nulling
        // it drops the reference after detaching.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
    }

    /**
     * 全选或取消全选，已下载完成的节点除外
     */
    protected void selectAll(boolean state) {
        if (courseNodes == null) {
            return;
        }
        for (TNode cv : courseNodes) {
            // Nodes whose download state equals COMPLETE keep their current flag, so select-all
            // never checks or clears them.
            if (getNodeDownloadState(cv) != DownLoadTaskState.COMPLETE.value) {
                setNodeSelected(cv, state);
            }
        }
    }

    /**
     * 为 selectedIds 中的节点打上勾
     */
    protected void markSelectedNodes() {
        if (courseNodes == null) {
            return;
        }
        // Both lists may be absent, since either the intent or the loaded message may not supply
        // them.
        if (selectedIds == null) {
            return;
        }
        for (TNode cv : courseNodes) {
            if (selectedIds.contains(getNodeId(cv))) {
                setNodeSelected(cv, true);
            }
        }
    }

    /**
     * Builds the download set from node flags: selectable VIDEO nodes count only with a download
     * state below 0, and selectable LIVE nodes count with a state below 1. For example, a
     * selectable VIDEO of size 30 at state -1 and a selectable LIVE of size 20 at state 0 give two
     * nodes and totalSize 50, while a VIDEO at state 0 is left out.
     */
    protected void refreshSelection() {
        selectedNodes.clear();
        totalSize = 0;
        for (TNode cv : courseNodes) {
            if (isNodeSelectable(cv)) {
                if (getNodeType(cv) == CourseNodeTypeEnum.VIDEO.value) {
                    if (getNodeDownloadState(cv) < 0) {
                        totalSize += getNodeSize(cv);
                        selectedNodes.add(cv);
                    }
                }
                if (getNodeType(cv) == CourseNodeTypeEnum.LIVE.value) {
                    if (getNodeDownloadState(cv) < 1) {
                        totalSize += getNodeSize(cv);
                        selectedNodes.add(cv);
                    }
                }
            }
        }
        updateSelectedInfo(selectedNodes.size(), totalSize);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt) {
            // Tapping the label taps the box, whose click reselects the nodes.
            checkAll.performClick();
        } else if (view.getId() == R.id.check_all) {
            selectAll(checkAll.isChecked());
            adapter.notifyDataSetChanged();
            refreshSelection();
        } else if (view.getId() == R.id.btnConfim) {
            if (!checkDownloadPrerequisites()) {
                return;
            }
            // The result of comparing the selection total with the free-space snapshot decides
            // whether to continue; a false result shows the prompt dialog and stops the confirm.
            if (!AppUtils.isStorageInsufficient(this.totalSize, this.availableSpace)) {
                DialogManger.showPromptDialog(this, getString(R.string.no_cache_space_and_retry), getString(R.string.dialog_know));
                return;
            }
            // When a season is set, getSelectedNodes is the hook a subclass can override to supply
            // the list that gets queued.
            if (seasonId > 0) {
                selectedNodes = getSelectedNodes();
            }

            // Completed nodes are removed before the emptiness check, so a selection made only of
            // finished downloads gives the "select at least one" toast.
            removeCompletedNodes();
            if (selectedNodes.size() == 0) {
                getCommonPperation().showToast("至少选择一个课程下载");
                return;
            }
            // 判断是否有wifi，是否允许在非wifi下下载
            if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                addToDownloadQueue();
            } else {
                if (AppPreferences.isLiantongFree()) {
                    IxleriaApp.toast("当前免流量，请放心下载");
                    addToDownloadQueue();
                } else {
                    DialogManger.NonWifiDownLoadPrompt(this);
                }
            }
        }
    }

    private void addToDownloadQueue() {
        presenter.addNodesToQueue(selectedNodes);
        getCommonPperation().showToast(getString(R.string.added_download_queue));
        // The screen closes right after the nodes are handed to the presenter.
        finish();
    }

    /**
     * 获取选择的课程节点集合
     */
    protected List<TNode> getSelectedNodes() {
        return selectedNodes;
    }

    private void removeCompletedNodes() {
        // Removal goes through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<TNode> it = selectedNodes.iterator();
        while (it.hasNext()) {
            TNode node = it.next();
            if (getNodeDownloadState(node) == DownLoadTaskState.COMPLETE.value) {
                it.remove();
            }
        }
    }

    /**
     * 检查下载的先决条件，例如网络，存储空间等
     */
    protected boolean checkDownloadPrerequisites() {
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

    @Override
    public void handleMessage(Message2 msg) {
        // Message code 10013 carries the freshly loaded node list in obj, which replaces
        // courseNodes entirely.
        if (msg.what == 10013) {
            courseNodes = (List<TNode>) msg.obj;
            hideLoading();
            // 标记已点的节点
            markSelectedNodes();
            adapter.setItems(courseNodes);
            // An empty list hides the list and the bottom bar and shows the empty view instead.
            if (courseNodes.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // 所有节点都已选中时，禁用确定按钮和全选框
            if (allNodesEligible()) {
                confirmButton.setEnabled(false);
                checkAll.setChecked(true);
                checkAll.setEnabled(false);
                selectAllText.setEnabled(false);
            }
        }
    }

    @Override
    public void onCheckedChanged(boolean isSelected, TNode node) {
        // The bottom bar is made visible on any change, which undoes the hiding done for an empty
        // list.
        bottomLayout.setVisibility(View.VISIBLE);
        if (!isSelected) {
            checkAll.setChecked(false);
        }
        // A node with children checks itself and its related nodes; a leaf only sets the
        // courseNodes entry with its id.
        if (getChildNodes(node) != null && getChildNodes(node).size() > 0) {
            setNodeGroupChecked(node, isSelected);
        } else {
            setMatchingNodeChecked(node, isSelected);
        }

        // Clearing a node clears all of its siblings as well.
        if (!isSelected) {
            setChildrenChecked(node, isSelected);
        }

        // If every related node under the parent passes the eligibility test, siblings take this
        // node's new state; a clear has already been handled above.
        if (isParentFullySelected(node)) {
            setChildrenChecked(node, isSelected);
        }

        if (updateSelectAllCheckbox()) editMenuItem.setTitle("取消全选");
        else editMenuItem.setTitle("全选");

        adapter.setItems(courseNodes);
        refreshSelection();
    }

    /**
     * 改变全选按钮状态
     *
     * @return true 表示全选，false表示未全选
     */
    private boolean updateSelectAllCheckbox() {
        // True unless some node has a download state below 0 and is not selectable. For example,
        // states {0, -1 selectable} give true, while one node at -1 that is not selectable gives
        // false.
        boolean value = true;
        for (TNode node : courseNodes) {
            if ((getNodeDownloadState(node) >= 0) || isNodeSelectable(node)) {
                continue;
            }
            value = false;
        }
        checkAll.setChecked(value);
        return value;
    }

    /**
     * 判断是否所有节点都满足 isNodeSelectable
     */
    private boolean allNodesEligible() {
        // Every node must pass isNodeSelectable; an empty list returns true.
        boolean value = true;
        for (TNode node : courseNodes) {
            if (!isNodeSelectable(node)) {
                value = false;
            }
        }
        return value;
    }

    /**
     * 设置同级节点的选择状态
     */
    private void setChildrenChecked(TNode node, boolean isSelected) {
        List<TNode> siblingNodes = this.getSiblingNodes(node);
        if (siblingNodes == null) return;
        for (TNode n : siblingNodes) {
            // When selecting, a sibling with children is checked only if each child has state 0 or
            // above or is selectable; the first sibling that fails ends the loop, so later
            // siblings stay as they were.
            if (isSelected) {
                List<TNode> childNodes = getChildNodes(n);
                if (childNodes != null) {
                    boolean value = true;
                    for (TNode childNode : childNodes) {
                        if (!(getNodeDownloadState(childNode) >= 0) && !isNodeSelectable(childNode)) {
                            value = false;
                            break;
                        }
                    }
                    if (value) {
                        setMatchingNodeChecked(n, isSelected);
                    } else {
                        return;
                    }
                } else {
                    setMatchingNodeChecked(n, isSelected);
                }
            } else {
                setMatchingNodeChecked(n, isSelected);
            }

        }
    }

    /**
     * 设置节点及其关联节点的选择状态
     */
    private void setNodeGroupChecked(TNode node, boolean isSelected) {
        // Related nodes are matched by id against courseNodes, so the flag lands on the instance
        // the adapter shows rather than on the object getRelatedNodes returned; that list is
        // iterated without a null check.
        setNodeSelected(node, isSelected);
        List<TNode> relatedNodes = getRelatedNodes(node);
        for (TNode childNode : relatedNodes) {
            for (TNode n : courseNodes) {
                if (getNodeId(n) == getNodeId(childNode)) {
                    setNodeSelected(n, isSelected);
                    break;
                }
            }
        }
    }

    private void setMatchingNodeChecked(TNode node, boolean isSelected) {
        if (node == null) {
            return;
        }
        for (TNode n : courseNodes) {
            // Only the first courseNodes entry with a matching id is changed, so duplicate ids
            // leave later entries untouched.
            if (getNodeId(n) == getNodeId(node)) {
                setNodeSelected(n, isSelected);
                break;
            }
        }
    }

    /**
     * 判断某个节点的父节点下的关联节点是否都已选中
     */
    private boolean isParentFullySelected(TNode node) {
        if (node == null) {
            return false;
        }
        TNode parentNode = getParentNode(node);
        if (parentNode == null) {
            return false;
        }
        // The break only leaves the inner loop, so every related node is still checked; a parent
        // with no related nodes counts as fully selected.
        List<TNode> relatedNodes = getRelatedNodes(parentNode);
        boolean value = true;
        for (TNode childNode : relatedNodes) {
            for (TNode n : courseNodes) {
                if (getNodeId(childNode) == getNodeId(n)) {
                    if (!(getNodeDownloadState(childNode) >= 0) && !isNodeSelectable(childNode)) {
                        value = false;
                        break;
                    }
                }
            }
        }
        return value;
    }


    public abstract List<TNode> getChildNodes(TNode n);

    public abstract TNode getParentNode(TNode n);


    public abstract List<TNode> getSiblingNodes(TNode node);

    public abstract int getNodeType(TNode node);

    /**
     * Values are compared against DownLoadTaskState.COMPLETE.value and against the thresholds 0
     * and 1 used in refreshSelection and the eligibility checks.
     */
    public abstract int getNodeDownloadState(TNode cv);

    public abstract void setNodeSelected(TNode cv, boolean state);

    public abstract boolean isNodeSelectable(TNode cv);

    public abstract long getNodeSize(TNode cv);

    /**
     * Ids are compared with == on the primitive long, and these comparisons are how nodes from
     * other lists are found in courseNodes.
     */
    public abstract long getNodeId(TNode node);


    public abstract List<TNode> getRelatedNodes(TNode tmpNode);

}
