/*
 * Shows one course module as an expandable node tree and lets the user play videos, join live
 * replays, open documents or web nodes, switch option nodes, and download nodes singly or in a
 * multi-select batch. onCreate reads the intent extras, builds the tree adapter, creates the
 * presenters and starts loading. Results come back through handleMessage keyed by event.what; each
 * node list that arrives replaces nodeList, the inherited nodes field and the adapter items, and
 * then the tree is expanded to the last studied node. Download listener callbacks and presenter
 * messages write into the same ChuGuoNode objects the adapter draws. readIntentExtras must run
 * before initRecyclerView and initPresenters, because both read currentModule and processPresenter
 * is used right after it is created.
 */
package com.ixleria.android.chuguo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.BaseDownloadNodeActivity;
import com.ixleria.android.chuguo.ChuGuoCoursePresenter;
import com.ixleria.android.chuguo.ChuGuoDownloadPresenter;
import com.ixleria.android.chuguo.ChuGuoLoader;
import com.ixleria.android.chuguo.ChuGuoLoaderImpl;
import com.ixleria.android.chuguo.ChuGuoPresenter;
import com.ixleria.android.chuguo.ChuGuoPresenterImpl;
import com.ixleria.android.chuguo.adapter.NodeTreeAdapter;
import com.ixleria.android.chuguo.batchdownload.node.ChuGuoNodePresenter;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.chuguo.model.ChuGuoProcessResponse;
import com.ixleria.android.chuguo.play.ChuGuoFullPlayActivity;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.DownLoadPresenter;
import com.ixleria.android.course.adapter.CourseNodeAdapter;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.libattachment.ui.DocumentMainActivity;
import com.ixleria.android.live_calendar.CoachPageLauncher;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.ChuGuoModule;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.treeadapter.util.TreeNodeUtils;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.SelectMenuPop;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.download.UmengTracker;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activity built on BaseDownloadNodeActivity, whose Object-typed hooks are all bridged to
 * ChuGuoNode-typed methods here. It is also the MVP view for four presenters, the tree adapter's
 * click listener and a global download listener, so every state change lands in this one activity.
 */
