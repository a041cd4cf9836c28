/*
 * Shows one course's node tree in a RecyclerView and lets the user open, play, download or
 * batch-select its nodes, or switch between option branches. onCreate must run initIntentData
 * first, because initRecyclerView hands the intent's nodes and leafNodeUrlDefs to the adapter, and
 * initPresenters then asks CourseNodePresenter for the node list. That list returns through
 * handleMessage, which replaces the shared nodes field and expands the tree to the last learned
 * node. Clicks are routed by node type to a full-screen player, a live room or local recording, a
 * coach page, a document viewer or a web page. Each node's downLoadState is changed locally by
 * toggleDownload and startDownload, and by DownloadManager3 callbacks via
 * refreshNodeDownloadState.
 */
package com.ixleria.android.course.kaoyan.kaoyan2020;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.ixleria.android.callback.CheckedListener;
import com.ixleria.android.course.GeneralBaseCourseNodeFragment;
import com.ixleria.android.course.GeneralFullPlayActivity;
import com.ixleria.android.course.CourseNodePresenter;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.DownLoadPresenter;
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
import com.ixleria.android.treeadapter.divider.NodeDividerDecoration;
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
 * 混合式设计 不使用fragment view的处理逻辑
 */
@NBSInstrumented
public class KaoYan2020NodeActivity extends BaseDownloadNodeActivity implements
        CourseNodeAdapter.NodeClickListener, MvpView
        , TreeAdapter.OnLeafNodeClickListener, DownloadListener {
    /**
     * Read from the intent extras. It supplies the order number, product id and related values
     * used in live records, live request params and the player bundle.
     */
    private SharkModel sharkModel;
    /**
     * Node to highlight and expand to. It starts as the locally stored last-learned node. A value
     * of 0 or less makes the loaded-list handler pick one with findFirstNodeId instead, and node
     * clicks overwrite it.
     */
    private long lastNodeId;
    /**
     * Starts and pauses non-live node downloads in toggleDownload. It is attached in
     * initPresenters and detached in onDestroy.
     */
    private DownLoadPresenter<GeneralNode> downLoadPresenter;

    /**
     * Node last opened through setLastNode. onResume asks for its web progress, and
     * applyWebProcess sets it back to null after the reply, so each opening triggers at most one
     * progress update.
     */
    private GeneralNode currentCourse;

    /**
     * Reset to false at the start of every playLive call and set to true only when the user
     * accepts the mobile-data dialog. handleMessage passes it to startLiveRoom when live params
     * arrive.
     */
    private boolean allowMobileData;

    /**
     * Edit-mode header that replaces the toolbar while nodes are being batch-selected.
     */
    private RelativeLayout editLayout;
    /**
     * Bottom bar that holds the selection count, space summary and confirm button. It is visible
     * only in edit mode.
     */
    private LinearLayout multiChooseBottomBar;
    private TextView selectAllText;
    private TextView selectCountText;
    private TextView availableSpaceText;
    private Button confirmButton;

    /**
     * Map taken from the intent and shared with the adapter, CourseHelper (support checks and URL
     * building) and the full-screen player bundle.
     */
    private Map<String, String> leafNodeUrlDefs;

    //question option
    private long selectedNodeId;
    /**
     * Once any option is picked, getCurrentNodeId returns selectedNodeId instead of lastNodeId for
     * the rest of this activity's life. Nothing in this class resets it.
     */
    private boolean hasOptionChanged = false;

    /**
     * The Object-typed overrides below serve the base batch-download activity. Each one casts to
     * GeneralNode and hands off to a typed helper, so passing any other type throws
     * ClassCastException.
     */
    @Override
    protected void openNode(Object node) {
        openNodeByType((GeneralNode) node);
    }

    @Override
    public void setChecked(Object o, boolean isSelect) {
        GeneralNode generalNode = (GeneralNode) o;
        setGeneralNodeChecked(generalNode, isSelect);
    }

    @Override
    protected void playLiveNode(Object node) {
        playLive((GeneralNode) node);
    }

    @Override
    public int getDownloadState(Object o) {
        GeneralNode generalNode = (GeneralNode) o;
        return getGeneralNodeDownloadState(generalNode);
    }

    @Override
    public long getNodeSize(Object o) {
        GeneralNode generalNode = (GeneralNode) o;
        return getGeneralNodeSize(generalNode);
    }

    /**
     * Despite its name, this returns the node's type value and sends nothing.
     */
    @Override
    public int sendNodeDownloadMessage(Object o) {
        GeneralNode generalNode = (GeneralNode) o;
        return getGeneralNodeType(generalNode);
    }

    @Override
    public boolean isSelectable(Object o) {
        GeneralNode node = (GeneralNode) o;
        return canSelect(node);
    }

    @Override
    public List getSubNodes(Object o) {
        GeneralNode node = (GeneralNode) o;
        return getGeneralNodeChildren(node);
    }

    @Override
    public Object getParentNode(Object o) {
        GeneralNode node = (GeneralNode) o;
        return getGeneralNodeParent(node);
    }

    @Override
    public long getNodeId(Object o) {
        GeneralNode generalNode = (GeneralNode) o;
        return getGeneralNodeId(generalNode);
    }

    /**
     * Siblings are supplied by the node's juniors list.
     */
    @Override
    public List getSiblingNodes(Object o) {
        GeneralNode generalNode = (GeneralNode) o;
        return getGeneralNodeJuniors(generalNode);
    }

    /**
     * Child nodes are supplied by the node's elders list, not by getChildren; getSubNodes is the
     * override that uses getChildren.
     */
    @Override
    public List getChildNodes(Object o) {
        GeneralNode generalNode = (GeneralNode) o;
        return getGeneralNodeElders(generalNode);
    }

    /**
     * Reports the node's selection flag as its unavailable state.
     */
    @Override
    public boolean isUnavailable(Object o) {
        GeneralNode generalNode = (GeneralNode) o;
        return isGeneralNodeChecked(generalNode);
    }

    @Override
    public void onBtnDownLoadClick(Object node) {
        downloadNode((GeneralNode) node);
    }

    /**
     * With confirmed true, downloadNodeWithConfirm skips the Wi-Fi and mobile-data checks.
     */
    @Override
    public void onBtnDownLoadClick(Object node, boolean confirmed) {
        downloadNodeWithConfirm((GeneralNode) node, confirmed);
    }

    @Override
    public void onBtnOptionClick(Object node) {
        showOptionMenu((GeneralNode) node);
    }

    @Override
    public void onCheckedChanged(boolean isSelect, Object node) {
        onNodeCheckedChanged(isSelect, (GeneralNode) node);
    }

    /**
     * Clears the select flag on every node that is in selectedNodes or has type JIEDIAN, then
     * empties selectedNodes. Each setVisibility call is followed by a VdsAgent call with the same
     * visibility value, and the two must stay paired for that hook to see every change.
     */
    public void exitEditMode() {
        for (GeneralNode node : (List<GeneralNode>) nodes) {
            if (selectedNodes.contains(node) || getGeneralNodeType(node) == CourseNodeTypeEnum.JIEDIAN.value) {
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
        nodeAdapter.setEditMode(false);
    }

    @Override
    public void onBackPressed() {
        // While the list is in edit mode, Back only leaves edit mode; the activity finishes only
        // on a later Back press.
        if (nodeAdapter.isEditMode()) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * VIDEO nodes can always be selected and JIEDIAN nodes return true. A LIVE node can be
     * selected only when it has an attachment whose live status is 3 and that supports replay. For
     * example, a LIVE node with status 2 falls through to the last line, which returns false
     * because its type is not JIEDIAN; any other type also returns false.
     */
    public boolean canSelect(GeneralNode node) {
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            return true;
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = node.getAttachments();
            if (attachment == null) {
                return false;
            }
            if (LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments()) == 3 && node.getAttachments().isSupportReplay()) {
                return true;
            }
        }
        return node.getType() == CourseNodeTypeEnum.JIEDIAN.value;
    }

    @Override
    public void initView() {
        // Creates and attaches the batch downloader that the base class uses for startDownload and
        // the selection summary.
        batchPresenter = new GeneralProductDownLoader();
        batchPresenter.attachView(this);

        editLayout = findViewById(R.id.edit_layout);
        // These views come from the com.ixleria.android.cg resources, while editLayout and the
        // cancel and manager texts come from the app's own R.
        multiChooseBottomBar = findViewById(com.ixleria.android.cg.R.id.ll_multi_choose_btm_bar);
        TextView cancelText = findViewById(R.id.tv_edit_cancel);
        TextView tvManager = findViewById(R.id.tv_download_manager);
        selectAllText = findViewById(com.ixleria.android.cg.R.id.tv_select_all);
        selectCountText = findViewById(com.ixleria.android.cg.R.id.tv_select_count);
        availableSpaceText = findViewById(com.ixleria.android.cg.R.id.txt_show);
        confirmButton = findViewById(com.ixleria.android.cg.R.id.btnConfirm);

        tvManager.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                TrackEventHelper.trackOnClick(v);
                VdsAgent.onClick(this, v);
                // The manager text opens the download manager page without leaving edit mode.
                getCommonPperation().openPage(DownLoadManagerActivity.class);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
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
                // Which way to toggle is decided by comparing the current label with the
                // attach_select_all text. When they match, every node is checked and the label
                // switches to select_nothing; otherwise every node is unchecked and the label goes
                // back.
                if (getString(R.string.attach_select_all).equals(selectAllText.getText())) {
                    selectAllText.setText(getString(R.string.select_nothing));
                    checkAllNodes(true);
                } else {
                    selectAllText.setText(getString(R.string.attach_select_all));
                    checkAllNodes(false);
                }
                // Edit mode is set again before refreshSelection so the adapter draws the
                // checkboxes with the new flags.
                nodeAdapter.setEditMode(true);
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
                // The checks run in a fixed order: download environment, then free space for
                // totalSize, then selection, then network.
                if (checkDownloadEnvironment()) {
                    if (AppUtils.hasEnoughSpace(totalSize, availableSpace)) {
                        // When seasonId is positive, the selection is rebuilt from the base
                        // class's getSelectedNodes instead of using the nodes collected from
                        // checkbox events.
                        if (seasonId > 0) {
                            selectedNodes = getSelectedNodes();
                        }
                        // Already finished nodes are dropped before the empty check, so a
                        // selection made only of completed nodes shows the add-download tip.
                        removeCompleted();
                        if (selectedNodes.size() == 0) {
                            getCommonPperation().showToast(getString(R.string.add_download_tip));
                        } else {
                            // Downloads start at once on Wi-Fi or when mobile-data downloading is
                            // allowed. Otherwise the isLiantongFree preference shows a toast and
                            // starts anyway, and if that is also off a non-Wi-Fi prompt appears
                            // and nothing starts.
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
                        }
                    } else {
                        // Shown when AppUtils.hasEnoughSpace rejects totalSize against
                        // availableSpace.
                        DialogManger.showPromptDialog(getContext(), getString(R.string.no_cache_space_and_retry), getString(R.string.dialog_know));
                    }

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Reverses exitEditMode's view changes. refreshSelection runs before setEditMode so the count
     * and space summary are filled in when the bar appears.
     */
    public void enterEditMode() {
        mToolbar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mToolbar, View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
        multiChooseBottomBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(multiChooseBottomBar, View.VISIBLE);
        refreshSelection();
        nodeAdapter.setEditMode(true);
    }

    /**
     * After the base class queues the selection, each selected node is marked WAIT so the list
     * shows it as queued before any download callback arrives. Unlike exitEditMode, this method
     * does not clear selectedNodes or the nodes' select flags itself.
     */
    @Override
    protected void startDownload() {
        super.startDownload();
        for (GeneralNode node : (List<GeneralNode>) nodes) {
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
        nodeAdapter.setEditMode(false);
    }

    /**
     * The branch is chosen by selectedNodes.size(), not by the size argument, which is used only
     * for the count text. For example, 2 selected nodes totalling 1.5 GB with 1 GB free give the
     * red not-available text and a disabled button at alpha 0.5. With 500 MB selected the text
     * shows both sizes and the button is enabled. With nothing selected only the free space is
     * shown and the button stays disabled.
     */
    @Override
    public void showSummary(int size, long selectedLength, long availableLength) {
        selectCountText.setText(String.format(
                getString(R.string.select_count), size));

        if (selectedNodes.size() > 0) {
            if (selectedLength > availableLength) {
                availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_ff7e96));
                availableSpaceText.setText(String.format(
                        getString(R.string.selected_not_available), StorageUtils.formatFileSize(selectedLength)));
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            } else {
                availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
                availableSpaceText.setText(String.format(
                        getString(R.string.selected_and_available), StorageUtils.formatFileSize(selectedLength), StorageUtils.formatFileSize(availableLength)));
                confirmButton.setAlpha(1.0f);
                confirmButton.setEnabled(true);
            }
        } else {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
            availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
            availableSpaceText.setText(String.format(getString(R.string.available_space),
                    StorageUtils.formatFileSize(availableLength)));
        }

    }

    /**
     * The base class updates the selection bookkeeping first. The label then offers select_nothing
     * when allNodesDone reports everything checked, and attach_select_all otherwise.
     */
    public void onNodeCheckedChanged(boolean isSelect, GeneralNode node) {
        super.onCheckedChanged(isSelect, node);
        if (allNodesDone()) {
            selectAllText.setText(getString(R.string.select_nothing));
        } else {
            selectAllText.setText(getString(R.string.attach_select_all));
        }

        nodeAdapter.setEditMode(true);
        refreshSelection();
    }

    /**
     * *********************** 获取基本数据 ***************************
     */
    public long getGeneralNodeId(GeneralNode node) {
        return node.getNodeId();
    }

    public List<GeneralNode> getGeneralNodeJuniors(GeneralNode node) {
        return node.getJuniors();
    }

    public List<GeneralNode> getGeneralNodeElders(GeneralNode node) {
        return node.getElders();
    }

    /**
     * JIEDIAN nodes always take the new flag. A VIDEO node is skipped once its downLoadState is 0
     * or more, so only the -1 state can be toggled, and a LIVE node is skipped from state 1 up.
     * Anything left must still pass canSelect. For example, a VIDEO node in state -1 passes both
     * checks and gets the flag, while a LIVE node in state 0 without replay fails canSelect and is
     * left unchanged.
     */
    public void setGeneralNodeChecked(GeneralNode node, boolean isSelect) {

        if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            node.selectModel.isSelect = isSelect;
        } else if (node.getType() == CourseNodeTypeEnum.VIDEO.value && node.downLoadState >= 0) {
            return;
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value && node.downLoadState >= 1) {
            return;
        } else if (!canSelect(node)) {
            return;
        } else {
            node.selectModel.isSelect = isSelect;
        }

    }

    public boolean isGeneralNodeChecked(GeneralNode node) {

        return node.selectModel.isSelect;
    }

    public int getGeneralNodeType(GeneralNode node) {
        return node.getType();
    }

    /**
     * A LIVE node whose attachment has status 3 and supports replay reports the attachment's video
     * size. Every other case, including a LIVE node without an attachment, reports the node's own
     * video size.
     */
    public long getGeneralNodeSize(GeneralNode node) {
        if (getGeneralNodeType(node) == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = node.getAttachments();
            if (attachment != null) {
                if (LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments()) == 3
                        && node.getAttachments().isSupportReplay()) {
                    return attachment.getVideoSize();
                }
            }
        }
        return node.getVideoSize();
    }

    public List<GeneralNode> getGeneralNodeChildren(GeneralNode node) {
        return node.getChildren();
    }

    public GeneralNode getGeneralNodeParent(GeneralNode node) {
        return node.getParent();
    }

    public int getGeneralNodeDownloadState(GeneralNode node) {
        return node.downLoadState;
    }

    @Override
    protected int getContentViewLayoutID() {
        // The list, edit header and bottom bar ids used in initView and initRecyclerView must
        // exist in this layout.
        return R.layout.activity_kao_yan_2019_mix;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    /**
     * Each init step depends on the one before it, and the download listener added here is removed
     * in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        initIntentData();
        initRecyclerView();
        initPresenters();
        DownloadManager3.getInstance((Context) this).addListener((DownloadListener) this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // currentCourse is set only when a supported non-video, non-live node is opened. Its
        // refreshed progress arrives as message 10075 and is applied by applyWebProcess.
        if (currentCourse != null) {
            courseNodePresenter.refushWapNodeState(String.valueOf(currentCourse.getCourseId()), String.valueOf(currentCourse.getNodeId()));
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Asks the presenter to refresh the course and node states when the activity comes back
        // from being stopped.
        if (courseNodePresenter != null) {
            courseNodePresenter.refushCourseState(course, nodes);
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The extras must be non-null and hold currentCourse, since its nodes are read here. The
     * lastNodeId from the extras is overwritten right away by the locally stored last-learning
     * entry for this user, user product and course.
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getExtras();
        sharkModel = (SharkModel) bundle.getSerializable("sharkModel");
        lastNodeId = bundle.getLong("lastNodeId");
        course = (GeneralCourse) bundle.getSerializable("currentCourse");
        nodes = ((GeneralCourse) course).getNodes();

        leafNodeUrlDefs = (Map<String, String>) bundle.getSerializable("leafNodeUrlDefs");

        LastLearning lastLearning = new LastLearning(((GeneralCourse) course).getUserId(), ((GeneralCourse) course).getUserProductId(), ((GeneralCourse) course).getCourseId()).queryLastCourseId();
        lastNodeId = lastLearning.getNodeId();

        // A stored entry from another learning subject is ignored by setting the id to 0, which
        // later makes findFirstNodeId choose the starting node.
        if (lastLearning.getLearningSubjectId() != ((GeneralCourse) course).getLearningSubjectId()) {
            lastNodeId = 0l;
        }
    }

    private void initPresenters() {
        courseNodePresenter = new CourseNodePresenter();
        courseNodePresenter.attachView(this);
        // The loading state is cleared by hideLoading when message 10013 delivers the node list.
        showLoading();
        courseNodePresenter.getNodeList(course, nodes, true, false);
        //下载
        downLoadPresenter = new GeneralCourseDownloadPresenter();
        downLoadPresenter.attachView(this);
    }

    private void initRecyclerView() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        getCommonPperation().setTitle(((GeneralCourse) course).getName());
        recyclerView = findViewById(R.id.recycle_course);
        // The adapter starts with the intent's nodes and receives the loaded list later through
        // updateData.
        nodeAdapter = new GeneralNodeAdapter(this, nodes,leafNodeUrlDefs);
        nodeAdapter.setListener((CheckedListener) this);
        nodeAdapter.setNodeClickListener((CourseNodeAdapter.NodeClickListener) this);
        nodeAdapter.setOnLeafNodeClickListener(this);
        recyclerView.setHasFixedSize(true);
        // scrollToPosition casts the layout manager to LinearLayoutManager, so any replacement
        // must be one.
        recyclerView.setLayoutManager(new TryCatchLayoutManager(
                this));
        recyclerView.setAdapter(nodeAdapter);
        recyclerView.addItemDecoration(new NodeDividerDecoration.Builder(this).colorRes(R.color.gray3).margin(0)
                .adapter(nodeAdapter).hideLastDivider().build());
        recyclerView.setItemAnimator(null);
    }

    /**
     * At each level only the first node is checked. If it is not JIEDIAN, it becomes lastNodeId
     * and the tree is expanded to it without scrolling. If it is JIEDIAN with children, the search
     * goes into those children; otherwise -1 is returned. The loaded-list handler ignores the
     * return value and relies only on the change to lastNodeId.
     */
    private long findFirstNodeId(List<GeneralNode> nodeList) {
        for (GeneralNode node : nodeList) {
            if (node.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                lastNodeId = node.getNodeId();
                expandToLastNode(false);
                return lastNodeId;

            } else if (node.getChildren() != null && node.getChildren().size() > 0) {
                return findFirstNodeId(node.getChildren());
            }
            return -1l;
        }
        return -1l;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        MenuItem item = menu.findItem(R.id.action_download_edit);
        item.setIcon(R.drawable.icon_piliangxiazai_toumingdi_baise);
        // The edit action shows only the white batch-download icon, with an empty title.
        item.setTitle("");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        NBSActionInstrumentation.onOptionsItemSelectedEnter(item, this);
        VdsAgent.onOptionsItemSelected(this, item);
        // The edit action enters batch mode and records a download_batch event. The VdsAgent and
        // instrumentation exit calls must run on this early-return path as well as on the normal
        // one.
        if (item.getItemId() == R.id.action_download_edit) {
            enterEditMode();
            UmengTracker.trackUmengEvent(IxleriaApp.getInstance(),"download_batch");
            VdsAgent.handleClickResult(new Boolean(true));
            NBSActionInstrumentation.onOptionsItemSelectedExit();
            return true;
        }

        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        NBSActionInstrumentation.onOptionsItemSelectedExit();
        return handled;
    }

    /**
     * 下载
     *
     * @param node
     */
    public void downloadNode(GeneralNode node) {
        downloadNodeWithConfirm(node, false);
    }

    /**
     * A null node returns at once. The environment check runs before the network checks, so a
     * failed environment check never shows a dialog.
     */
    public void downloadNodeWithConfirm(GeneralNode node, boolean confirmed) {
        if (node == null) {
            return;
        }
        if (!checkDownloadEnvironment()) {
            return;
        }
        if (confirmed || AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
            toggleDownload(node);
        } else {
            if (AppPreferences.isLiantongFree()) {
                IxleriaApp.toast("当前免流量，请放心下载");
                toggleDownload(node);
            } else {
                DialogManger.NonWifiDownLoadPrompt(this);
            }

        }
    }

    /**
     * Starts or pauses one node's download depending on its current downLoadState. LIVE nodes go
     * through KLiveDownloadManager and DownloadQueueManager, and all other nodes through
     * downLoadPresenter.
     */
    private void toggleDownload(GeneralNode node) {
        if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            if (node.getAttachments() == null) {
                return;
            }
            insertLiveRequestParams(node);
            // Reuses a stored live task if one exists under the same key expression that
            // onNodeClick and playLive use; otherwise a new entry is built from the node.
            LiveDownloadEntity dbEntry = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(AppPreferences.getUserId() + node.getAttachments().getId());
            LiveDownloadEntity entity = dbEntry == null
                    ? LiveRoomLauncher.generalNodeToDownloadItem(node)
                    : dbEntry;

            // States 0, 2 and 4 enqueue the task and move to 3. States 1 and 3 save the task and
            // move to 2. Any other state, such as 5, changes nothing. For example, a node in state
            // 4 becomes 3 on the first click and 2 on the next.
            switch (node.downLoadState) {
                case 0:
                case 2:
                case 4:
                    DownloadQueueManager.getInstance().enqueue((Object) entity);
                    node.downLoadState = 3;
                    LiveRoomLauncher.saveLiveRecord(
                            Integer.valueOf(entity.getLiveId()),
                            sharkModel.getOrderNo(),
                            sharkModel.getProductId());
                    break;
                case 1:
                case 3:
                    LiveRoomLauncher.saveDownloadTask(entity);
                    node.downLoadState = 2;
                    break;
            }
            nodeAdapter.refresh();
        } else {
            // States -1, PAUSED and ERROR start the download and show WAIT. WAIT and STARTED pause
            // it. COMPLETE and any other state are left unchanged, but the list is redrawn anyway.
            if (node.downLoadState == -1
                    || node.downLoadState == DownLoadTaskState.PAUSED.value
                    || node.downLoadState == DownLoadTaskState.ERROR.value) {
                // For a non-live node this returns early when it has no attachment or its
                // attachment id is 0 or less.
                insertLiveRequestParams(node);
                downLoadPresenter.startDownLoad(node);
                node.downLoadState = DownLoadTaskState.WAIT.value;
            } else if (node.downLoadState != DownLoadTaskState.COMPLETE.value
                    && (node.downLoadState == DownLoadTaskState.WAIT.value
                    || node.downLoadState == DownLoadTaskState.STARTED.value)) {
                downLoadPresenter.pauseDownLoad(node);
                node.downLoadState = DownLoadTaskState.PAUSED.value;
            }
            nodeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Does nothing for a node without an option group. Otherwise it lists that group's option
     * names in a popup anchored to the toolbar.
     */
    public void showOptionMenu(GeneralNode optionNode) {
        final OptionGroupModel<GeneralNode> optionGroup = optionNode.getOptionGroup();
        if (optionGroup == null) {
            return;
        }
        List<String> itemList = new ArrayList<>();
        for (OptionGroupModel.OptionsBean optionsBean : optionGroup.getOptions()) {
            itemList.add(optionsBean.getOptionName());
        }
        SelectMenuPop menuPop = new SelectMenuPop(this, mToolbar, itemList);
        menuPop.setItemClickListener(new SelectMenuPop.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int position) {
                long oldNodeId = 0l;
                GeneralNode replaceNode = null;
                // Only the top-level nodes are scanned. Picking the option that is already active
                // hits the break with replaceNode still null, so nothing changes. A node whose
                // group matches is rewritten in place: its id, option name, selected flag and
                // children take those of the chosen option. Because the loop does not stop after a
                // match, if several top-level nodes share the group name each is rewritten and the
                // last one becomes replaceNode.
                for (GeneralNode node : (List<GeneralNode>) nodes) {
                    if (node.getOptionGroup() != null) {
                        if (node.getOptionGroup().getGroupName().equals(optionGroup.getGroupName())) {
                            oldNodeId = node.getNodeId();
                            if (oldNodeId == optionGroup.getOptions().get(position).getOptionNodeId()) {
                                break;
                            }
                            optionGroup.getOptions().get(position).setSelected(true);
                            for (int i = 0; i < optionGroup.getOptions().size(); i++) {
                                if (i != position) {
                                    optionGroup.getOptions().get(i).setSelected(false);
                                }
                            }

                            node.setNodeId(optionGroup.getOptions().get(position).getOptionNodeId());
                            node.setIsCurrentSelectOption(true);
                            node.setCurrentSelectOptionName(optionGroup.getOptions().get(position).getOptionName());
                            List<GeneralNode> generalNodes = new ArrayList<>();
                            generalNodes.addAll(optionGroup.getOptions().get(position).getChildren());
                            node.setChildren(generalNodes);
                            replaceNode = node;
                        }
                    }
                }
                //替换nodes中选项分支的节点
                if (replaceNode == null) {
                    return;
                }
                // nodes is re-read from the course before the recursive replace, so the rewritten
                // node is placed into the course's own node tree.
                nodes =  ((GeneralCourse) course).getNodes();
                replaceOptionNode(replaceNode, nodes);

                // Together with hasOptionChanged, this makes expandToLastNode target the new
                // option node once the reloaded list arrives.
                selectedNodeId = replaceNode.getNodeId();
                hasOptionChanged = true;

                reloadNodeList();
                nodeAdapter.updateData(nodes);
                // The switch is saved locally with a copy of the new node, and the course options
                // call sends both the old and the new option node ids.
                courseNodePresenter.replaceLocalOption(((GeneralCourse) course).getUserId(),
                        ((GeneralCourse) course).getUserProductId(),
                        ((GeneralCourse) course).getLearningSubjectId(),
                        replaceNode.copyObject(),
                        oldNodeId);
                courseNodePresenter.courseOptions(((GeneralCourse) course).getCourseId(),
                        oldNodeId,
                        optionGroup.getOptions().get(position).getOptionNodeId());
            }
        });
        menuPop.show();
    }

    private void reloadNodeList() {
        courseNodePresenter.getNodeList(course, nodes, false, false);
    }

    /**
     * Searches depth-first for the node whose option group name matches the target and swaps the
     * target into that slot. It descends only into children of nodes that have an option group,
     * and the return exits only the current level of recursion. The target must have an option
     * group, which holds for nodes coming from showOptionMenu.
     */
    private void replaceOptionNode(GeneralNode targetNode, List<GeneralNode> nodes) {
        for (int i = 0; i < nodes.size(); i++) {
            GeneralNode node = nodes.get(i);
            if (node.getOptionGroup() != null) {
                if (node.getOptionGroup().getGroupName().equals(targetNode.getOptionGroup().getGroupName())) {
                    nodes.set(i, targetNode);
                    return;
                }
                if (node.getChildren() != null) {
                    replaceOptionNode(targetNode, node.getChildren());
                }
            }
        }
    }

    @Override
    public void onBtnDongTaiClick(String nodeName) {
        // Shows the node's name in a prompt dialog with a single acknowledge button.
        DialogManger.showPromptDialog(this, nodeName, getString(R.string.dialog_know));
    }

    @Override
    public void toast(String info) {
        IxleriaApp.toast(info);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // Code 10013 carries the loaded node list. If no last node is known, the first one
            // found is used; otherwise the tree is expanded and scrolled to the last node.
            case 10013:
                hideLoading();
                nodes = (List<GeneralNode>) msg.obj;
                refreshSelection();
                nodeAdapter.setSelectedId(lastNodeId);
                nodeAdapter.updateData(nodes);
                if (lastNodeId <= 0) {
                    findFirstNodeId(nodes);
                } else {
                    expandToLastNode(true);
                }
                break;
            case 10041:
                // arg1 holds two numbers joined by an underscore: "2_5" gives liveStatus 2 and
                // consumerType 5. arg2 is the live id and arg3 the GeneralNode. The live record is
                // saved after the room is launched.
                LiveParam param = (LiveParam) msg.obj;
                int liveId = (Integer) msg.arg2;
                int liveStatus = Integer.parseInt(msg.arg1.toString().split("_")[0]);
                int consumerType = Integer.parseInt(msg.arg1.toString().split("_")[1]);
                LiveRoomLauncher.startLiveRoom(this,
                        LiveRoomLauncher.generalNodeToRecord((GeneralNode) msg.arg3, null),
                        param, liveId, liveStatus, consumerType, allowMobileData);
                LiveRoomLauncher.saveLiveRecord(liveId, sharkModel.getOrderNo(), sharkModel.getProductId());
                break;
            case 10075:
                // Code 10075 carries the web progress asked for in onResume.
                applyWebProcess((WapNodeProcessResponse.WebNodeProcessBean) msg.obj);
                break;
            case 10044:
                // The teacher-progress notice appears once per user product, because the
                // preference is switched off right after the dialog is shown.
                if (AppPreferences.isShowSelectedTeacherProgressNotice(((GeneralCourse) course).getUserProductId())) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string.show_selected_teacher_progress_promt),
                             Gravity.START, getString(R.string.dialog_know));
                    AppPreferences.setShowSelectedTeacherProgressNotice(false, ((GeneralCourse) course).getUserProductId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies progress text, progress value and status onto the top-level node that matches
     * currentCourse by both node id and course id, and records that learning progress.
     * currentCourse is cleared whether or not a node matched.
     */
    private void applyWebProcess(WapNodeProcessResponse.WebNodeProcessBean processBean) {
        if (currentCourse == null || nodes == null) {
            return;
        }
        for (GeneralNode node : (List<GeneralNode>) nodes) {
            if (currentCourse.getNodeId() == node.getNodeId() && currentCourse.getCourseId() == node.getCourseId()) {
                node.setProcessDesc(processBean.getProcessDesc());
                node.studyProcess = processBean.getProcess();
                node.status = processBean.getStatus();
                recordLearningProgress(node);
                nodeAdapter.notifyDataSetChanged();
                break;
            }
        }
        currentCourse = null;
    }

    /**
     * Does nothing when the current node id is 0. It walks pathInTree from its last entry to its
     * first and fetches the flattened tree again at each step, so the position j includes rows
     * added by earlier expansions. Collapsed nodes on the path are expanded in turn. When a leaf
     * is reached and needScroll is true, the list scrolls to it and stops. Any exception, such as
     * an id missing from the tree, silently stops the expansion.
     */
    protected void expandToLastNode(boolean needScroll) {
        long lastNodeId = getCurrentNodeId();
        if (lastNodeId == 0) {
            return;
        }
        try {
            TreeNode lastNode = TreeNodeUtils.findNodeById(nodeAdapter.getNodeTree(), lastNodeId);
            ArrayList<TreeNode> pathInTree = new ArrayList<>();
            TreeNodeUtils.collectPath(pathInTree, lastNode);

            for (int i = pathInTree.size() - 1; i >= 0; i--) {
                List<TreeNode> allNodes = nodeAdapter.getNodeTree();
                for (int j = 0, N = allNodes.size(); j < N; j++) {
                    TreeNode node = allNodes.get(j);
                    if (node.getId() == pathInTree.get(i).getId()) {
                        if (node.isLeaf() && needScroll) {
                            scrollToPosition(j);
                            return;
                        }
                        if (!node.isExpanded()) {
                            nodeAdapter.expand(node, j);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * A target at or before the first visible row, or after the last visible row, is brought into
     * view with scrollToPosition. A visible target is scrolled by its child's top offset so it
     * lines up with the top. For example, with rows 10 to 20 visible and j = 13, child index 3's
     * top is the scroll distance.
     */
    private void scrollToPosition(int j) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        final int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (j <= firstVisibleItemPosition) {
            recyclerView.scrollToPosition(j);
        } else if (j <= lastVisibleItemPosition) {
            int top = recyclerView.getChildAt(j - firstVisibleItemPosition).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(j);
        }

    }

    @Override
    public void onLeafNodeClick(View view, TreeNode treeNode, int position) {
        GeneralNode node = (GeneralNode) treeNode.getData();
        onNodeClick(node);
    }

    @Override
    public void onLeafNodeLongClick(View view, TreeNode treeNode, int position) {
    }

    /**
     * VIDEO nodes play from local storage when their download is COMPLETE. Without a network a
     * toast appears and nothing else happens. With isLiantongFree set and no Wi-Fi, playback
     * starts with mobile data allowed. With mobile playback off and no Wi-Fi, a yes/no dialog
     * appears; otherwise the video plays. The early returns skip the highlight update, while the
     * dialog branch highlights the node before the user answers.
     */
    public void onNodeClick(final GeneralNode node) {
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            if (node.downLoadState == DownLoadTaskState.COMPLETE.value) {
                playVideo(node);
            } else if (!AppUtils.isNetworkAvailable()) {
                toast(getString(R.string.net_error));
                return;
            } else if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                startFullPlay(node, true);
                return;
            } else if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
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
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        })
                        .build(this)
                        .show();

            } else {
                playVideo(node);
            }
            nodeAdapter.setSelectedId(node.getNodeId());
            lastNodeId = node.getNodeId();
            nodeAdapter.notifyDataSetChanged();

        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            if (node.getAttachments() == null) {
                return;
            }
            int preStatus = node.downLoadState;
            // The live download state is re-read from KLiveDownloadManager before each click, and
            // a value that differs from the in-memory one is logged. State 5 plays the stored
            // recording and highlights the node.
            node.downLoadState = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getStatus(AppPreferences.getUserId() + node.getAttachments().getId());
            int postStatus = node.downLoadState;
            if (postStatus != preStatus) {
                XLog.error("DO_NODE_CLICK", "2020 before:" + preStatus + "  datebase:" + postStatus);
            }
            if (node.downLoadState == 5) {
                LiveDownloadEntity dbEntry = KLiveDownloadManager.getInstance(IxleriaApp.getInstance())
                        .findTask(AppPreferences.getUserId() + node.getAttachments().getId());
                LiveRoomLauncher.playLocalRecord(this,
                        LiveRoomLauncher.generalNodeToRecord(node, dbEntry),
                        dbEntry, node.getAttachments().getlType());
                nodeAdapter.setSelectedId(node.getNodeId());
                lastNodeId = node.getNodeId();
                nodeAdapter.notifyDataSetChanged();
                return;
            }

            // Status 1 and 4 show toasts, 2 and 3 start playLive only when live is enabled in the
            // config, and 5 shows the remaining hours computed from the attachment's end times.
            // Any other value does nothing.
            int liveType = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());
            if (liveType == 1) {
                toast(getString(R.string.live_toast_not_start));
            } else if (liveType == 2) {
                if (ConfigUtils.isLiveEnable()) {
                    playLive(node);
                }
            } else if (liveType == 3) {
                if (ConfigUtils.isLiveEnable()) {
                    playLive(node);
                }
            } else if (liveType == 4) {
                toast(getString(R.string.live_toast_end));
            } else if (liveType == 5) {
                if (node.getAttachments() != null) {
                    toast(String.format(getString(R.string.live_toast_makeing),
                            LiveRoomLauncher.remainingHours(node.getAttachments().getEndTime(), node.getAttachments().getActualEndTime())));
                }
            }
        } else if (CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
            setLastNode(node);
            if (node.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                this.courseNodePresenter.uploadLastLearningNode(node.getCourseId() + "", node.getIsRecommend(), node.getNodeId() + "");
                CoachPageLauncher.launchPage(node.status, getContext(),
                        sharkModel.getOrderNo(),
                        sharkModel.getProductId(),
                        node.getAttachments().getServiceId(),
                        node.getAttachments().getTopicId(),
                        true);
            } else if (node.getType() == CourseNodeTypeEnum.DOCUMENT.value) {
                this.courseNodePresenter.uploadLastLearningNode(node.getCourseId() + "", node.getIsRecommend(), node.getNodeId() + "");
                DocumentMainActivity.launch(KaoYan2020NodeActivity.this,
                        sharkModel.getOrderNo(),
                        Long.valueOf(sharkModel.getProductId()),
                        Long.valueOf(sharkModel.getUserProductId()),
                        Long.valueOf(node.getNodeId()),
                        node.getType());
            } else {
                openNodeByType(node);
            }
        } else {
            toast("移动端暂不支持,请到网页端学习");
        }
    }


    /**
     * Setting currentCourse here is what makes the next onResume fetch this node's web progress.
     */
    private void setLastNode(GeneralNode node) {
        lastNodeId = node.getNodeId();
        nodeAdapter.setSelectedId(lastNodeId);
        currentCourse = node;
        nodeAdapter.refresh();
    }

    private void playVideo(GeneralNode node) {
        startFullPlay(node, false);
    }

    /**
     * The playlist is handed over through the static BaseApplication.playLists rather than the
     * bundle, so it must be set before the activity starts. video_no_share is true whenever
     * getSharkOrderNo returns a non-empty string.
     */
    private void startFullPlay(GeneralNode node, boolean is3g) {
        Bundle bundle = new Bundle();
        BaseApplication.playLists = buildPlayList(node);
        bundle.putLong("node_select_id", node.getNodeId());
        bundle.putSerializable("leafNodeUrlDefs",(Serializable)leafNodeUrlDefs);
        bundle.putBoolean("video_no_share", !TextUtils.isEmpty(getSharkOrderNo()));
        bundle.putBoolean("is_allow_3g4g", is3g);
        if(sharkModel!=null) {
            bundle.putInt("showAskIcon",sharkModel.isDayiService()?1:0);
            bundle.putLong("PRODUCT_ID",sharkModel.getProductId());
            bundle.putString("ORDER_NO",sharkModel.getOrderNo());
        }
        bundle.putLong("COURSE_ID", node.getCourseId());
        bundle.putBoolean("isShowFavorite", true);
        bundle.putBoolean("isRecomend", false);
        Intent intent = new Intent(this, GeneralFullPlayActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * A node without a parent gives an empty list. Otherwise the first entry is a placeholder
     * carrying the parent's name and id, followed by copies of every child of that parent,
     * including currentNode, each reparented to the placeholder's id. For example, a parent with
     * three children gives a list of four.
     */
    public List<GeneralNode> buildPlayList(GeneralNode currentNode) {
        List<GeneralNode> hasVideoNodes = new ArrayList<>();
        if (currentNode.getParent() == null) {
            return hasVideoNodes;
        }
        GeneralNode nullNode = new GeneralNode();
        nullNode.setName(currentNode.getParent().getName());
        nullNode.setNodeId(currentNode.getParentId());
        hasVideoNodes.add(nullNode);
        for (GeneralNode node : currentNode.getParent().getChildren()) {
            GeneralNode n = node.copyObject();
            //保证树形结构不受影响
            n.setParentId(nullNode.getNodeId());
            n.getParent().setChildren(null);
            hasVideoNodes.add(n);
        }
        if (hasVideoNodes.size() == 0) {
            return hasVideoNodes;
        }

        return hasVideoNodes;
    }

    /**
     * The URL is built from leafNodeUrlDefs with the recommend flag passed as 1 or 0, and the node
     * type decides the web page settings.
     */
    protected void openNodeByType(GeneralNode node) {
        String url = CourseHelper.buildNodeUrl(leafNodeUrlDefs, node.getType(), node.getCourseId(), node.getIsRecommend() ? 1 : 0, node.getNodeId());
        openWebPage(url, node.getType());
    }

    protected void playLive(final GeneralNode node) {
        // allowMobileData is reset on every call, so a previous mobile-data approval never carries
        // over to another live node.
        allowMobileData = false;
        nodeAdapter.setSelectedId(node.getNodeId());
        lastNodeId = node.getNodeId();
        nodeAdapter.notifyDataSetChanged();
        // State 5 plays the stored recording and records progress without any network check.
        if (node.downLoadState == 5) {
            LiveDownloadEntity dbEntry = KLiveDownloadManager.getInstance(IxleriaApp.getInstance())
                    .findTask(AppPreferences.getUserId() + node.getAttachments().getId());
            LiveRoomLauncher.playLocalRecord(this,
                    LiveRoomLauncher.generalNodeToRecord(node, dbEntry),
                    dbEntry, node.getAttachments().getlType());
            recordLearningProgress(node);
            return;
        }
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
        } else if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
            requestLivePlay(node);
        } else if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
            if (isFinishing() || isDestroyed())
                return;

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
                            allowMobileData = true;
                            requestLivePlay(node);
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
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                    .build(this)
                    .show();
        } else {
            requestLivePlay(node);
        }
    }

    /**
     * 直播获取liveParams
     *
     * @param node
     */
    private void requestLivePlay(GeneralNode node) {
        int liveType = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());
        courseNodePresenter.getLivePlayParam(node.getAttachments().getConsumerType(), node.getAttachments().getId(), liveType == 2 ? 1011 : 1012,
                node.getAttachments().getlType(), node, sharkModel, ((GeneralCourse) course).getLearningSubjectId());
        recordLearningProgress(node);
    }

    /**
     * EXAM pages get a fixed title plus toolbar, page-title and exam flags. COACH_SERVICE gets
     * only a title. WORD_WRAP and HTML_PAGE get the toolbar and page-title flags, and other types
     * get an empty title with no flags.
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
     * The last-learning entry is always saved locally. The study record with the node's progress
     * and status is saved only when a network is available, so offline opens update only the
     * last-learning entry.
     */
    protected void recordLearningProgress(GeneralNode node) {
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), node.getUserProductId(),
                node.getCourseId(), ((GeneralCourse) course).getLearningSubjectId(), node.getNodeId());
        lastLearning.insert();
        if (AppUtils.isNetworkAvailable()) {
            StudyRecordDataSource studyRecordSource = new StudyRecordDataSource();
            StudyRecord record = new StudyRecord(AppPreferences.getUserId(), node.getUserProductId(),
                    node.getCourseId(), 0, node.getNodeId(), node.studyProcess, node.getProcessDesc());
            record.setStatus(node.status);
            studyRecordSource.insert(record);
        }
    }

    /**
     * After an option switch, the newly chosen option node takes priority over lastNodeId.
     */
    public long getCurrentNodeId() {
        if (hasOptionChanged) {
            return selectedNodeId;
        } else {
            return lastNodeId;
        }
    }

    /**
     * Every state callback from DownloadManager3 goes through refreshNodeDownloadState. Speed
     * updates are ignored.
     */
    @Override
    public void onWaiting(IxleriaDownLoadInfo downLoadInfo) {
        refreshNodeDownloadState(downLoadInfo);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo downLoadInfo) {
        refreshNodeDownloadState(downLoadInfo);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo downLoadInfo) {
        refreshNodeDownloadState(downLoadInfo);
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo downLoadInfo, String speed) {

    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo downLoadInfo) {
        refreshNodeDownloadState(downLoadInfo);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo downLoadInfo) {
        refreshNodeDownloadState(downLoadInfo);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo downLoadInfo, IxleriaDownloadException error) {
        refreshNodeDownloadState(downLoadInfo);
    }

    /**
     * Returns early when the list or adapter is not ready. Only top-level nodes are checked, and a
     * match needs both node id and user product id. The computed percent replaces downloadProcess
     * only when it is non-zero, so a 0 result keeps the earlier value. Only the matching row is
     * redrawn.
     */
    private void refreshNodeDownloadState(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        if (nodes == null || nodeAdapter == null) {
            return;
        }

        for (GeneralNode node : (List<GeneralNode>) nodes) {
            if (ixleriaDownLoadInfo.getNodeId() == node.getNodeId() &&
                    node.getUserProductId() == ixleriaDownLoadInfo.getUserProductId()) {
                //update the items
                node.downLoadState = ixleriaDownLoadInfo.getState();
                int result = DownloadUtils.calcPercent(ixleriaDownLoadInfo.getDownloadedSize(), ixleriaDownLoadInfo.getTotalSize());
                if (result != 0) {
                    node.downloadProcess = result;
                }
                nodeAdapter.refreshItemById(node.getNodeId());
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate so download callbacks stop reaching this activity
        // after it is destroyed.
        DownloadManager3.getInstance((Context) this).removeListener(this);
        downLoadPresenter.detachView();
    }

    /**
     * Returns the stored share-times string when the share status for this order and product is 1.
     * It returns an empty string otherwise, or when sharkModel is null.
     */
    private String getSharkOrderNo() {
        if (sharkModel == null) {
            return "";
        }
        if (AppPreferences.getShareStatus(sharkModel.getOrderNo(),
                sharkModel.getProductId()) == 1) {
            return AppPreferences.getShareTimes(sharkModel.getOrderNo(), sharkModel.getProductId());
        }
        return "";

    }

    /**
     * Builds the live request params as JSON and stores them under the user id and live id before
     * a download starts. A missing attachment or a live id of 0 or less only logs and stores
     * nothing. userType is always "1".
     */
    private void insertLiveRequestParams(GeneralNode node) {
        int liveId;
        if (node == null || node.getAttachments() == null) {
            XLog.info(GeneralBaseCourseNodeFragment.class.getSimpleName(), "严重错误 generalNode attachment == null");
            return;
        } else if ((liveId = node.getAttachments().getId()) <= 0) {
            XLog.info(GeneralBaseCourseNodeFragment.class.getSimpleName(), "严重错误 liveid ==0");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("consumerType", String.valueOf(node.getAttachments().getConsumerType()));
        params.put("courseId", "" + node.getCourseId());
        params.put("learningSubjectId", "" + ((GeneralCourse) course).getLearningSubjectId());
        params.put("liveId", "" + node.getAttachments().getId());
        params.put("nodeId", "" + node.getNodeId());
        params.put("orderNo", sharkModel.getOrderNo());
        params.put("productId", "" + sharkModel.getProductId());
        params.put("productLine", "" + sharkModel.getProductLine());
        params.put("seasonId", "" + sharkModel.getSeasonId());
        params.put("userType", "1");
        Gson gson = new Gson();
        String jsonParams = NBSGsonInstrumentation.toJson(gson, params);
        new LiveParamRequestParamsHelper().insertRequestParamsData(AppPreferences.getUserId(), liveId, jsonParams);
    }
}
