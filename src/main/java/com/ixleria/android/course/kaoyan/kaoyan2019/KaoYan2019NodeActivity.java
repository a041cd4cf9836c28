/*
 * Shows one course's node tree, lets the user open or play its nodes, and downloads video nodes
 * and live replays either one at a time or in a batch edit mode. onCreate reads the course, its
 * node list, the URL definitions and a SharkModel from the intent extras, builds the adapter, and
 * asks CourseNodePresenter to load the nodes. Presenter results come back through handleMessage,
 * which swaps in the list and expands the tree to the last node learned. The activity keeps shared
 * state that its click, dialog, download and lifecycle callbacks all read and write: the node
 * list, the selected set, lastNodeId, pendingWapNode and allowMobileData. Download state reaches
 * the rows in two ways: video progress comes from DownloadManager3 callbacks, and live replay
 * status is read from KLiveDownloadManager when a node is clicked.
 */
package com.ixleria.android.course.kaoyan.kaoyan2019;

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

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.batchdownload.BaseDownloadNodeActivity;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.CourseNodePresenter;
import com.ixleria.android.course.DownLoadPresenter;
import com.ixleria.android.course.GeneralBaseCourseNodeFragment;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.course.adapter.CourseNodeAdapter;
import com.ixleria.android.course.generalcourse.GeneralCourseDownloadPresenter;
import com.ixleria.android.course.generalcourse.adapter.GeneralNodeAdapter;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.live.model.LiveParamRequestParamsHelper;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.download.downloadmanager.DownLoadManagerActivity;
import com.ixleria.android.download.general.GeneralProductDownLoader;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.libattachment.ui.DocumentMainActivity;
import com.ixleria.android.live_calendar.CoachPageLauncher;
import com.ixleria.android.model.Attachment;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.OptionGroupModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.entry.GeneralCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.treeadapter.util.TreeNodeUtils;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.SelectMenuPop;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.ConfigUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.UmengTracker;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Besides the screen itself, this class is the adapter's node-click and leaf-click listener, the
 * MvpView that the presenters post results to through handleMessage, and the DownloadListener that
 * the video download manager calls on every state change.
 */