@NBSInstrumented
public class ChuGuoCourseNodeActivity1 extends BaseDownloadNodeActivity
        implements CourseNodeAdapter.NodeClickListener, MvpView, TreeAdapter.OnLeafNodeClickListener, DownloadListener {
    /**
     * 切换选项后需要定位的节点 ID
     */
    private long selectedOptionNodeId;
    /**
     * Loader that only requests the course once in initPresenters; its results are handled by
     * handleMessage like the others.
     */
    private ChuGuoLoader coursePresenter;
    /**
     * Loads the course, recommendations and progress. onDestroy sets it to null, so later callers
     * such as onResume check for null first.
     */
    private ChuGuoPresenter processPresenter;
    private SharkModel sharkModel;
    private long sessionStartTime;
    /**
     * True between an option switch and the arrival of the next node list (message 10013); while
     * it is true, getLastNodeId returns selectedOptionNodeId instead of lastNodeId.
     */
    private boolean optionSelected = false;
    /**
     * Read from the intent. When true, the adapter hides progress and onResume reloads progress
     * through processPresenter.
     */
    protected boolean intimateSimpleType = false;
    /**
     * Overwritten from the intent extra in readIntentExtras and passed to the adapter.
     */
    protected int moduleId = -1;

    /**
     * 最新数据
     */
    private ChuGuoCourseResponse courseResponse;
    /**
     * Set by message 3 and consumed by the next message 10002, so a recommendation that arrives
     * before the course data is shown only once that data is present.
     */
    private boolean hasPendingRecommend = false;
    private String recommendHead = "";
    private String recommendId = "";
    /**
     * 用于跟踪用户点击的 H5 节点，以便 onResume 时刷新进度。
     */
    private ChuGuoNode pendingWapNode;
    private RelativeLayout editLayout;
    private LinearLayout multiChooseBottomBar;
    private TextView selectAllText;
    private TextView selectCountText;
    private TextView selectedSizeText;
    private Button confirmButton;
    /**
     * Map read from the intent. It decides whether a node type is supported, builds web URLs and
     * is passed on to the player.
     */
    private Map<String, String> leafNodeUrlDefs;
    private DownLoadPresenter<ChuGuoNode> nodeDownloader;
    /**
     * The same instance is also assigned to the inherited nodeAdapter, so base-class selection
     * logic and this class update one adapter.
     */
    private NodeTreeAdapter adapter;
    /**
     * Starts as the intent's copy and is replaced by the matching module from each course response
     * in applyCourseResponse.
     */
    private ChuGuoModule currentModule;
    /**
     * Top-level nodes of the current module; children are reached through getChildren. The
     * reference is replaced on each load and option switch and is mirrored into the inherited
     * nodes field each time.
     */
    private List<ChuGuoNode> nodeList = new ArrayList<>();
    private ChuGuoCoursePresenter chuGuoCoursePresenter;

    /**
     * The bridge methods from here down cast Object to ChuGuoNode and delegate, so the base class
     * must only pass nodes taken from this activity's lists, or a ClassCastException follows.
     */
    @Override
    protected void openNode(Object node) {
        openNodeByType((ChuGuoNode) node);
    }

    @Override
    public void setChecked(Object node, boolean isChecked) {
        setNodeSelected((ChuGuoNode) node, isChecked);
    }

    @Override
    protected void playLiveNode(Object node) {
        requestLivePlay((ChuGuoNode) node);
    }

    @Override
    public int sendNodeDownloadMessage(Object node) {
        return getNodeType((ChuGuoNode) node);
    }

    @Override
    public long getNodeSize(Object node) {
        return getDownloadSize((ChuGuoNode) node);
    }

    @Override
    public int getDownloadState(Object node) {
        return getDownloadState((ChuGuoNode) node);
    }

    @Override
    public boolean isSelectable(Object node) {
        return isSelectable((ChuGuoNode) node);
    }

    @Override
    public List getChildNodes(Object node) {
        return getChildrenOf((ChuGuoNode) node);
    }

    @Override
    public Object getParentNode(Object node) {
        return getParentOf((ChuGuoNode) node);
    }

    @Override
    public long getNodeId(Object node) {
        return getNodeIdOf((ChuGuoNode) node);
    }

    @Override
    public List getSiblingNodes(Object node) {
        return getJuniorsOf((ChuGuoNode) node);
    }

    @Override
    public List getSubNodes(Object node) {
        return getEldersOf((ChuGuoNode) node);
    }

    @Override
    public boolean isUnavailable(Object node) {
        return isNodeSelected((ChuGuoNode) node);
    }

    @Override
    public void onBtnDownLoadClick(Object node) {
        downloadNode((ChuGuoNode) node);
    }

    @Override
    public void onBtnDownLoadClick(Object node, boolean downLoadAll) {
        startDownLoadChecked((ChuGuoNode) node, downLoadAll);
    }

    @Override
    public void onBtnOptionClick(Object node) {
        showOptionMenu((ChuGuoNode) node);
    }

    @Override
    public void onCheckedChanged(boolean isChecked, Object node) {
        onNodeCheckedChanged(isChecked, (ChuGuoNode) node);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras fill currentModule and leafNodeUrlDefs, the adapter needs
        // both, and processPresenter only exists after initPresenters.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initRecyclerView();
        initPresenters();
        processPresenter.loadCourse(AppPreferences.getUserId(),
                currentModule.getUserProductId(), currentModule.productId,
                currentModule.orderNo, false);

        // Registered for the activity's lifetime and removed in onDestroy; until then, every
        // download event goes to refreshNodeState.
        DownloadManager3.getInstance(this).addDownloadListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Clears the selection flags on selected nodes and on every chapter node in nodeList. Only
     * nodes directly in nodeList are visited; selectedNodes is then emptied and the normal toolbar
     * comes back.
     */
    public void exitMultiSelect() {
        for (ChuGuoNode node : nodeList) {
            if (selectedNodes.contains(node) || getNodeType(node) == CourseNodeTypeEnum.JIEDIAN.value) {
                node.selectModel.isSelect = false;
            }
        }
        selectAllText.setText(getString(R.string.select_all));
        selectedNodes.clear();
        mToolbar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(editLayout, View.GONE);
        multiChooseBottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.GONE);
        adapter.setEditMode(false);
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves multi-select; a second back press closes the activity.
        if (adapter.isEditMode()) {
            exitMultiSelect();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Videos and chapters are always selectable. A live node is selectable only when it has
     * attachments, its live status is 3 and replay is supported; for example, a live node with
     * null attachments returns false. Every other type returns false.
     */
    public boolean isSelectable(ChuGuoNode node) {
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            return true;
        }
        if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            Attachment model = node.getAttachments();
            if (model == null) {
                return false;
            }
            // 直播节点需状态为 3 且支持回放才可下载
            if (LiveRoomLauncher.getAttachmentLiveStatus(model) == 3 && model.isSupportReplay()) {
                return true;
            }
        }
        return node.getType() == CourseNodeTypeEnum.JIEDIAN.value;
    }

    @Override
    public void initView() {
        // batchPresenter is an inherited field and gets this activity as its view before any
        // button can trigger it.
        batchPresenter = new ChuGuoNodePresenter();
        batchPresenter.attachView(this);
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        multiChooseBottomBar = (LinearLayout) findViewById(com.ixleria.android.cg.R.id.ll_multi_choose_btm_bar);
        TextView cancelEditText = (TextView) findViewById(R.id.tv_edit_cancel);
        TextView downLoadManagerText = (TextView) findViewById(R.id.tv_download_manager);
        selectAllText = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_all);
        selectCountText = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_count);
        selectedSizeText = (TextView) findViewById(com.ixleria.android.cg.R.id.txt_show);
        confirmButton = (Button) findViewById(com.ixleria.android.cg.R.id.btnConfirm);
        downLoadManagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                getCommonPperation().openPage(DownLoadManagerActivity.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                exitMultiSelect();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // The label text itself holds the toggle state: it reads attach_select_all when
                // the next tap selects everything and select_nothing when the next tap clears
                // everything.
                if (getString(R.string.attach_select_all).equals(selectAllText.getText())) {
                    selectAllText.setText(getString(R.string.select_nothing));
                    checkAllNodes(true);
                } else {
                    selectAllText.setText(getString(R.string.attach_select_all));
                    checkAllNodes(false);
                }
                // Edit mode is reasserted and the summary recomputed so the counts and confirm
                // button match the new selection.
                adapter.setEditMode(true);
                refreshSelection();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // Each early return calls onClickEventExit itself, because the closing call at the
                // end of the handler is skipped on those paths.
                if (!checkDownloadEnvironment()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                if (!AppUtils.isStorageInsufficient(totalSize, availableSpace)) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string.no_cache_space_and_retry), getString(R.string.dialog_know));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // When seasonId is positive, the selection is rebuilt from the base class's
                // getSelectedNodes before finished items are removed.
                if (seasonId > 0) {
                    selectedNodes = getSelectedNodes();
                }
                // Nodes that are already downloaded are dropped first, so selecting only finished
                // nodes leaves an empty list and shows the add-download tip.
                removeCompleted();
                if (selectedNodes.size() == 0) {
                    getCommonPperation().showToast(getString(R.string.add_download_tip));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Downloads start at once on Wi-Fi or when the user allows mobile-data downloads.
                // Otherwise the free-data preference starts them with a tip, and without it the
                // non-Wi-Fi prompt is shown and nothing starts here.
                boolean isDownloadIn4GOnly = AppPreferences.isDownloadFor2g3g4g();
                if (isDownloadIn4GOnly || AppUtils.isWifiActive()) {
                    startDownload();
                } else {
                    boolean isFreeFlux = AppPreferences.isLiantongFree();
                    if (isFreeFlux) {
                        IxleriaApp.toast(getString(R.string.free_4g_tip));
                        startDownload();
                    } else {
                        DialogManger.NonWifiDownLoadPrompt(getContext());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 进入下载全部界面
     */
    public void enterMultiSelect() {
        // The summary is refreshed before edit mode is switched on, so the bottom bar shows
        // current counts as soon as it appears.
        mToolbar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mToolbar, View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
        multiChooseBottomBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.VISIBLE);
        refreshSelection();
        adapter.setEditMode(true);
    }

    @Override
    protected void startDownload() {
        // After the base class queues the downloads, selected nodes are marked WAIT locally so the
        // rows show the queued state before any listener event arrives. It then leaves edit mode
        // like exitMultiSelect, but selectedNodes and the node flags are not cleared here.
        super.startDownload();
        for (ChuGuoNode node : nodeList) {
            if (selectedNodes.contains(node)) {
                node.downLoadState = DownLoadTaskState.WAIT.value;
            }
        }
        selectAllText.setText(getString(R.string.select_all));
        mToolbar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(editLayout, View.GONE);
        multiChooseBottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.GONE);
        adapter.setEditMode(false);
    }

    @Override
    public void showSummary(int selectedCount, long selectedSize, long otherSizes) {
        selectCountText.setText(String.format(getString(R.string.select_count), selectedCount));
        if (selectedNodes.size() > 0) {
            if (selectedSize > otherSizes) {
                selectedSizeText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_ff7e96));
                selectedSizeText.setText(String.format(getString(R.string.selected_not_available), StorageUtils.formatFileSize(selectedSize)));
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            } else {
                selectedSizeText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
                selectedSizeText.setText(String.format(getString(R.string.selected_and_available), StorageUtils.formatFileSize(selectedSize), StorageUtils.formatFileSize(otherSizes)));
                confirmButton.setAlpha(1.0f);
                confirmButton.setEnabled(true);
            }
        } else {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
            selectedSizeText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
            selectedSizeText.setText(String.format(getString(R.string.available_space), StorageUtils.formatFileSize(otherSizes)));
        }
    }

    /**
     * The base class updates the selection first; the label then shows select_nothing when
     * allNodesDone reports everything chosen, so the next select-all tap clears the selection.
     */
    public void onNodeCheckedChanged(boolean isChecked, ChuGuoNode node) {
        super.onCheckedChanged(isChecked, node);
        if (allNodesDone()) {
            selectAllText.setText(getString(R.string.select_nothing));
        } else {
            selectAllText.setText(getString(R.string.attach_select_all));
        }
        adapter.setEditMode(true);
        refreshSelection();
    }

    public long getNodeIdOf(ChuGuoNode node) {
        return node.getNodeId();
    }

    public List<ChuGuoNode> getJuniorsOf(ChuGuoNode node) {
        return node.getJuniors();
    }

    public List<ChuGuoNode> getEldersOf(ChuGuoNode node) {
        return node.getElders();
    }

    /**
     * Chapters always take the flag. A video with downLoadState of 0 or more, or a live node with
     * 1 or more, keeps its flag unchanged, and so does any node that isSelectable rejects. For
     * example, a video with state -1 can be checked, but one with state 0 cannot.
     */
    public void setNodeSelected(ChuGuoNode node, boolean isChecked) {
        if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            node.selectModel.isSelect = isChecked;
        } else {
            if (node.getType() == CourseNodeTypeEnum.VIDEO.value && node.downLoadState >= 0) {
                return;
            }
            if (node.getType() == CourseNodeTypeEnum.LIVE.value && node.downLoadState >= 1) {
                return;
            }
            if (!isSelectable(node)) {
                return;
            }
            node.selectModel.isSelect = isChecked;
        }
    }

    public boolean isNodeSelected(ChuGuoNode node) {
        return node.selectModel.isSelect;
    }

    public int getNodeType(ChuGuoNode node) {
        return node.getType();
    }

    /**
     * For a replayable live node, the attachment's video size is used instead of the node's own
     * size. If the attachment is missing or not replayable, it falls back to node.getVideoSize().
     */
    public long getDownloadSize(ChuGuoNode node) {
        if (getNodeType(node) == CourseNodeTypeEnum.LIVE.value) {
            Attachment model = node.getAttachments();
            if (model != null && LiveRoomLauncher.getAttachmentLiveStatus(model) == 3 && model.isSupportReplay()) {
                return model.getVideoSize();
            }
        }
        return node.getVideoSize();
    }

    public List<ChuGuoNode> getChildrenOf(ChuGuoNode node) {
        return node.getChildren();
    }

    public ChuGuoNode getParentOf(ChuGuoNode node) {
        return node.getParent();
    }

    public int getDownloadState(ChuGuoNode node) {
        return node.downLoadState;
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // When the user comes back to this screen, it asks again for recommendations and lets the
        // presenter refresh course state on the current node list.
        refreshProcess();
        if (chuGuoCoursePresenter != null) {
            chuGuoCoursePresenter.refushCourseState(currentModule, nodeList);
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    private void readIntentExtras() {
        // getExtras() must not be null. A missing lastNodeId reads as 0, which the rest of the
        // class treats as meaning no last node.
        sharkModel = (SharkModel) getIntent().getExtras().getSerializable("sharkModel");
        lastNodeId = getIntent().getExtras().getLong("lastNodeId");
        intimateSimpleType = getIntent().getExtras().getBoolean("intimateSimpleType");
        moduleId = getIntent().getExtras().getInt("moduleId");
        currentModule = (ChuGuoModule) getIntent().getExtras().getSerializable("currentModule");
        leafNodeUrlDefs = (Map<String, String>) getIntent().getExtras().getSerializable("leafNodeUrlDefs");
    }

    private void initPresenters() {
        // The loading indicator stays up until message 10002 is handled.
        showLoading();
        coursePresenter = new ChuGuoLoaderImpl();
        coursePresenter.attachView(this);
        coursePresenter.loadCourse(AppPreferences.getUserId(), currentModule.getUserProductId());

        chuGuoCoursePresenter = new ChuGuoCoursePresenter();
        chuGuoCoursePresenter.attachView(this);
        nodeDownloader = new ChuGuoDownloadPresenter();
        nodeDownloader.attachView(this);
        processPresenter = new ChuGuoPresenterImpl();
        processPresenter.attachView(this);
    }

    /**
     * setTitle reads currentModule, so readIntentExtras must already have run. The adapter starts
     * with the same list object as nodeList, and later loads replace it through updateItems.
     */
    private void initRecyclerView() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        getCommonPperation().setTitle(currentModule.getName());

        recyclerView = (RecyclerView) findViewById(R.id.recycle_course);
        adapter = new NodeTreeAdapter(getContext(), moduleId, nodeList, leafNodeUrlDefs);
        nodeAdapter = adapter;
        adapter.setListener(this);
        adapter.setNodeClickListener(this);
        adapter.setOnLeafNodeClickListener(this);

        recyclerView.setHasFixedSize(true);
        adapter.setShowProgress(!intimateSimpleType);
        recyclerView.setLayoutManager(new TryCatchLayoutManager(this));
        recyclerView.setAdapter(adapter);
        MarginDividerDecoration decoration = new MarginDividerDecoration.Builder(this)
                .setColorResId(R.color.gray3)
                .setMargin(0).setMarginProvider(adapter).showLastDivider().build();
        recyclerView.addItemDecoration(decoration);
        // With no item animator, the frequent row refreshes from download progress redraw without
        // change animations.
        recyclerView.setItemAnimator(null);
    }

    /**
     * 沿首个节点逐层向下，找到第一个非章节节点，记为最后学习节点并展开，返回其 ID。
     */
    private long findFirstPlayableNodeId(List<ChuGuoNode> nodeList) {
        for (ChuGuoNode node : nodeList) {
            if (node.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                lastNodeId = node.getNodeId();
                expandToLastNode(false);
                return lastNodeId;
            } else {
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    return findFirstPlayableNodeId(node.getChildren());
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu has one batch-download item; its icon is swapped in and its title cleared so
        // only the icon shows.
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        MenuItem item = menu.findItem(R.id.action_download_edit);
        item.setIcon(R.drawable.icon_piliangxiazai_toumingdi_baise);
        item.setTitle("");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // The batch-download item opens multi-select and records a tracking event; any other item
        // goes to the base class.
        if (item.getItemId() == R.id.action_download_edit) {
            enterMultiSelect();
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "download_batch");
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        } else {
            boolean handled = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(handled));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return handled;
        }
    }

    /**
     * Runs only after a course response has arrived, since the module IDs come from that response.
     */
    private void refreshProcess() {
        if (courseResponse != null && courseResponse.getObj() != null && courseResponse.getObj().getModules() != null) {
            processPresenter.loadRecommend(buildModuleIds());
        }
    }

    /**
     * Joins every module's course ID with commas and trims the trailing comma. For example,
     * modules with course IDs 11 and 12 give "11,12", and an empty module list gives "".
     */
    private String buildModuleIds() {
        if (courseResponse == null || courseResponse.getObj() == null || courseResponse.getObj().getModules() == null) {
            return "";
        }
        StringBuilder moduleIds = new StringBuilder();
        for (ChuGuoModule module : courseResponse.getObj().getModules()) {
            moduleIds.append(module.getCourseId() + ",");
        }
        if (moduleIds.length() == 0) {
            return "";
        }
        return moduleIds.toString().substring(0, moduleIds.toString().length() - 1);
    }

    @Override
    public void toast(String resId) {
        BaseApplication.toast(resId);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void handleMessage(Message2 event) {
        // Presenter results arrive here keyed by event.what; codes that are not listed are
        // ignored.
        switch (event.what) {
            case 10002:
                //获取出国章节数据成功
                hideLoading();
                ChuGuoCourseResponse courseResponse = (ChuGuoCourseResponse) event.obj;
                // A response with no modules is ignored, so the earlier courseResponse and node
                // list stay in place, but the loading indicator has already been hidden.
                if (courseResponse == null || courseResponse.getObj() == null || courseResponse.getObj().getModules() == null) {
                    return;
                }
                this.courseResponse = courseResponse;
                applyCourseResponse(courseResponse);
                // A recommendation stored by message 3 is shown only now, once course data exists;
                // confirming it sends recommendId back through updateRecommend.
                if (hasPendingRecommend) {
                    hasPendingRecommend = false;
                    new NormalDialog.Builder().setMode(NormalDialog.POSITIVE)
                            .setMessage(getString(R.string.push_recommend_head) + "\n" + recommendHead)
                            .setPositiveText(getString(R.string.video_know))
                            .setMessageGravity(Gravity.LEFT)
                            .setPositiveClickListener(new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View v) {
                                    NBSActionInstrumentation.onClickEventEnter(v, this);
                                    TrackEventHelper.trackOnClick(v);
                                    VdsAgent.onClick(this, v);
                                    processPresenter.updateRecommend(recommendId);
                                    NBSActionInstrumentation.onClickEventExit();
                                }
                            }).build(this).show();
                }
                break;
            case 3:
                // arg1 is cast straight to String. The text and ID wait here until the next 10002
                // message.
                recommendHead = (String) event.obj;
                recommendId = (String) event.arg1;
                hasPendingRecommend = true;
                break;
            case 10013:
                // The presenter hands back the processed node list; it replaces nodeList and
                // nodes, and the highlight, selection summary and rows are updated while keeping
                // the current edit mode.
                nodeList = (List<ChuGuoNode>) event.obj;
                nodes = nodeList;
                adapter.setSelectedId(lastNodeId);
                refreshSelection();
                adapter.updateItems(nodeList, adapter.isEditMode());

                // 定位到上次学习的节点，找不到时定位到第一个可学习节点
                if (lastNodeId != 0 && containsNodeId(nodeList, lastNodeId)) {
                    expandToLastNode(true);
                } else {
                    findFirstPlayableNodeId(nodeList);
                }
                // Cleared only after positioning, because expandToLastNode reads getLastNodeId,
                // which returns selectedOptionNodeId only while this flag is true.
                optionSelected = false;
                break;
            case 10075:
                // Progress for the web node opened last; it is applied only if pendingWapNode is
                // still set.
                WapNodeProcessResponse.WebNodeProcessBean nodeProcessBean = (WapNodeProcessResponse.WebNodeProcessBean) event.obj;
                applyWapProcess(nodeProcessBean);
                break;
            case 10081:
                if (adapter != null && adapter instanceof NodeTreeAdapter) {
                    ChuGuoProcessResponse processResponse = (ChuGuoProcessResponse) event.obj;
                    // The progress response is passed to the adapter as a whole, and the adapter
                    // applies it to its rows.
                    adapter.updateProgress(processResponse);
                }
                break;
            case 10044:
                // The prompt is shown once per user product; the preference is turned off right
                // after showing it.
                if (AppPreferences.isShowSelectedTeacherProgressNotice(currentModule.getUserProductId())) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string.show_selected_teacher_progress_promt),
                            Gravity.START, getString(R.string.dialog_know));
                    AppPreferences.setShowSelectedTeacherProgressNotice(false, currentModule.getUserProductId());
                }
                break;
        }
    }

    /**
     * Looks for the pending web node among the top-level nodes by both node ID and course ID,
     * copies in its progress, description and status, and records it as last learning.
     * pendingWapNode is cleared whether or not a match was found, so each click gets one update.
     */
    private void applyWapProcess(WapNodeProcessResponse.WebNodeProcessBean nodeProcess) {
        if (pendingWapNode == null || nodeList == null) {
            return;
        }
        for (ChuGuoNode node : nodeList) {
            if (pendingWapNode.getNodeId() == node.getNodeId() && pendingWapNode.getCourseId() == node.getCourseId()) {
                node.setProcessDesc(nodeProcess.getProcessDesc());
                node.studyProcess = nodeProcess.getProcess();
                node.status = nodeProcess.getStatus();
                saveLastLearning(node);
                adapter.notifyDataSetChanged();
                break;
            }
        }
        pendingWapNode = null;
    }

    /**
     * Swaps currentModule for the module in the response with the same course ID and copies the
     * order, product and user-product IDs from sharkModel onto it. With no match, the intent's
     * module is kept. Its nodes then become nodeList and are handed to the presenter for
     * processing.
     */
    public void applyCourseResponse(ChuGuoCourseResponse courseResponse) {
        for (ChuGuoModule module : courseResponse.getObj().getModules()) {
            if (currentModule.getCourseId() == module.getCourseId()) {
                currentModule = module;
                currentModule.orderNo = sharkModel.getOrderNo();
                currentModule.productId = sharkModel.getProductId();
                currentModule.setUserProductId(sharkModel.getUserProductId());
            }
        }
        nodeList = currentModule.getNodes();
        nodes = nodeList;
        chuGuoCoursePresenter.getNodeList(currentModule, nodeList, true, false);
    }

    /**
     * Searches depth-first, but only non-chapter nodes are compared by ID; a chapter is only
     * searched through its children. For example, an ID that belongs to a chapter is never found.
     */
    private boolean containsNodeId(List<ChuGuoNode> nodeList, long selectedNodeId) {
        for (ChuGuoNode entity : nodeList) {
            if (entity.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                if (selectedNodeId == entity.getNodeId()) {
                    return true;
                }
            } else {
                if (entity.getChildren() != null && entity.getChildren().size() > 0) {
                    if (containsNodeId(entity.getChildren(), selectedNodeId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An ID of 0 means there is nothing to position on. The collected path is walked from its last
     * entry to its first, and the visible tree is fetched again on each step because expanding a
     * node inserts rows and shifts positions. Collapsed nodes on the path are expanded, and the
     * leaf is scrolled to only when needScroll is true. Any exception ends positioning quietly and
     * can leave the tree partly expanded.
     */
    protected void expandToLastNode(boolean needScroll) {
        long lastLearningNodeId = getLastNodeId();
        if (lastLearningNodeId == 0) {
            return;
        }
        try {
            TreeNode leafNode = TreeNodeUtils.findNodeById(adapter.getNodeTree(), lastLearningNodeId);
            ArrayList<TreeNode> nodeList = new ArrayList<>();
            TreeNodeUtils.collectPath(nodeList, leafNode);
            outer:
            for (int currentItemIndex = nodeList.size() - 1; currentItemIndex >= 0; currentItemIndex--) {
                List<TreeNode> nodeTree = adapter.getNodeTree();
                for (int position = 0, treeSize = nodeTree.size(); position < treeSize; position++) {
                    TreeNode node = nodeTree.get(position);
                    if (node.getId() != nodeList.get(currentItemIndex).getId()) {
                        continue;
                    }
                    if (node.isLeaf() && needScroll) {
                        scrollToPosition(position);
                        break outer;
                    }
                    if (!node.isExpanded()) {
                        adapter.expand(node, position);
                    }
                    break;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A row that is already visible is scrolled by its child view's top so it lines up with the
     * top of the list. For example, with rows 5 to 12 visible and target 8, child index 3 is used.
     * Rows outside the visible range use scrollToPosition.
     */
    private void scrollToPosition(int position) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstVisibleItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVisibleItem) {
            int top = recyclerView.getChildAt(position - firstVisibleItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * After an option switch this returns the ID of the new option node, so the reload positions
     * on it instead of the older lastNodeId.
     */
    public long getLastNodeId() {
        if (optionSelected) {
            return selectedOptionNodeId;
        } else {
            return lastNodeId;
        }
    }

    @Override
    protected void onDestroy() {
        // Only processPresenter is detached and cleared here. Removing the listener matches the
        // registration in onCreate.
        super.onDestroy();

        if (processPresenter != null) {
            processPresenter.detachView();
            processPresenter = null;
        }
        DownloadManager3.getInstance(this).removeDownloadListener(this);
    }

    @Override
    public void onLeafNodeClick(View view, TreeNode node, int position) {
        // The tree node's data must be a ChuGuoNode.
        handleNodeClick((ChuGuoNode) node.getData());
    }

    @Override
    public void onLeafNodeLongClick(View view, TreeNode node, int position) {
    }

    public void downloadNode(ChuGuoNode node) {
        startDownLoadChecked(node, false);
    }

    /**
     * needDown skips only the network-type check; the network, storage and directory checks in
     * checkDownloadEnvironment still run. On mobile data without the user's permission, the
     * free-data preference starts the download with a tip, and otherwise the non-Wi-Fi prompt is
     * shown.
     */
    public void startDownLoadChecked(ChuGuoNode node, boolean needDown) {
        if (node == null) {
            return;
        }
        if (!checkDownloadEnvironment()) {
            return;
        }
        boolean isDownloadIn4GOnly = AppPreferences.isDownloadFor2g3g4g();
        if (needDown || isDownloadIn4GOnly || AppUtils.isWifiActive()) {
            toggleDownLoad(node);
        } else {
            boolean isFreeFlux = AppPreferences.isLiantongFree();
            if (isFreeFlux) {
                IxleriaApp.toast("当前免流量，请放心下载");
                toggleDownLoad(node);
            } else {
                DialogManger.NonWifiDownLoadPrompt(getContext());
            }
        }
    }

    /**
     * State -1 (no task), paused or error starts a download and marks the node WAIT locally;
     * waiting or started pauses it and marks it PAUSED; complete does nothing. Any other state is
     * left as it is, and the whole list is redrawn in every case.
     */
    public void toggleDownLoad(ChuGuoNode node) {
        if (node.downLoadState == -1 || node.downLoadState == DownLoadTaskState.PAUSED.value ||
                node.downLoadState == DownLoadTaskState.ERROR.value) {
            nodeDownloader.startDownLoad(node);
            node.downLoadState = DownLoadTaskState.WAIT.value;
        } else if (node.downLoadState == DownLoadTaskState.COMPLETE.value) {
            // 已下载完成，不做处理
        } else if (node.downLoadState == DownLoadTaskState.WAIT.value || node.downLoadState == DownLoadTaskState.STARTED.value) {
            nodeDownloader.pauseDownLoad(node);
            node.downLoadState = DownLoadTaskState.PAUSED.value;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A node with no option group opens no menu. The popup lists the option names in the group's
     * order, so a clicked position indexes straight into getOptions().
     */
    public void showOptionMenu(ChuGuoNode currentNode) {
        final OptionGroupModel optionGroup = currentNode.getOptionGroup();
        if (optionGroup == null) {
            return;
        }
        List<String> optionNames = new ArrayList<>();
        for (OptionGroupModel.OptionsBean optionModel : (List<OptionGroupModel.OptionsBean>) optionGroup.getOptions()) {
            optionNames.add(optionModel.getOptionName());
        }
        SelectMenuPop selectMenuPop = new SelectMenuPop(this, mToolbar, optionNames);
        selectMenuPop.setItemClickListener(new SelectMenuPop.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int position) {
                // Only top-level nodes are scanned for the group. If the group's current node
                // already has the chosen option's ID, the loop stops with optionedNode still null
                // and nothing changes. For example, with node ID 100 and options [100, 200],
                // choosing index 1 sets the node ID to 200, gives it a new list holding option
                // 200's children and keeps 100 as previousNodeId.
                ChuGuoNode optionedNode = null;
                long previousNodeId = 0L;
                // 先找到要变更的节点
                for (ChuGuoNode node : nodeList) {
                    if (node.getOptionGroup() == null) {
                        continue;
                    }
                    if (node.getOptionGroup().getGroupName().equals(optionGroup.getGroupName())) {
                        previousNodeId = node.getNodeId();
                        if (previousNodeId == ((OptionGroupModel.OptionsBean) optionGroup.getOptions().get(position)).getOptionNodeId()) {
                            break;
                        }
                        // 选中新节点
                        ((OptionGroupModel.OptionsBean) optionGroup.getOptions().get(position)).setSelected(true);
                        // Exactly one option in the shared group object is left selected, and the
                        // chosen one is selected.
                        for (int index = 0; index < optionGroup.getOptions().size(); index++) {
                            if (index == position) {
                                continue;
                            }
                            ((OptionGroupModel.OptionsBean) optionGroup.getOptions().get(index)).setSelected(false);
                        }
                        node.setNodeId(((OptionGroupModel.OptionsBean) optionGroup.getOptions().get(position)).getOptionNodeId());
                        List<ChuGuoNode> juniors = new ArrayList<>();
                        juniors.addAll(((OptionGroupModel.OptionsBean) optionGroup.getOptions().get(position)).getChildren());
                        node.setChildren(juniors);
                        optionedNode = node;
                        break;
                    }
                }
                if (optionedNode == null) {
                    return;
                }
                //替换选项节点以及子节点
                nodeList = currentModule.getNodes();
                nodes = nodeList;
                replaceOptionNode(optionedNode, nodeList);
                optionSelected = true;
                selectedOptionNodeId = optionedNode.getNodeId();
                reloadNodeList();
                chuGuoCoursePresenter.replaceChuGuoLocalOption(currentModule.getUserId(),
                        currentModule.getUserProductId(), currentModule.getModuleId(),
                        optionedNode.copyObject(), previousNodeId);
                chuGuoCoursePresenter.courseOptions(currentModule.getCourseId(), previousNodeId,
                        ((OptionGroupModel.OptionsBean) optionGroup.getOptions().get(position)).getOptionNodeId());
            }
        });
        selectMenuPop.show();
    }

    /**
     * Replaces the first node found whose option group has the same name and stops at that level.
     * Nodes without an option group are skipped together with their children, so the search goes
     * down only through nodes that have a group with a different name.
     */
    private void replaceOptionNode(ChuGuoNode child, List<ChuGuoNode> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            ChuGuoNode node = nodes.get(i);
            if (node.getOptionGroup() == null) {
                continue;
            }
            if (node.getOptionGroup().getGroupName().equals(child.getOptionGroup().getGroupName())) {
                nodes.set(i, child);
                return;
            }
            if (node.getChildren() != null) {
                replaceOptionNode(child, node.getChildren());
            }
        }
    }

    @Override
    protected boolean checkDownloadEnvironment() {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        }
        if (!StorageUtils.isStorageSufficient()) {
            getCommonPperation().showToast(getString(R.string.no_cache_space));
            return false;
        }
        if (!StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        }
        return true;
    }

    /**
     * Shows the tip text given by the adapter in a prompt with a single acknowledge button.
     */
    @Override
    public void onBtnDongTaiClick(String tip) {
        DialogManger.showPromptDialog(this, tip, getString(R.string.dialog_know));
    }

    /**
     * Sends the current module and nodeList to the presenter again, with the first flag false
     * where applyCourseResponse passes true.
     */
    private void reloadNodeList() {
        chuGuoCoursePresenter.getNodeList(currentModule, nodeList, false, false);
    }

    /**
     * 处理节点点击
     */
    public void handleNodeClick(final ChuGuoNode node) {
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            // 已下载的视频直接播放
            if (node.downLoadState == DownLoadTaskState.COMPLETE.value) {
                playVideoNode(node);
            } else {
                //  判断网络状态 视频类
                if (!AppUtils.isNetworkAvailable()) {
                    toast(getString(R.string.net_error));
                    return;
                }

                // On mobile data with the free-data preference, playback starts with mobile use
                // allowed. On Wi-Fi, or when playing over mobile data is allowed, it plays
                // normally. Otherwise a dialog asks first, and only Yes starts playback.
                if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                    startFullPlay(node, true);
                    return;
                } else {
                    if (AppPreferences.isPlayFor2g3g4g() || AppUtils.isWifiActive()) {
                        playVideoNode(node);
                    } else {
                        String message = getString(R.string.no_wifi_play_hint);
                        new NormalDialog.Builder()
                                .setMessage(message)
                                .setPositiveText(getString(R.string.dialog_yes))
                                .setNegativeText(getString(R.string.dialog_no))
                                .setPositiveClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        TrackEventHelper.trackOnClick(v);
                                        VdsAgent.onClick(this, v);
                                        startFullPlay(node, true);
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                })
                                .setNegativeClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View v) {
                                        NBSActionInstrumentation.onClickEventEnter(v, this);
                                        TrackEventHelper.trackOnClick(v);
                                        VdsAgent.onClick(this, v);
                                        // nothing to do
                                        NBSActionInstrumentation.onClickEventExit();
                                    }
                                })
                                .build(this)
                                .show();
                    }
                }
            }
            // The highlight and lastNodeId move to the clicked video even if the dialog is still
            // open or gets declined; only the no-network case returns before this.
            adapter.setSelectedId(node.getNodeId());
            lastNodeId = node.getNodeId();
            adapter.notifyDataSetChanged();
        } else if (node.getType() != CourseNodeTypeEnum.LIVE.value) {
            boolean isSupported = CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments());
            if (isSupported) {
                // Marking the node as current sets pendingWapNode, so the next onResume asks for
                // its updated state.
                markNodeAsCurrent(node);
                // Coach-service and document nodes first report last learning to the server, then
                // open their own screens; the other supported types open as web pages.
                if (node.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                    chuGuoCoursePresenter.uploadLastLearningNode("" + node.getCourseId(), node.isRecommend(), "" + node.getNodeId());
                    CoachPageLauncher.launchPage(node.status, this, sharkModel.getOrderNo(), sharkModel.getProductId(),
                            node.getAttachments().getServiceId(), node.getAttachments().getTopicId(), true);
                } else if (node.getType() == CourseNodeTypeEnum.DOCUMENT.value) {
                    chuGuoCoursePresenter.uploadLastLearningNode("" + node.getCourseId(), node.isRecommend(), "" + node.getNodeId());
                    DocumentMainActivity.launch(ChuGuoCourseNodeActivity1.this, sharkModel.getOrderNo(),
                            sharkModel.getProductId(), sharkModel.getUserProductId(), node.getNodeId(), node.getType());
                } else {
                    openNodeByType(node);
                }
            } else {
                toast(getString(R.string.not_support));
            }
        }
    }

    /**
     * Records the node as last studied and pending for a progress refresh, and highlights it.
     */
    private void markNodeAsCurrent(ChuGuoNode node) {
        lastNodeId = node.getNodeId();
        pendingWapNode = node;
        adapter.setSelectedId(node.getNodeId());
        adapter.notifyDataSetChanged();
    }

    private void playVideoNode(ChuGuoNode node) {
        startFullPlay(node, false);
    }

    /**
     * The playlist goes through the static BaseApplication.playLists instead of the bundle.
     * video_no_share is set to whether a share text exists. Without sharkModel, the ask icon,
     * product ID and order number are left out.
     */
    private void startFullPlay(ChuGuoNode node, boolean is3GP) {
        Bundle bundle = new Bundle();
        BaseApplication.playLists = buildPlayList(node);
        bundle.putLong("node_select_id", node.getNodeId());
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
        bundle.putBoolean("is_allow_3g4g", is3GP);
        bundle.putBoolean("video_no_share", !TextUtils.isEmpty(getShareText()));
        if (sharkModel != null) {
            bundle.putInt("showAskIcon", sharkModel.isDayiService() ? 1 : 0);
            bundle.putLong("PRODUCT_ID", sharkModel.getProductId());
            bundle.putString("ORDER_NO", sharkModel.getOrderNo());
        }
        bundle.putLong("COURSE_ID", node.getCourseId());
        bundle.putBoolean("isShowFavorite", true);
        bundle.putBoolean("isRecomend", node.isRecommend());
        Intent intent = new Intent(ChuGuoCourseNodeActivity1.this, ChuGuoFullPlayActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The recommend flag is passed into the URL as 1 or 0.
     */
    public void openNodeByType(ChuGuoNode node) {
        String url = CourseHelper.buildNodeUrl(
                leafNodeUrlDefs, node.getType(), node.getCourseId(),
                node.isRecommend() ? 1 : 0, node.getNodeId());
        openWebPage(url, node.getType());
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // pendingWapNode stays set until a 10075 message is applied, so each resume repeats this
        // request until then. Progress is reloaded only in simple mode and only while
        // processPresenter is still attached.
        super.onResume();
        if (pendingWapNode != null) {
            chuGuoCoursePresenter.refushWapNodeState("" + pendingWapNode.getCourseId(), "" + pendingWapNode.getNodeId());
        }
        if (processPresenter != null && intimateSimpleType) {
            processPresenter.loadProcess(AppPreferences.getUserId(), sharkModel.getUserProductId(), sharkModel.getProductId(), sharkModel.getOrderNo(), true);
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }


    /**
     * 获取直播播放参数
     */
    protected void requestLivePlay(ChuGuoNode entity) {
        if (entity.downLoadState == 5) {
            return;
        }
        chuGuoCoursePresenter.getLivePlayParam(entity.getAttachments().getConsumerType(), entity.getAttachments().getId(),
                1011, entity.getAttachments().getlType(),
                entity, sharkModel, sessionStartTime);
    }

    /**
     * Exam pages get the title "测试", the toolbar, the H5 title and the exam flag. Coach-service
     * pages get only the title "辅导服务". Wrap and HTML pages show the toolbar and H5 title with an
     * empty title. Every other type gets an empty title and no flags.
     */
    protected void openWebPage(String url, int nodeType) {
        String title = "";
        Bundle bundle = new Bundle();
        if (nodeType == CourseNodeTypeEnum.EXAM.value) {
            title = "测试";
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
            bundle.putBoolean("intent_key_is_exam", true);
        } else if (nodeType == CourseNodeTypeEnum.COACH_SERVICE.value) {
            title = "辅导服务";
        } else if (nodeType == CourseNodeTypeEnum.WORD_WRAP.value || nodeType == CourseNodeTypeEnum.HTML_PAGE.value) {
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
        }
        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
    }

    /**
     * The last-learning entry is always inserted locally; the study record with progress and
     * status is inserted only while a network is available. An empty progress description is
     * stored as "".
     */
    protected void saveLastLearning(ChuGuoNode node) {
        LastLearning learning = new LastLearning(AppPreferences.getUserId(), node.getUserProductId(),
                node.getCourseId(), 0, node.getNodeId());
        learning.setIsChuGuo(true);
        learning.insert();

        if (AppUtils.isNetworkAvailable()) {
            StudyRecordDataSource recordDataSource = new StudyRecordDataSource();
            StudyRecord studyRecord = new StudyRecord(AppPreferences.getUserId(), node.getUserProductId(), node.getCourseId(), 0,
                    node.getNodeId(), node.studyProcess, TextUtils.isEmpty(node.getProcessDesc()) ? "" : node.getProcessDesc());
            studyRecord.setStatus(node.status);
            recordDataSource.insert(studyRecord);
        }
    }

    /**
     * 以父节点为首，复制父节点下所有子节点组成播放列表
     */
    public List<ChuGuoNode> buildPlayList(ChuGuoNode mCurrentNode) {
        List<ChuGuoNode> playLists = new ArrayList<>();
        if (mCurrentNode.getParent() == null) {
            return playLists;
        }
        ChuGuoNode nodeBean = new ChuGuoNode();
        nodeBean.setName(mCurrentNode.getParent().getName());
        nodeBean.setNodeId(mCurrentNode.getParentId());
        nodeBean.setNodeType(1);
        playLists.add(nodeBean);
        for (ChuGuoNode childNode : mCurrentNode.getParent().getChildren()) {

            ChuGuoNode model = childNode.copyObject();
            model.setParent(nodeBean);
            model.setParentId(nodeBean.getNodeId());
            playLists.add(model);
        }
        if (playLists.size() == 0) {
            return playLists;
        }
        return playLists;
    }

    /**
     * Returns the stored share-times text only when sharkModel exists and the share status for its
     * order and product is 1; otherwise it returns "".
     */
    private String getShareText() {
        boolean shareFlag = sharkModel != null && AppPreferences.getShareStatus(sharkModel.getOrderNo(), sharkModel.getProductId()) == 1;
        if (shareFlag) {
            return AppPreferences.getShareTimes(sharkModel.getOrderNo(), sharkModel.getProductId());
        }
        return "";
    }

    @Override
    public void onWaiting(final IxleriaDownLoadInfo info) {
        refreshNodeState(info);
    }

    @Override
    public void onStarted(final IxleriaDownLoadInfo info) {
        refreshNodeState(info);
    }

    @Override
    public void onDownloadProgress(final IxleriaDownLoadInfo info) {
        refreshNodeState(info);
    }

    @Override
    public void onDownloadSpeed(final IxleriaDownLoadInfo info, final String speed) {

    }

    @Override
    public void onDownloadPaused(final IxleriaDownLoadInfo info) {
        refreshNodeState(info);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo info) {
        refreshNodeState(info);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo info, IxleriaDownloadException e) {
        refreshNodeState(info);
    }

    /**
     * Matches the top-level node with the same node ID and user product ID, then redraws only that
     * row. A percent of 0 leaves the previous value, so a WAIT event with nothing downloaded does
     * not reset a partly finished bar.
     */
    private void refreshNodeState(IxleriaDownLoadInfo info) {
        if (nodeList == null || adapter == null) {
            return;
        }
        for (ChuGuoNode node : nodeList) {
            if (info.getNodeId() == node.getNodeId() && node.getUserProductId() == info.getUserProductId()) {
                node.downLoadState = info.getState();
                int progress = DownloadUtils.calcPercent(
                        info.getDownloadedSize(), info.getTotalSize());
                if (progress != 0) {
                    node.downloadProcess = progress;
                }
                adapter.refreshItemById(node.getNodeId());
                break;
            }
        }
    }

    /**
     * Layout that holds the recycler, the edit header and the multi-select bottom bar looked up in
     * initView.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_chu_guo_node_layout;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Style hooks for the base activity: light status-bar text, an immersive bar and no extra
     * toolbar-height adjustment.
     */
    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press for analytics and leaves the handling to the base class.
        NBSActionInstrumentation.onKeyDownAction( keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        // Start and stop are reported to the app-state monitor around the normal lifecycle calls.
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