@NBSInstrumented
public class KaoYan2019NodeActivity extends BaseDownloadNodeActivity implements  CourseNodeAdapter.NodeClickListener, MvpView,
        TreeAdapter.OnLeafNodeClickListener,DownloadListener{


    /**
     * Edit-mode controls: editLayout takes the toolbar's place, and multiChooseBottomBar holds the
     * select-all, count, space and confirm views. enterEditMode, exitEditMode and startDownload
     * switch all three between visible and gone together.
     */
    private RelativeLayout editLayout;
    private TextView selectAllText;
    private TextView selectCountText;
    private TextView availableSpaceText;
    private Button confirmButton;
    private LinearLayout multiChooseBottomBar;
    /**
     * Set by prepareNodeOpen before a web-type node is opened. While it is non-null, onResume asks
     * the presenter for the node's progress, and updateWapNodeState applies the answer and then
     * sets it back to null.
     */
    private GeneralNode pendingWapNode;
    private SharkModel sharkModel;
    /**
     * Reset to false at the start of each playLiveNode call and set to true only when the user
     * accepts the mobile-data dialog. Message 10041 later passes it to the live room launcher.
     */
    private boolean allowMobileData;
    /**
     * After the first option switch in showOptionMenu, optionChanged stays true for the life of
     * this activity, so getCurrentNodeId returns this id instead of lastNodeId from then on.
     */
    private long selectedOptionNodeId;
    private boolean optionChanged = false;
    /**
     * Map of node type to URL definition, taken from the intent. It goes to the adapter, into the
     * player bundle, and to CourseHelper, which uses it to decide which node types can be opened
     * and to build their URLs.
     */
    private Map<String, String> leafNodeUrlDefs;

    /**
     * Starts and pauses single video downloads for handleDownloadNode. It is created in
     * initPresenters and detached in onDestroy.
     */
    private DownLoadPresenter<GeneralNode> downLoadPresenter;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_kao_yan_2019_mix;
    }

    @Override
    public Context getContext() {
        return this;
    }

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

    /**
     * The Object-typed callbacks from here to onCheckedChanged only cast to GeneralNode and pass
     * the call to the typed method. Any other node type would fail the cast with a
     * ClassCastException.
     */
    @Override
    public void openNode(Object node) {
        openNode((GeneralNode) node);
    }

    @Override
    public void setChecked(Object node, boolean selected) {
        setNodeSelected((GeneralNode) node, selected);
    }

    @Override
    protected void playLiveNode(Object node) {
        playLiveNode((GeneralNode) node);
    }

    @Override
    public int sendNodeDownloadMessage(Object object) {
        return getNodeType((GeneralNode) object);
    }

    @Override
    public long getNodeSize(Object node) {
        return getNodeVideoSize((GeneralNode) node);
    }

    @Override
    public int getDownloadState(Object node) {
        return getDownloadState((GeneralNode) node);
    }

    @Override
    public boolean isSelectable(Object node) {
        return isDownloadableNode((GeneralNode) node);
    }

    @Override
    public List getSubNodes(Object node) {
        return getChildNodes((GeneralNode) node);
    }

    @Override
    public List getChildNodes(Object node) {
        return getChildNodes((GeneralNode) node);
    }

    @Override
    public Object getParentNode(Object node) {
        return getParentNode((GeneralNode) node);
    }

    @Override
    public long getNodeId(Object node) {
        return extractNodeId((GeneralNode) node);
    }

    /**
     * Sibling lookups are answered with the node's juniors list, and getElderNodes below with its
     * elders.
     */
    @Override
    public List getSiblingNodes(Object node) {
        return getJuniorNodes((GeneralNode) node);
    }

    public List getElderNodes(Object node) {
        return getElderNodes((GeneralNode) node);
    }

    /**
     * Answers with the node's own selection flag through isNodeSelected.
     */
    @Override
    public boolean isUnavailable(Object node) {
        return isNodeSelected((GeneralNode) node);
    }

    @Override
    public void onBtnDownLoadClick(Object object) {
        downloadNode((GeneralNode) object);
    }

    @Override
    public void onBtnDownLoadClick(Object object, boolean checked) {
        downloadNodeWithCheck((GeneralNode) object, checked);
    }

    @Override
    public void onBtnOptionClick(Object object) {
        showOptionMenu((GeneralNode) object);
    }

    @Override
    public void onCheckedChanged(boolean checked, Object object) {
        handleNodeChecked(checked, (GeneralNode) object);
    }

    /**
     * Clears the selection flag on every node in the selected set and on every JIEDIAN node,
     * because setNodeSelected lets a JIEDIAN be flagged without joining the set. It then empties
     * the set and restores the normal toolbar.
     */
    public void exitEditMode() {
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            GeneralNode generalNode = (GeneralNode) nodes.get(i);
            if (selectedNodes.contains(generalNode) || getNodeType(generalNode) == CourseNodeTypeEnum.JIEDIAN.value) {
                generalNode.selectModel.isSelect = false;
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
        // Hides per-row download progress again, since enterEditMode turned it on.
        nodeAdapter.setShowProgress(false);
    }

    @Override
    public void onBackPressed() {
        // 编辑模式先退出编辑模式，再关闭页面
        if (nodeAdapter.isEditMode()) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Video nodes always qualify, and JIEDIAN nodes qualify so they can be ticked as group
     * headers. A live node qualifies only when it has an attachment whose live status is 3 and
     * that supports replay.
     */
    public boolean isDownloadableNode(GeneralNode node) {
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            return true;
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            Attachment att = node.getAttachments();
            if (att == null)
                return false;
            int attLiveStatus = LiveRoomLauncher.getAttachmentLiveStatus(att);
            if (attLiveStatus == 3 && att.isSupportReplay()) {//回放
                return true;
            }
        }
        // Reached by live nodes that are not replayable and by every other type. For example, a
        // live node with status 2 falls through here and gets false, because its type is not
        // JIEDIAN.
        return node.getType() == CourseNodeTypeEnum.JIEDIAN.value;
    }

    @Override
    public void initView() {
        batchPresenter = new GeneralProductDownLoader();
        batchPresenter.attachView(this);
        editLayout = (RelativeLayout) findViewById(R.id.edit_layout);
        // These bottom-bar views come from a second R class in a different package, so the layout
        // used here must include those ids.
        multiChooseBottomBar = (LinearLayout) findViewById(com.ixleria.android.cg.R.id.ll_multi_choose_btm_bar);
        TextView tvEditCancel = (TextView) findViewById(R.id.tv_edit_cancel);
        TextView tvDownloadManager = (TextView) findViewById(R.id.tv_download_manager);
        selectAllText = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_all);
        selectCountText = (TextView) findViewById(com.ixleria.android.cg.R.id.tv_select_count);
        availableSpaceText = (TextView) findViewById(com.ixleria.android.cg.R.id.txt_show);
        confirmButton = (Button) findViewById(com.ixleria.android.cg.R.id.btnConfirm);
        tvDownloadManager.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                getCommonPperation().openPage(DownLoadManagerActivity.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tvEditCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                exitEditMode();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        selectAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The label text doubles as the toggle state. While it reads attach_select_all, a
                // tap checks every node and the label becomes select_nothing; any other text
                // unchecks every node and the label switches back.
                if (getString(R.string.attach_select_all).equals(selectAllText.getText())) {
                    selectAllText.setText(getString(R.string.select_nothing));
                    checkAllNodes(true);
                } else {
                    selectAllText.setText(getString(R.string.attach_select_all));
                    checkAllNodes(false);
                }
                // Turns on row progress and recomputes the count and size summary after the bulk
                // change.
                nodeAdapter.setShowProgress(true);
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
                // Every early return in this listener calls onClickEventExit first, so the
                // instrumentation enter and exit calls stay paired on all paths.
                if (!checkDownloadEnvironment()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // When AppUtils.isStorageInsufficient returns false for totalSize against
                // availableSpace, the prompt dialog is shown and nothing is queued.
                if (!AppUtils.isStorageInsufficient(totalSize, availableSpace)) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string.no_cache_space_and_retry), getString(R.string.dialog_know));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // With a positive seasonId the selection is rebuilt from getSelectedNodes, not
                // taken from the set built up by checkbox events.
                if (seasonId > 0) {
                    selectedNodes = getSelectedNodes();
                }
                // Drops completed items before the emptiness check, so a selection made only of
                // finished downloads ends in the add_download_tip toast.
                removeCompleted();
                if (selectedNodes.size() == 0) {
                    getCommonPperation().showToast(getString(R.string.add_download_tip));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // Download goes ahead at once when mobile-data downloading is allowed or Wi-Fi is
                // active, or, with a toast, when isLiantongFree holds. Otherwise only the
                // non-Wi-Fi prompt dialog is shown.
                if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                    startDownload();
                } else {
                    if (AppPreferences.isLiantongFree()) {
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
     * refreshSelection runs before progress is turned on so that the summary bar shows current
     * counts as soon as it appears.
     */
    public void enterEditMode() {
        mToolbar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mToolbar, View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
        multiChooseBottomBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.VISIBLE);
        refreshSelection();
        nodeAdapter.setShowProgress(true);
    }

    /**
     * After the base class queues the selection, each selected node is marked WAIT so its row
     * shows as queued before any download callback arrives. Unlike exitEditMode, this leaves
     * selectedNodes and the selection flags untouched.
     */
    @Override
    protected void startDownload() {
        super.startDownload();
        int size = nodes.size();
        for (int i = 0; i < size; i++) {
            GeneralNode generalNode = (GeneralNode) nodes.get(i);
            if (selectedNodes.contains(generalNode)) {
                generalNode.downLoadState = DownLoadTaskState.WAIT.value;
            }
        }
        selectAllText.setText(getString(R.string.select_all));
        mToolbar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(editLayout, View.GONE);
        multiChooseBottomBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.GONE);
        nodeAdapter.setShowProgress(false);
    }

    /**
     * The summary has three states. With nothing selected, confirm is dimmed and only free space
     * is shown. When the selected size is above free space, the text turns red and confirm is
     * disabled. Otherwise it shows the selected size and free space and enables confirm. For
     * example, 700 MB selected against 500 MB free gives the red state.
     */
    @Override
    public void showSummary(int selectedCount, long selectedSize, long availableSpace) {
        selectCountText.setText(String.format(getString(R.string.select_count), selectedCount));
        if (selectedNodes.size() > 0) {
            if (selectedSize > availableSpace) {
                availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_ff7e96));
                availableSpaceText.setText(String.format(getString(R.string.selected_not_available),
                        StorageUtils.formatFileSize(selectedSize)));
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            } else {
                availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
                availableSpaceText.setText(String.format(getString(R.string.selected_and_available),
                        StorageUtils.formatFileSize(selectedSize), StorageUtils.formatFileSize(availableSpace)));
                confirmButton.setAlpha(1f);
                confirmButton.setEnabled(true);
            }
        } else {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
            availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
            availableSpaceText.setText(String.format(getString(R.string.available_space),
                    StorageUtils.formatFileSize(availableSpace)));
        }
    }

    /**
     * The base class updates the selected set first, and allNodesDone then decides whether the
     * toggle label offers select_nothing or attach_select_all.
     */
    public void handleNodeChecked(boolean check, GeneralNode tree) {
        super.onCheckedChanged(check, tree);
        if (allNodesDone()) {
            selectAllText.setText(getString(R.string.select_nothing));
        } else {
            selectAllText.setText(getString(R.string.attach_select_all));
        }
        nodeAdapter.setShowProgress(true);
        refreshSelection();
    }


    public long extractNodeId(GeneralNode node) {
        return node.getNodeId();
    }

    public List<GeneralNode> getJuniorNodes(GeneralNode node) {
        return node.getJuniors();
    }

    public List<GeneralNode> getElderNodes(GeneralNode node) {
        return node.getElders();
    }

    /**
     * JIEDIAN nodes are always flagged. A video whose downLoadState is 0 or above, or a live node
     * at 1 or above, keeps its flag unchanged because it is already queued. For example, a video
     * at state -1 passes both checks and gets the new value, while one at state 0 returns early.
     */
    public void setNodeSelected(GeneralNode node, boolean selected) {
        if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            node.selectModel.isSelect = selected;
        } else if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            if (node.downLoadState >= 0) {// 已加入下载队列
                return;
            }
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            if (node.downLoadState >= 1) {// 已加入下载队列
                return;
            }
        }
        if (!isDownloadableNode(node)) {
            return;
        }
        node.selectModel.isSelect = selected;
    }

    public boolean isNodeSelected(GeneralNode node) {
        return node.selectModel.isSelect;
    }

    public int getNodeType(GeneralNode node) {
        return node.getType();
    }

    /**
     * For a replayable live node (status 3 with replay support) the size comes from the
     * attachment. Every other case, including a live node with no attachment, uses the node's own
     * video size.
     */
    public long getNodeVideoSize(GeneralNode node) {
        if (getNodeType(node) == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = node.getAttachments();
            if (attachment == null) {
                return node.getVideoSize();
            }
            int liveStatus = LiveRoomLauncher.getAttachmentLiveStatus(attachment);
            if (liveStatus == 3 && attachment.isSupportReplay()) {//回放
                return attachment.getVideoSize();
            } else {
                return node.getVideoSize();
            }
        } else {
            return node.getVideoSize();
        }
    }

    public List<GeneralNode> getChildNodes(GeneralNode node) {
        return node.getChildren();
    }

    public GeneralNode getParentNode(GeneralNode node) {
        return node.getParent();
    }

    public int getDownloadState(GeneralNode node) {
        return node.downLoadState;
    }


    // =========== Activity Lifecycle and Menu Handling ==========================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: initIntentData fills course, nodes and leafNodeUrlDefs before
        // initRecyclerView hands them to the adapter, and the adapter must exist before
        // initPresenters starts a load whose result handleMessage pushes into it.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initIntentData();
        initRecyclerView();
        initPresenters();
        // Registers this activity for video download callbacks. onDestroy removes the same
        // registration.
        DownloadManager3.getInstance(this).addListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * With no extras at all the method returns, leaving course, nodes, sharkModel and
     * leafNodeUrlDefs unset. Later code casts course and reads sharkModel without further checks.
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        sharkModel = (SharkModel) bundle.getSerializable("sharkModel");
        lastNodeId = bundle.getLong("lastNodeId");
        course = (GeneralCourse) bundle.getSerializable("currentCourse");
        if (course != null) {
            // This is only the initial list; handleMessage replaces nodes when the presenter
            // delivers the loaded tree.
            nodes = ((GeneralCourse) course).getNodes();
        }
        leafNodeUrlDefs = (Map<String, String>) getIntent().getExtras().getSerializable("leafNodeUrlDefs");
    }

    /**
     * The loading indicator is shown before the request, and handleMessage hides it on message
     * 10013. The request is only sent when a course was passed in.
     */
    private void initPresenters() {
        courseNodePresenter = new CourseNodePresenter();
        courseNodePresenter.attachView(this);
        // Load nodes
        showLoading();
        if(course!=null)
        courseNodePresenter.getNodeList(course, nodes, true, false);

        // Single-node downloads use this presenter, while batch downloads use batchPresenter,
        // which is created in initView.
        downLoadPresenter = new GeneralCourseDownloadPresenter();
        downLoadPresenter.attachView(this);
    }
    /**
     * The adapter reports node clicks, checkbox changes and leaf clicks back to this activity, and
     * it also supplies the divider margins.
     */
    private void initRecyclerView() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        if (course != null) {
            getCommonPperation().setTitle(((GeneralCourse) course).getName());
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycle_course);
        nodeAdapter = new GeneralNodeAdapter(this, nodes, leafNodeUrlDefs);
        nodeAdapter.setListener(this);
        nodeAdapter.setNodeClickListener(this);
        nodeAdapter.setOnLeafNodeClickListener(this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new TryCatchLayoutManager(this));
        recyclerView.setAdapter(nodeAdapter);

        MarginDividerDecoration divider = new MarginDividerDecoration.Builder(this)
                .setColorResId(R.color.gray3)
                .setMargin(0)
                .setMarginProvider(nodeAdapter)
                .showLastDivider()
                .build();
        recyclerView.addItemDecoration(divider);
        // With no item animator, the frequent refreshItemById calls from download progress redraw
        // rows in place without change animations.
        recyclerView.setItemAnimator(null);
    }

    /**
     * The download-edit menu item is reused with a different icon and an empty title, so only the
     * icon shows. Selecting it enters batch edit mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        MenuItem menuItem = menu.findItem(R.id.action_download_edit);
        menuItem.setIcon(R.drawable.icon_piliangxiazai_toumingdi_baise);
        menuItem.setTitle("");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // Returns true at once for the edit item; every other item goes to the superclass, whose
        // answer is passed to the instrumentation hook and returned.
        if (item.getItemId() == R.id.action_download_edit) {
            enterEditMode();
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(), "download_batch");
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The ids are joined with empty strings to make the string arguments. The reply is handled
        // in handleMessage and reaches updateWapNodeState.
        if (pendingWapNode != null) {
            courseNodePresenter.refushWapNodeState(pendingWapNode.getCourseId() + "", pendingWapNode.getNodeId() + "");
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Coming back to this screen re-queries the course state for the current node list. The
        // null check covers a restart before initPresenters has run.
        if (courseNodePresenter != null) {
            courseNodePresenter.refushCourseState(course, nodes);
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void downloadNode(GeneralNode node) {
        downloadNodeWithCheck(node, false);
    }

    /**
     * A null node or a failed environment check ends the call without doing anything.
     * skipNetworkCheck true goes straight to handleDownloadNode. Otherwise the same Wi-Fi,
     * mobile-data and isLiantongFree rules as batch confirm apply, and in the blocked case only
     * the prompt dialog appears.
     */
    public void downloadNodeWithCheck(GeneralNode node, boolean skipNetworkCheck) {
        if (node == null) {
            return;
        }
        if (!checkDownloadEnvironment()) {
            return;
        }

        if (!skipNetworkCheck) {
            if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                handleDownloadNode(node);
            } else {
                if (AppPreferences.isLiantongFree()) {
                    IxleriaApp.toast("当前免流量，请放心下载");
                    handleDownloadNode(node);
                } else {
                    DialogManger.NonWifiDownLoadPrompt(this);
                }
            }
        } else {
            handleDownloadNode(node);
        }
    }

    /**
     * Acts as a toggle. For a live node it queues or records the replay download. For a video it
     * starts the download from the not-started, paused or error state, and pauses it from the
     * waiting or started state.
     */
    private void handleDownloadNode(GeneralNode node) {
        if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            if (node.getAttachments() == null) {
                return;
            }
            uploadLiveParams(node);
            KLiveDownloadManager manager = KLiveDownloadManager.getInstance(IxleriaApp.getInstance());
            // The task key is built from the user id and the attachment id. When no task exists
            // yet, a new entity is built from the node, and its status decides the branch below.
            LiveDownloadEntity liveDownloadEntity = manager.findTask(AppPreferences.getUserId() + node.getAttachments().getId());
            if (liveDownloadEntity == null) {
                liveDownloadEntity = LiveRoomLauncher.generalNodeToDownloadItem(node);
            }
            int downStatus = liveDownloadEntity.getDownStatus();
            // Status 0, 2 or 4 enqueues the entity, sets the node's state to 3 and saves a live
            // record. Status 3 or 1 saves the task and sets the node's state to 2. Any other
            // status changes nothing. This live branch returns before the adapter refresh at the
            // end of the method.
            if (downStatus == 0 || downStatus == 2 || downStatus == 4) {
                DownloadQueueManager.getInstance().enqueue(liveDownloadEntity);
                node.downLoadState = 3;
                LiveRoomLauncher.saveLiveRecord(Integer.valueOf(liveDownloadEntity.getLiveId()), sharkModel.getOrderNo(), sharkModel.getProductId());
            } else if (downStatus == 3 || downStatus == 1) {
                LiveRoomLauncher.saveDownloadTask(liveDownloadEntity);
                node.downLoadState = 2;
            }
            return;
        } else {
            // State -1 is how this code treats a video that has never been queued. Its live
            // parameters are stored first, then the presenter starts the download and the row is
            // set to WAIT right away.
            if (node.downLoadState == -1 || node.downLoadState == DownLoadTaskState.PAUSED.value || node.downLoadState == DownLoadTaskState.ERROR.value) {
                uploadLiveParams(node);
                downLoadPresenter.startDownLoad(node);
                node.downLoadState = DownLoadTaskState.WAIT.value;
            } else {
                // A completed download is left untouched, so clicking a finished video's download
                // button does nothing here.
                if (node.downLoadState != DownLoadTaskState.COMPLETE.value) {
                    if (node.downLoadState == DownLoadTaskState.WAIT.value || node.downLoadState == DownLoadTaskState.STARTED.value) {
                        downLoadPresenter.pauseDownLoad(node);
                        node.downLoadState = DownLoadTaskState.PAUSED.value;
                    }
                }
            }
        }
        nodeAdapter.notifyDataSetChanged();
    }

    /**
     * Nodes without an option group return at once. The popup lists the group's option names, and
     * the chosen position indexes the same options list.
     */
    public void showOptionMenu(GeneralNode node) {
        final OptionGroupModel<GeneralNode> optionGroup = node.getOptionGroup();
        if (optionGroup == null) return;
        List<String> optionNames = new ArrayList<>();
        for (OptionGroupModel.OptionsBean option : optionGroup.getOptions()) {
            optionNames.add(option.getOptionName());
        }
        SelectMenuPop selectMenuPop = new SelectMenuPop(this, mToolbar, optionNames);
        selectMenuPop.setItemClickListener(new SelectMenuPop.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int optionPosition) {
                GeneralNode selectNode = null;
                long previousNodeId = 0;
                // Only top-level nodes are scanned for a member of the same group. If that node
                // already carries the chosen option's id, the loop stops, and with no earlier
                // match selectNode stays null and nothing changes.
                for (GeneralNode n : (List<GeneralNode>) nodes) {
                    if (n.getOptionGroup() != null && n.getOptionGroup().getGroupName().equals(optionGroup.getGroupName())) {
                        previousNodeId = n.getNodeId();
                        if (previousNodeId == optionGroup.getOptions().get(optionPosition).getOptionNodeId()) {
                            break;
                        }
                        optionGroup.getOptions().get(optionPosition).setSelected(true);
                        for (int i = 0; i < optionGroup.getOptions().size(); i++) {
                            if (i != optionPosition) {
                                optionGroup.getOptions().get(i).setSelected(false);
                            }
                        }
                        // The group node is changed in place to stand for the chosen option: it
                        // takes the option's node id, name and flag, and gets a fresh list holding
                        // that option's children.
                        n.setNodeId(optionGroup.getOptions().get(optionPosition).getOptionNodeId());
                        n.setIsCurrentSelectOption(true);
                        n.setCurrentSelectOptionName(optionGroup.getOptions().get(optionPosition).getOptionName());
                        List<GeneralNode> childrenNode = new ArrayList<GeneralNode>();
                        childrenNode.addAll(optionGroup.getOptions().get(optionPosition).getChildren());
                        n.setChildren(childrenNode);
                        selectNode = n;
                    }
                }
                if (selectNode == null) {
                    return;
                }
                // The list is read again from the course so that replaceOptionNode also places the
                // changed node in the course's own tree, before the adapter and presenter are
                // given the new data.
                nodes = ((GeneralCourse) course).getNodes();
                replaceOptionNode(selectNode, nodes);
                optionChanged = true;
                // Recording the new id here makes getCurrentNodeId, and so expandToNode after the
                // reload, target the chosen option instead of the last learned node.
                selectedOptionNodeId = selectNode.getNodeId();
                reloadNodeList();
                nodeAdapter.updateData(nodes);
                // Saves the switch locally by user, product and subject, passing a copy of the
                // chosen node and the id it replaced. The next call reports the old and new option
                // ids for the course through the presenter.
                courseNodePresenter.replaceLocalOption(((GeneralCourse) course).getUserId(),
                        ((GeneralCourse) course).getUserProductId(),
                        ((GeneralCourse) course).getLearningSubjectId(),
                        selectNode.copyObject(),
                        previousNodeId);
                courseNodePresenter.courseOptions(((GeneralCourse) course).getCourseId(), previousNodeId, optionGroup.getOptions().get(optionPosition).getOptionNodeId());
            }
        });

        selectMenuPop.show();
    }

    /**
     * Reloads without the first-load flag that initPresenters passes. The result comes back
     * through handleMessage like the first load.
     */
    private void reloadNodeList() {
        courseNodePresenter.getNodeList(course, nodes, false, false);
    }

    /**
     * Depth-first search. At each level the first node whose option group has the same group name
     * is replaced and that level stops. Nodes without an option group are skipped along with their
     * children, and only non-matching grouped nodes are searched further down.
     */
    private void replaceOptionNode(GeneralNode option, List<GeneralNode> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            GeneralNode n = nodes.get(i);
            if (n.getOptionGroup() == null) continue;
            if (n.getOptionGroup().getGroupName().equals(option.getOptionGroup().getGroupName())) {
                nodes.set(i, option);
                break;
            } else {
                if (n.getChildren() != null) {
                    replaceOptionNode(option, n.getChildren());
                }
            }
        }
    }

    @Override
    public void onBtnDongTaiClick(String content) {
        DialogManger.showPromptDialog(this, content, getString(R.string.dialog_know));
    }

    @Override
    public void toast(String s) {
        IxleriaApp.toast(s);
    }

    /**
     * Presenter results arrive here, told apart by message.what. Codes not listed are ignored.
     */
    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 10013:
                hideLoading();
                // Replaces the whole list. The adapter's highlight is set before updateData so the
                // restored row is highlighted on first draw.
                nodes = (List<GeneralNode>) message.obj;
                refreshSelection();
                nodeAdapter.setSelectedId(lastNodeId);
                nodeAdapter.updateData(nodes);
                // Expands to the remembered node only if it is still somewhere in the tree.
                // Otherwise the first leaf found becomes lastNodeId.
                if (lastNodeId > 0 && containsNode(nodes, lastNodeId)) {
                    expandToNode(true);
                } else {
                    selectFirstLeaf(nodes);
                }
                break;

            case 10041:
                LiveParam liveParam = (LiveParam) message.obj;
                int liveId = (Integer) message.arg2;
                // arg1 carries the live type and the course id joined by an underscore. For
                // example, "2_345" gives liveType 2 and courseId 345; a value without an
                // underscore would throw when index 1 is read.
                int liveType = Integer.parseInt(message.arg1.toString().split("_")[0]);
                int courseId = Integer.parseInt(message.arg1.toString().split("_")[1]);
                LiveRoomLauncher.startLiveRoom(this, LiveRoomLauncher.generalNodeToRecord((GeneralNode) message.arg3, null),liveParam, liveId, liveType, courseId, allowMobileData);
                LiveRoomLauncher.saveLiveRecord(liveId, sharkModel.getOrderNo(), sharkModel.getProductId());
                break;

            case 10075:
                WapNodeProcessResponse.WebNodeProcessBean processBean = (WapNodeProcessResponse.WebNodeProcessBean) message.obj;
                updateWapNodeState(processBean);
                break;

            case 10044:
                // The teacher-progress notice is shown once per user product: after it is shown,
                // the preference is set to false for that product.
                if (AppPreferences.isShowSelectedTeacherProgressNotice(((GeneralCourse) course).getUserProductId())) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string.show_selected_teacher_progress_promt), Gravity.START, getString(R.string.dialog_know));
                    AppPreferences.setShowSelectedTeacherProgressNotice(false, ((GeneralCourse) course).getUserProductId());
                }
                break;
        }
    }

    /**
     * Only leaves are compared against the id. JIEDIAN nodes are never matched themselves; only
     * their non-empty child lists are searched, recursively.
     */
    private boolean containsNode(List<GeneralNode> nodes, long targetId) {
        for (GeneralNode node : nodes) {
            if (node.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                if (targetId == node.getNodeId()) {
                    return true;
                }
            } else {
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    if (containsNode(node.getChildren(), targetId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An id of 0 means there is nothing to restore. The current node is found in the adapter's
     * flattened tree, and the nodes collected by collectPath are walked from the last one to the
     * first, expanding each one found.
     */
    protected void expandToNode(boolean selectLeaf) {
        long currentId = getCurrentNodeId();
        if (currentId == 0) {
            return;
        }

        try {
            TreeNode currentNode = TreeNodeUtils.findNodeById(nodeAdapter.getNodeTree(), currentId);
            ArrayList<TreeNode> nodes = new ArrayList<>();
            TreeNodeUtils.collectPath(nodes, currentNode);

            // The tree is fetched again for every path step because each expand adds rows, which
            // shifts the positions of the rows that follow.
            for (int j = nodes.size() - 1; j >= 0; j--) {
                List<TreeNode> tree = nodeAdapter.getNodeTree();
                int count = tree.size();
                for (int i = 0; i < count; i++) {
                    TreeNode node = tree.get(i);
                    if (node.getId() != nodes.get(j).getId()) {
                        continue;
                    }

                    // When the walk reaches the leaf and selectLeaf is true, the list scrolls to
                    // it and stops. With selectLeaf false, leaves are only expanded, if anything,
                    // and never scrolled to.
                    if (node.isLeaf() && selectLeaf) {
                        scrollToPosition(i);
                        return;
                    }
                    if (!node.isExpanded()) {
                        nodeAdapter.expand(node, i);
                    }
                    break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A target at or above the first visible row, or below the last one, uses a plain
     * scrollToPosition. A visible target is scrolled by its child view's top so that it lands at
     * the top. For example, with rows 4 to 10 visible, position 7 is child 3, and the list scrolls
     * by that child's top offset.
     */
    private void scrollToPosition(int position) {
        LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItem = lm.findFirstVisibleItemPosition();
        int lastItem = lm.findLastVisibleItemPosition();

        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Only the first node of each level is looked at. A leaf there becomes lastNodeId and is
     * expanded to without scrolling. A JIEDIAN with children recurses into them. Anything else,
     * such as an empty JIEDIAN, stops the search and returns -1.
     */
    private long selectFirstLeaf(List<GeneralNode> nodes) {
        for (GeneralNode node : nodes) {
            if (node.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                lastNodeId = node.getNodeId();
                expandToNode(false);
                return lastNodeId;
            } else if (node.getChildren() != null && node.getChildren().size() > 0) {
                return selectFirstLeaf(node.getChildren());
            }
            break;
        }
        return -1;
    }

    @Override
    public void onLeafNodeClick(View v, TreeNode node, int position) {
        handleNodeClick((GeneralNode) node.getData());
    }

    @Override
    public void onLeafNodeLongClick(View v, TreeNode node, int position) {

    }

    /**
     * Branches on node type: videos play locally or online according to the network rules, live
     * nodes play a downloaded replay or go online according to live status, other supported types
     * open through the launchers or the web page, and anything else gets a toast.
     */
    public void handleNodeClick(final GeneralNode node) {
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            if (node.downLoadState == DownLoadTaskState.COMPLETE.value) {
                playVideo(node);
            } else {
                // The video is not downloaded, so playing it needs a network. Wi-Fi plays straight
                // away. isLiantongFree starts full play with mobile data allowed. The mobile-play
                // preference plays directly. Otherwise a yes/no dialog is shown.
                if (AppUtils.isNetworkAvailable()) {
                    if (AppUtils.isWifiActive()) {
                        playVideo(node);
                    } else {
                        if (AppPreferences.isLiantongFree()) {
                            // This path returns before the highlight update below, so the clicked
                            // row is not marked as selected.
                            startFullPlay(node, true);
                            return;
                        } else {
                            if (AppPreferences.isPlayFor2g3g4g()) {
                                playVideo(node);
                            } else {
                                String content = getString(R.string.no_wifi_play_hint);
                                new NormalDialog.Builder()
                                        .setMessage(content)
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
                                            public void onClick(View view) {
                                                NBSActionInstrumentation.onClickEventEnter(view, this);
                                                TrackEventHelper.trackOnClick(view);
                                                VdsAgent.onClick(this, view);
                                                NBSActionInstrumentation.onClickEventExit();
                                            }
                                        }).build(this).show();
                            }
                        }
                    }
                } else {
                    toast(getString(R.string.net_error));
                    return;
                }
            }
            // This runs right after the dialog is shown, before the user answers, so the row is
            // highlighted even if the user then declines.
            nodeAdapter.setSelectedId(node.getNodeId());
            lastNodeId = node.getNodeId();
            nodeAdapter.notifyDataSetChanged();
        }
        else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            if (node.getAttachments() == null) {
                return;
            }
            // The node's download state is replaced with the value held by the live download
            // manager, and any mismatch with the old in-memory value is logged.
            int preDownloadState = node.downLoadState;
            KLiveDownloadManager manager = KLiveDownloadManager.getInstance(IxleriaApp.getInstance());
            int downLoadState = manager.getStatus(AppPreferences.getUserId() + node.getAttachments().getId());
            node.downLoadState = downLoadState;
            if(downLoadState!=preDownloadState)
                XLog.error("DO_NODE_CLICK","2019 before:" + preDownloadState + "  datebase:" + downLoadState);
            // At manager status 5 the downloaded replay is played offline, the learning record is
            // saved, and the node is highlighted, with no network or live-status check.
            if (node.downLoadState == 5) {
                LiveDownloadEntity entity = manager.findTask(AppPreferences.getUserId() + node.getAttachments().getId());
                LiveRoomLauncher.playLocalRecord(this, LiveRoomLauncher.generalNodeToRecord(node,entity),entity, node.getAttachments().getlType());
                saveLearningRecord(node);
                nodeAdapter.setSelectedId(node.getNodeId());
                lastNodeId = node.getNodeId();
                nodeAdapter.notifyDataSetChanged();
                return;
            }
            // Status 1 and 4 show toasts. Status 2 and 3 go to playLiveNode only when live is
            // enabled in the config. Status 5 shows the remaining hours built from the
            // attachment's end times. Any other status does nothing.
            int attLiveStatus = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());
            if (attLiveStatus == 1) {
                toast(getString(R.string.live_toast_not_start));
            } else if (attLiveStatus == 2 || attLiveStatus == 3) { // 正在直播  回放
                if (!ConfigUtils.isLiveEnable())
                    return;
                playLiveNode(node);
            } else if (attLiveStatus == 4) {
                toast(getString(R.string.live_toast_end));
            } else if (attLiveStatus == 5) {// 制作中
                if (node.getAttachments() != null)
                    toast(String.format(getString(R.string.live_toast_makeing), LiveRoomLauncher.remainingHours(node.getAttachments().getEndTime(), node.getAttachments().getActualEndTime())));
            }
        } else if (CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
            prepareNodeOpen(node);
            // Coach-service and document nodes report the last node learned and then open their
            // own pages with the order and product from sharkModel. All other supported types open
            // as a web page.
            if (node.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                courseNodePresenter.uploadLastLearningNode(node.getCourseId() + "", node.getIsRecommend(), node.getNodeId() + "");
                CoachPageLauncher.launchPage(node.status, getContext(), sharkModel.getOrderNo(), sharkModel.getProductId(), node.getAttachments().getServiceId(), node.getAttachments().getTopicId(), true);
            } else if (node.getType() == CourseNodeTypeEnum.DOCUMENT.value) {
                courseNodePresenter.uploadLastLearningNode(node.getCourseId() + "", node.getIsRecommend(), node.getNodeId() + "");
                DocumentMainActivity.launch(this, sharkModel.getOrderNo(), sharkModel.getProductId(), sharkModel.getUserProductId(), node.getNodeId(), node.getType());
            } else {
                openNode(node);
            }
        } else {
            toast("移动端暂不支持,请到网页端学习");
        }
    }

    /**
     * Makes the node the remembered and highlighted one, and the pending web node, and then
     * refreshes the adapter.
     */
    private void prepareNodeOpen(GeneralNode node) {
        lastNodeId = node.getNodeId();
        nodeAdapter.setSelectedId(lastNodeId);
        pendingWapNode = node;
        nodeAdapter.refresh();
    }

    private void playVideo(GeneralNode node) {
        startFullPlay(node, false);
    }

    /**
     * The play list is passed through the static BaseApplication.playLists instead of the bundle,
     * so it is overwritten by each new play. The bundle carries the selected id, the URL
     * definitions, the mobile-data flag, and, when sharkModel is set, the product and order
     * fields.
     */
    private void startFullPlay(GeneralNode node, boolean isAllow3Gor4G) {
        Bundle bundle = new Bundle();
        BaseApplication.playLists = buildPlayList(node);
        bundle.putLong("node_select_id", node.getNodeId());
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
        bundle.putBoolean("is_allow_3g4g", isAllow3Gor4G);
        // Sharing is disabled whenever getNoShareReason returns a non-empty value.
        bundle.putBoolean("video_no_share", !TextUtils.isEmpty(getNoShareReason()));
        if (sharkModel != null) {
            bundle.putInt("showAskIcon", sharkModel.isDayiService() ? 1 : 0);
            bundle.putLong("PRODUCT_ID", sharkModel.getProductId());
            bundle.putString("ORDER_NO", sharkModel.getOrderNo());
        }
        bundle.putLong("COURSE_ID", node.getCourseId());
        bundle.putBoolean("isShowFavorite", true);
        bundle.putBoolean("isRecomend", false);

        Intent intent = new Intent(this, GeneralFullPlayActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The list starts with a header node made from the parent's name and id, followed by copies of
     * all the parent's children, in order, with their parentId set to the header's id. A node with
     * no parent gives an empty list.
     */
    public List<GeneralNode> buildPlayList(GeneralNode node) {
        List<GeneralNode> playItems = new ArrayList<>();
        if (node.getParent() == null) {
            return playItems;
        }
        GeneralNode parent = new GeneralNode();
        parent.setName(node.getParent().getName());
        parent.setNodeId(node.getParentId());
        playItems.add(parent);
        for (GeneralNode cn : node.getParent().getChildren()) {
            GeneralNode liveNode = cn.copyObject();
            liveNode.setParentId(parent.getNodeId());
            // The children list is cleared on the parent reached from each copy.
            liveNode.getParent().setChildren(null);
            playItems.add(liveNode);
        }
        if (playItems.size() == 0) {
            return playItems;
        }
        return playItems;
    }

    /**
     * The URL is built from the node type, course id, a recommend flag of 1 or 0, and the node id,
     * and it opens in the WebView screen.
     */
    public void openNode(GeneralNode node) {
        String nodeUrl = CourseHelper.buildNodeUrl(leafNodeUrlDefs, node.getType(), node.getCourseId(), node.getIsRecommend() ? 1 : 0, node.getNodeId());
        openWebPage(nodeUrl, node.getType());
    }

    /**
     * Only top-level nodes are checked, matched on both node id and course id. The first match
     * takes the progress description, progress and status, is saved as a learning record, and
     * triggers a refresh.
     */
    private void updateWapNodeState(WapNodeProcessResponse.WebNodeProcessBean webNodeBean) {
        if (pendingWapNode == null || nodes == null) {
            return;
        }

        for (GeneralNode node : (List<GeneralNode>) nodes) {
            if (pendingWapNode.getNodeId() == node.getNodeId() && pendingWapNode.getCourseId() == node.getCourseId()) {
                node.setProcessDesc(webNodeBean.getProcessDesc());
                node.studyProcess = webNodeBean.getProcess();
                node.status = webNodeBean.getStatus();
                saveLearningRecord(node);
                nodeAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Cleared whether or not a match was found, so one pending node gets at most one progress
        // update.
        pendingWapNode = null;
    }

    /**
     * The title and toolbar flags depend on the type: exam nodes get a title and the exam flag;
     * coach service gets only a title; word-wrap and HTML pages show the toolbar and the H5 title;
     * composition topics hide the toolbar but keep the H5 title. Other types pass an empty title
     * and no flags.
     */
    protected void openWebPage(String url, int nodeType) {
        Bundle bundle = new Bundle();
        String title = "";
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
        } else if (nodeType == CourseNodeTypeEnum.COMPOSITION_CORRECT_TOPIC.value) {
            bundle.putBoolean("intent_key_is_show_toolbar", false);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
        }

        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
    }

    /**
     * The last-learning row is always written locally. The study record, which carries the node's
     * progress, description and status, is only inserted when a network is available.
     */
    protected void saveLearningRecord(GeneralNode node) {
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), node.getUserProductId(), node.getCourseId(), node.getLearningSubjectId(), node.getNodeId());
        lastLearning.insert();
        if (AppUtils.isNetworkAvailable()) {
            StudyRecordDataSource learningRecords = new StudyRecordDataSource();
            StudyRecord record = new StudyRecord(AppPreferences.getUserId(), node.getUserProductId(), node.getCourseId(), 0, node.getNodeId(), node.studyProcess, node.getProcessDesc());
            record.setStatus(node.status);
            learningRecords.insert(record);
        }
    }

    /**
     * The node is highlighted before any checks, so even a declined or offline attempt moves the
     * selection. A node at download state 5 plays its downloaded replay offline and skips all
     * network rules.
     */
    protected void playLiveNode(final GeneralNode node) {
        allowMobileData = false;
        nodeAdapter.setSelectedId(node.getNodeId());
        lastNodeId = node.getNodeId();
        nodeAdapter.notifyDataSetChanged();
        if (node.downLoadState == 5) {
            KLiveDownloadManager manager = KLiveDownloadManager.getInstance(IxleriaApp.getInstance());
            LiveDownloadEntity liveDownloadEntity = manager.findTask(AppPreferences.getUserId() + node.getAttachments().getId());
            LiveRoomLauncher.playLocalRecord(this, LiveRoomLauncher.generalNodeToRecord(node,liveDownloadEntity),liveDownloadEntity, node.getAttachments().getlType());
            saveLearningRecord(node);
            return;
        }

        // Wi-Fi, isLiantongFree or the mobile-play preference each request live play straight
        // away. Otherwise the dialog asks first, and only a yes sets allowMobileData for message
        // 10041.
        if (AppUtils.isNetworkAvailable()) {
            if (AppUtils.isWifiActive()) {
                requestLivePlay(node);
            } else {
                if (AppPreferences.isLiantongFree()) {
                    requestLivePlay(node);
                } else {
                    if (AppPreferences.isPlayFor2g3g4g()) {
                        requestLivePlay(node);
                    } else {
                        String content = getString(R.string.no_wifi_play_hint);

                        // The dialog is built only while the activity is neither finishing nor
                        // destroyed, because the network checks can run when the screen is already
                        // closing.
                        if (!isFinishing() && !isDestroyed()) {
                            new NormalDialog.Builder()
                                    .setMessage(content)
                                    .setPositiveText(getString(R.string.dialog_yes))
                                    .setNegativeText(getString(R.string.dialog_no))
                                    .setPositiveClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View v) {
                                            NBSActionInstrumentation.onClickEventEnter(v, this);
                                            TrackEventHelper.trackOnClick(v);
                                            VdsAgent.onClick(this, v);
                                            allowMobileData = true;
                                            requestLivePlay(node);
                                            NBSActionInstrumentation.onClickEventExit();
                                        }
                                    })
                                    .setNegativeClickListener(new View.OnClickListener() {
                                        @Override
                                        @Instrumented
                                        public void onClick(View view) {
                                            NBSActionInstrumentation.onClickEventEnter(view, this);
                                            TrackEventHelper.trackOnClick(view);
                                            VdsAgent.onClick(this, view);
                                            NBSActionInstrumentation.onClickEventExit();
                                        }
                                    }).build(this).show();
                        }
                    }
                }
            }
        } else {
            toast(getString(R.string.net_error));
        }
    }

    /**
     * Live status 2 sends 1011 to the presenter and any other status sends 1012. The learning
     * record is saved as soon as the request is sent, before any answer arrives.
     */
    private void requestLivePlay(GeneralNode node) {
        int attLiveStatus = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());
        courseNodePresenter.getLivePlayParam(node.getAttachments().getConsumerType(), node.getAttachments().getId(), (attLiveStatus == 2) ? 1011 : 1012, node.getAttachments().getlType(), node, sharkModel, ((GeneralCourse) course).getLearningSubjectId());
        saveLearningRecord(node);
    }

    /**
     * Gives the node that expandToNode should reveal. See optionChanged for when it stops
     * following lastNodeId.
     */
    public long getCurrentNodeId() {
        if (optionChanged) {
            return selectedOptionNodeId;
        }
        return lastNodeId;
    }


    /**
     * Every download callback except the speed update passes the new state to updateDownloadInfo.
     * Speed updates are ignored.
     */
    @Override
    public void onWaiting(IxleriaDownLoadInfo info) {
        updateDownloadInfo(info);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo info) {
        updateDownloadInfo(info);
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo info, String speed) {
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo info) {
        updateDownloadInfo(info);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo info) {
        updateDownloadInfo(info);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo info) {
        updateDownloadInfo(info);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo info, IxleriaDownloadException ex) {
        updateDownloadInfo(info);
    }

    /**
     * Only top-level nodes are searched. A node must match both the node id and the user product
     * id, and the first match is updated and its row refreshed. A null list or adapter means
     * nothing is updated.
     */
    private void updateDownloadInfo(IxleriaDownLoadInfo info) {
        if (nodes == null || nodeAdapter == null) {
            return;
        }

        for (GeneralNode nd : (List<GeneralNode>) nodes) {
            if (info.getNodeId() != nd.getNodeId()) {
                continue;
            }
            if (nd.getUserProductId() != info.getUserProductId()) {
                continue;
            }

            nd.downLoadState = info.getState();

            // A zero percent leaves the old downloadProcess in place. For example, a current size
            // of 0 of 100 gives 0, so a row previously at 40 keeps showing 40 while its state
            // changes.
            int progress = DownloadUtils.calcPercent(info.getCurrentSize(), info.getTotalSize());
            if (progress != 0) {
                nd.downloadProcess = progress;
            }
            nodeAdapter.refreshItemById(nd.getNodeId());
            break;
        }
    }

    /**
     * Removes the listener registered in onCreate, so download callbacks stop reaching this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager3.getInstance(this).removeListener(this);
        downLoadPresenter.detachView();
    }

    /**
     * A share status of 1 for this order and product returns the stored share-times string. Any
     * other status, or no sharkModel, returns the empty string.
     */
    private String getNoShareReason() {
        if (sharkModel != null) {
            int shareStatus = AppPreferences.getShareStatus(sharkModel.getOrderNo(), sharkModel.getProductId());
            if (shareStatus == 1) {
                return AppPreferences.getShareTimes(sharkModel.getOrderNo(), sharkModel.getProductId());
            }
        }
        return "";
    }

    /**
     * Saves the request parameters for a live node under the user id and the live id. It is called
     * before a live replay download and before a video download starts. Nodes with no attachment
     * or a live id of 0 or less are only logged.
     */
    private void uploadLiveParams(GeneralNode generalNode) {

        if (generalNode == null || generalNode.getAttachments() == null) {
            XLog.debug(GeneralBaseCourseNodeFragment.class.getSimpleName(), "严重错误 generalNode attachment == null");
            return;
        }

        int liveId = generalNode.getAttachments().getId();
        if (liveId <= 0) {
            XLog.debug(GeneralBaseCourseNodeFragment.class.getSimpleName(), "严重错误 liveid ==0");
            return;
        }
        Map<String, String> options = new HashMap<>();
        options.put("sid", AppPreferences.getSid());
        options.put("consumerType", String.valueOf(generalNode.getAttachments().getConsumerType()));
        options.put("courseId", generalNode.getCourseId() + "");
        options.put("learningSubjectId", ((GeneralCourse) course).getLearningSubjectId() + "");
        options.put("liveId", generalNode.getAttachments().getId() + "");
        options.put("nodeId", generalNode.getNodeId() + "");
        options.put("orderNo", sharkModel.getOrderNo());
        options.put("productId", sharkModel.getProductId() + "");
        options.put("productLine", sharkModel.getProductLine() + "");
        options.put("seasonId", sharkModel.getSeasonId() + "");
        options.put("userType", "1");
        Gson gson = new Gson();
        // For a newly created Gson the instanceof test always holds, so the map is serialized
        // through NBSGsonInstrumentation.toJson.
        String s = (!(gson instanceof Gson) ? gson.toJson((Object) options) : NBSGsonInstrumentation.toJson((Gson) gson, (Object) options));
        LiveParamRequestParamsHelper helper = new LiveParamRequestParamsHelper();
        helper.insertRequestParamsData(AppPreferences.getUserId(), liveId, s);
    }

    /**
     * Like onStart and onStop below, this only adds instrumentation hooks around the superclass
     * call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,this.getClass().getName());
        return super.onKeyDown(keyCode, event);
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
