/*
 * Shows one course's nodes as an expandable tree and lets the user study, play or download each
 * node, one at a time or in a batch. onCreate reads the course, nodes and URL definitions from the
 * intent, builds the tree adapter and asks the node presenter for the list; the presenter's
 * messages come back through handleMessage, where code 10013 installs the list and expands to the
 * last studied node. Leaf clicks branch on node type: videos open the full-screen player, live
 * nodes play a local record or request live parameters, and other supported types open launchers
 * or a web page. Video downloads go through the download presenter and live downloads through the
 * live download queue, and progress comes back through the DownloadListener callbacks, which
 * update the matching node's state. Edit mode swaps the toolbar for a selection bar and works on
 * the inherited selectedNodes list until startDownload or exitEditMode closes it.
 */
package com.ixleria.android.course.kaoyan.kaoyan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.ixleria.android.DownloadQueueManager;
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
import com.ixleria.android.treeadapter.util.TreeNodeUtils;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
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
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the tree hooks that the generic batch-download base activity calls (node id,
 * children, parent, size, download state, checked state), and also receives node clicks, presenter
 * messages and download events.
 */
@NBSInstrumented
public class KaoYanNodeActivity extends BaseDownloadNodeActivity<GeneralCourse, GeneralNode> implements CourseNodeAdapter
        .NodeClickListener<GeneralNode>, MvpView, TreeAdapter.OnLeafNodeClickListener, DownloadListener {
    /**
     * Order and product details from the intent. They are passed to the live, coach, document and
     * player launchers and written into the saved live request parameters.
     */
    private SharkModel sharkModel;
    /**
     * Reset to false each time playLiveNode runs and set to true only when the user confirms the
     * non-Wi-Fi dialog. handleMessage's 10041 case passes it to the live room launcher.
     */
    private boolean allowMobileData;
    private RelativeLayout editLayout;
    private LinearLayout multiChooseBar;
    private TextView selectAllText;
    private TextView selectCountText;
    private TextView availableSpaceText;
    private Button confirmButton;
    /**
     * URL definitions from the intent, shared with the adapter, with CourseHelper to test support
     * and build URLs, and with the player bundle.
     */
    private Map<String, String> leafNodeUrlDefs;
    private DownLoadPresenter<GeneralNode> downloadPresenter;
    /**
     * Node id of the most recently chosen course option. getCurrentNodeId returns it in place of
     * lastNodeId once optionChanged is set.
     */
    private long selectedOptionNodeId;
    /**
     * Set by an option switch and never cleared in this class, so from then on expansion always
     * targets selectedOptionNodeId.
     */
    private boolean optionChanged = false;


    /**
     * 退出编辑模式
     */
    public void exitEditMode() {
        // sendNodeDownloadMessage returns the node type, so this clears the flag on every selected
        // node and on every chapter (JIEDIAN) node. Chapter nodes need the second test because
        // setChecked marks them without adding them to any download condition.
        for (GeneralNode node : nodes) {
            if (selectedNodes.contains(node) || sendNodeDownloadMessage(node) == CourseNodeTypeEnum.JIEDIAN.value) {
                node.selectModel.isSelect = false;
            }
        }
        selectAllText.setText(getString(R.string.select_all));
        // Cleared only after the loop, because the loop's contains test reads this list.
        selectedNodes.clear();
        mToolbar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(editLayout, View.GONE);
        multiChooseBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(multiChooseBar, View.GONE);
        nodeAdapter.setEditMode(false);
    }

    /**
     * 退出界面
     */
    @Override
    public void onBackPressed() {
        // While edit mode is on, Back only leaves edit mode and the activity stays open.
        if (nodeAdapter.isEditMode()) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Videos and chapter nodes can always be picked. A live node qualifies only when its
     * attachment exists, the launcher reports status 3 and replay is supported. Every other type
     * returns false, for example a live node with status 2.
     */
    public boolean isSelectable(GeneralNode node) {
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
            return true;
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = node.getAttachments();
            if (attachment == null) {
                return false;
            } else {
                if (LiveRoomLauncher.getAttachmentLiveStatus(attachment) == 3 && attachment.isSupportReplay()) {
                    return true; //直播回放模式
                } else {
                    return false;//非回放模式
                }
            }
        } else if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void initView() {
        // The batch downloader is attached to this activity before any view lookup, so the base
        // class can report summaries back through showSummary.
        batchPresenter = new GeneralProductDownLoader();
        batchPresenter.attachView(this);
        editLayout = findViewById(R.id.edit_layout);
        multiChooseBar = findViewById(com.ixleria.android.cg.R.id.ll_multi_choose_btm_bar);
        TextView completeText = findViewById(R.id.tv_edit_cancel);
        TextView entranceText = findViewById(R.id.tv_download_manager);
        selectAllText = findViewById(com.ixleria.android.cg.R.id.tv_select_all);
        selectCountText = findViewById(com.ixleria.android.cg.R.id.tv_select_count);
        availableSpaceText = findViewById(com.ixleria.android.cg.R.id.txt_show);
        confirmButton = findViewById(com.ixleria.android.cg.R.id.btnConfirm);

        // Each click handler wraps its body in matching instrumentation enter and exit calls, and
        // every early return below calls exit first so the pair stays balanced.
        entranceText.setOnClickListener(new View.OnClickListener() {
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
        completeText.setOnClickListener(new View.OnClickListener() {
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
                // The label doubles as the toggle state. When it reads the select-all text, every
                // node is checked and the label becomes select-nothing; otherwise every node is
                // unchecked. refreshSelection then recomputes the count and size summary.
                if (getString(R.string.attach_select_all).equals(selectAllText.getText())) {
                    selectAllText.setText(getString(R.string.select_nothing));
                    checkAllNodes(true);
                } else {
                    selectAllText.setText(getString(R.string.attach_select_all));
                    checkAllNodes(false);
                }
                nodeAdapter.setEditMode(true);
                refreshSelection();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                TrackEventHelper.trackOnClick(view);
                VdsAgent.onClick(this, view);
                // Gates run in a fixed order: download environment, free space, gathering the
                // selection, dropping finished nodes, empty selection, and then the network
                // choice. Any failing gate returns without starting anything.
                if (!checkDownloadEnvironment()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // When the storage helper returns false for the selected total against free space,
                // a prompt is shown and the click ends.
                if (!AppUtils.isStorageInsufficient(totalSize, availableSpace)) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string.no_cache_space_and_retry),
                            getString(R.string
                                    .dialog_know));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // With a positive seasonId the selection is rebuilt from getSelectedNodes before
                // completed items are removed, so the empty check below sees the filtered list.
                if (seasonId > 0) selectedNodes = getSelectedNodes();
                removeCompleted();//删除已经下载完成的
                if (selectedNodes.size() == 0) {
                    getCommonPperation().showToast(getString(R.string.add_download_tip));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Downloads start directly if mobile downloads are allowed or Wi-Fi is on. On a
                // free-data plan a toast is shown and they start anyway. Otherwise only the
                // non-Wi-Fi prompt appears and nothing starts from this handler.
                if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                    startDownload();
                } else if (AppPreferences.isLiantongFree()) {
                    IxleriaApp.toast(getString(R.string.free_4g_tip));
                    startDownload();
                } else {
                    DialogManger.NonWifiDownLoadPrompt(getContext());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    /**
     * Mirrors exitEditMode: the toolbar is hidden, the edit header and bottom bar are shown, and
     * the summary is refreshed before the adapter switches to checkbox mode.
     */
    public void enterEditMode() {
        mToolbar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mToolbar, View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(editLayout, View.VISIBLE);
        multiChooseBar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(multiChooseBar, View.VISIBLE);
        refreshSelection();
        nodeAdapter.setEditMode(true);
    }

    /**
     * After the base class queues the selection, each selected node is marked WAIT so rows show as
     * queued before any listener callback arrives. The edit UI is then closed, but unlike
     * exitEditMode the selectedNodes list and isSelect flags are left as they are.
     */
    @Override
    protected void startDownload() {
        super.startDownload();
        for (GeneralNode node : nodes) {
            if (selectedNodes.contains(node)) {
                node.downLoadState = DownLoadTaskState.WAIT.value;
            }
        }
        selectAllText.setText(getString(R.string.select_all));
        mToolbar.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mToolbar, View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(editLayout, View.GONE);
        multiChooseBar.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(multiChooseBar, View.GONE);
        nodeAdapter.setEditMode(false);
    }

    @Override
    public void showSummary(int totalNodes, long totalSize, long availableSpace) {
        selectCountText.setText(String.format(getString(R.string.select_count), totalNodes));
        if (selectedNodes.size() > 0) {
            if (totalSize > availableSpace) {
                availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.c_ff7e96));
                availableSpaceText.setText(String.format(getString(R.string.selected_not_available), StorageUtils
                        .formatFileSize
                                (totalSize)));
                confirmButton.setAlpha(0.5f);
                confirmButton.setEnabled(false);
            } else {
                availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
                availableSpaceText.setText(String.format(getString(R.string.selected_and_available), StorageUtils
                        .formatFileSize
                                (totalSize), StorageUtils.formatFileSize(availableSpace)));
                confirmButton.setAlpha(1f);
                confirmButton.setEnabled(true);
            }
        } else {
            confirmButton.setAlpha(0.5f);
            confirmButton.setEnabled(false);
            availableSpaceText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray4));
            availableSpaceText
                    .setText(String.format(getString(R.string.available_space), StorageUtils.formatFileSize
                            (availableSpace)));
        }
    }

    /**
     * After the base class updates the selection, the select-all label is set from allNodesDone,
     * so the next tap on it does the opposite of the current state.
     */
    @Override
    public void onCheckedChanged(boolean isChecked, GeneralNode node) {
        super.onCheckedChanged(isChecked, node);
        if (allNodesDone()) {
            selectAllText
                    .setText(getString(R.string.select_nothing));
        } else {
            selectAllText.setText(getString(R.string.attach_select_all));
        }
        nodeAdapter.setEditMode(true);
        refreshSelection();
    }

    @Override
    public long getNodeId(GeneralNode node) {
        return node.getNodeId();
    }

    @Override
    public List<GeneralNode> getSiblingNodes(GeneralNode node) {
        return node.getJuniors();
    }

    public List<GeneralNode> getElderNodes(GeneralNode node) {
        return node.getElders();
    }

    @Override
    public void setChecked(GeneralNode node, boolean selected) {
        if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
            node.selectModel.isSelect = selected;
        } else {//兼容直播回放状态时，普通直播就排除了
            if (node.downLoadState >= 0 || !isSelectable(node)) {
                return;
            }
            node.selectModel.isSelect = selected;
        }
    }

    @Override
    public boolean isUnavailable(GeneralNode node) {
        return node.selectModel.isSelect;
    }

    @Override
    public int sendNodeDownloadMessage(GeneralNode node) {
        return node.getType();
    }

    /**
     * A live node in replay with a replay-capable attachment takes its size from the attachment.
     * Any other node, including a live node that is not in replay, uses the node's own video size.
     */
    @Override
    public long getNodeSize(GeneralNode node) {
        if (sendNodeDownloadMessage(node) == CourseNodeTypeEnum.LIVE.value) {
            Attachment attachment = node.getAttachments();
            if (attachment != null && LiveRoomLauncher.getAttachmentLiveStatus(attachment) == 3 && attachment
                    .isSupportReplay()) {
                return attachment.getVideoSize();
            }
        }
        return node.getVideoSize();
    }

    @Override
    public List<GeneralNode> getChildNodes(GeneralNode node) {
        return node.getChildren();
    }

    @Override
    public List<GeneralNode> getSubNodes(GeneralNode node) {
        return getChildNodes(node);
    }

    @Override
    public GeneralNode getParentNode(GeneralNode node) {
        return node.getParent();
    }

    @Override
    public int getDownloadState(GeneralNode node) {
        return node.downLoadState;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This order is required. The extras fill course, nodes and leafNodeUrlDefs, which
        // initViews needs to build the adapter. The load started in initData is then handled
        // through that adapter.
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
        initData();
        // Paired with removeListener in onDestroy, so download callbacks reach this activity only
        // while it exists.
        DownloadManager3.getInstance(this).addListener(this);
    }

    /**
     * Expects the extras bundle and a non-null currentCourse, because nodes is read from it
     * straight away. A missing lastNodeId reads as 0, which later makes handleMessage pick the
     * first leaf instead.
     */
    private void readIntentExtras() {
        sharkModel = (SharkModel) getIntent().getExtras().getSerializable("sharkModel");
        lastNodeId = getIntent().getExtras().getLong("lastNodeId");
        course = (GeneralCourse) getIntent().getExtras().getSerializable("currentCourse");
        nodes = course.getNodes();
        leafNodeUrlDefs = (Map<String, String>) getIntent().getExtras().getSerializable("leafNodeUrlDefs");
    }


    /**
     * The loading view shown here is hidden in handleMessage's 10013 case. The download presenter
     * is created after the list request, and the shown code uses it only from download clicks.
     */
    private void initData() {
        courseNodePresenter = new CourseNodePresenter();
        courseNodePresenter.attachView(this);
        showLoading();
        courseNodePresenter.getNodeList(course, nodes,
                true, false);
        downloadPresenter = new GeneralCourseDownloadPresenter();
        downloadPresenter.attachView(this);
    }


    /**
     * The adapter receives this activity as its selection, button and leaf-click listener. It also
     * supplies the divider margins, and item animations are turned off for the frequent full and
     * single-row refreshes.
     */
    private void initViews() {
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        getCommonPperation().setTitle(course.getName());
        recyclerView = findViewById(R.id.recycle_course);
        nodeAdapter = new GeneralNodeAdapter(this, nodes, leafNodeUrlDefs);
        nodeAdapter.setListener(this);
        nodeAdapter.setNodeClickListener(this);
        nodeAdapter.setOnLeafNodeClickListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new TryCatchLayoutManager(this));
        recyclerView.setAdapter(nodeAdapter);
        recyclerView.addItemDecoration(new MarginDividerDecoration.Builder(this).setColorResId(R.color.gray3)
                .setMargin(0).setMarginProvider(nodeAdapter).showLastDivider().build());
        recyclerView.setItemAnimator(null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_download_manager, menu);
        // The edit item gets a white batch-download icon and an empty title, so it appears as an
        // icon only.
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
        // The batch-download item enters edit mode and records a tracking event; any other item
        // falls through to the superclass. Both paths report the result and close the
        // instrumentation pair.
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
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the activity comes back into view, download and learning state are refreshed for
        // the same course and nodes. The null check covers a restart before initData has created
        // the presenter.
        if (courseNodePresenter != null) {
            courseNodePresenter.refushCourseState(course, nodes);
        }
    }


    /**
     * 下载节点资源
     *
     * @param node 节点
     */
    @Override
    public void onBtnDownLoadClick(GeneralNode node) {
        // The short form does not pre-approve mobile data, so the network gate in the two-argument
        // form applies.
        onBtnDownLoadClick(node, false);
    }

    /**
     * 下载节点
     *
     * @param node          下载节点
     * @param isMobileData :流量网络是否允许下载
     */
    @Override
    public void onBtnDownLoadClick(final GeneralNode node, boolean isMobileData) {
        // A download goes ahead when mobile data was approved, mobile downloads are allowed or
        // Wi-Fi is on. On cellular without those, a free-data plan shows a toast and downloads;
        // otherwise only the non-Wi-Fi dialog appears.
        if (node == null) return;
        if (!checkDownloadEnvironment()) return;
        if (!(isMobileData || AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive())) {
            if (AppPreferences.isLiantongFree()) {
                IxleriaApp.toast("当前免流量，请放心下载");
                downloadNode(node);
            } else {
                DialogManger.NonWifiDownLoadPrompt(this);
            }
            return;
        }
        downloadNode(node);
    }

    /**
     * 开始或暂停单个节点的下载
     *
     * @param node
     */
    private void downloadNode(GeneralNode node) {
        //直播下载
        if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            // Live nodes need an attachment. Request parameters are stored before the task is
            // looked up, and a task is built from the node when the live download manager has none
            // under the user-plus-attachment key.
            if (node.getAttachments() == null) return;
            saveLiveRequestParams(node);
            LiveDownloadEntity downloadEntity = KLiveDownloadManager.getInstance(IxleriaApp.getInstance())
                    .findTask
                            (AppPreferences.getUserId() + node.getAttachments().getId());
            if (downloadEntity == null) downloadEntity = LiveRoomLauncher.generalNodeToDownloadItem(node);
            int status = downloadEntity.getDownStatus();
            // Task statuses 0, 2 and 4 enqueue the entity, set the node to 3 and save a live
            // record, parsing the live id with Integer.valueOf, which throws NumberFormatException
            // for non-numeric text. Statuses 1 and 3 save the task and set the node to 2. Any
            // other status changes nothing. The live branch returns before the adapter refresh
            // below.
            switch (status) {
                case 0:
                case 2:
                case 4:
                    DownloadQueueManager.getInstance().enqueue(downloadEntity);
                    node.downLoadState = 3;
                    LiveRoomLauncher.saveLiveRecord(Integer.valueOf(downloadEntity.getLiveId()).intValue(), sharkModel
                            .getOrderNo
                                    (), sharkModel.getProductId());
                    break;
                case 3:
                case 1:
                    LiveRoomLauncher.saveDownloadTask(downloadEntity);
                    node.downLoadState = 2;
                    break;
            }
            return;
        } else if (node.downLoadState == -1 || node.downLoadState == DownLoadTaskState.PAUSED.value || node
                .downLoadState == DownLoadTaskState
                .ERROR.value) {
            //手动开始下载任务、暂停后继续下载、下载错误后重新下载
            saveLiveRequestParams(node);
            // Covers three cases: not started (-1), paused and failed. Parameters are saved first,
            // which only logs and returns for nodes without an attachment.
            downloadPresenter.startDownLoad(node);
            // 正在排队中,新加的直播也是这个状态
            node.downLoadState = DownLoadTaskState.WAIT.value;
        } else if (node.downLoadState != DownLoadTaskState.COMPLETE.value && (node.downLoadState == DownLoadTaskState
                .WAIT.value || node
                .downLoadState == DownLoadTaskState.STARTED.value)) {
            //手动暂停下载任务
            downloadPresenter.pauseDownLoad(node);
            // 设置下载状态为暂停
            node.downLoadState = DownLoadTaskState.PAUSED.value;
        }
        nodeAdapter.notifyDataSetChanged();
    }


    @Override
    public void onBtnOptionClick(final GeneralNode optionNode) {
        final OptionGroupModel<GeneralNode> optionGroup = optionNode.getOptionGroup();
        if (optionGroup == null) return;
        List<String> menu = new ArrayList<>();
        for (OptionGroupModel.OptionsBean option : optionGroup.getOptions()) {
            menu.add(option.getOptionName());
        }
        SelectMenuPop menuPop = new SelectMenuPop(this, mToolbar, menu);
        menuPop.setItemClickListener(new SelectMenuPop.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View view, int position) {
                // Scans the nodes list for entries in the same option group. If a matching node
                // already carries the chosen option's id, the loop stops and modifiedNode stays
                // null, so nothing changes. Example: options A (id 11) and B (id 12) with the node
                // at 11; choosing B marks B selected and A unselected, sets the node id to 12,
                // copies B's children onto it, and keeps 11 as the old id.
                GeneralNode modifiedNode = null;
                long optionSelectOldId = 0;
                for (GeneralNode node : nodes) {
                    if (node.getOptionGroup() == null || !node.getOptionGroup().getGroupName().equals(optionGroup
                            .getGroupName())) continue;
                    optionSelectOldId = node.getNodeId();
                    if (optionSelectOldId == optionGroup.getOptions().get(position).getOptionNodeId()) break;
                    optionGroup.getOptions().get(position).setSelected(true);
                    for (int i = 0; i < optionGroup.getOptions().size(); i++) {
                        if (i == position) continue;
                        optionGroup.getOptions().get(i).setSelected(false);
                    }
                    node.setNodeId(optionGroup.getOptions().get(position).getOptionNodeId());
                    node.setIsCurrentSelectOption(true);
                    node.setCurrentSelectOptionName(optionGroup.getOptions().get(position).getOptionName());
                    List<GeneralNode> contentNodes = new ArrayList<>();
                    contentNodes.addAll(optionGroup.getOptions().get(position).getChildren());
                    node.setChildren(contentNodes);//更改option节点的下级内容,并标识为最新的选项
                    modifiedNode = node;
                }
                if (modifiedNode == null) return;
                // nodes is re-read from course, and the modified node then takes the place
                // of the matching group node.
                nodes = course.getNodes();//当前currentNode内容已经更新
                replaceOptionNode(modifiedNode, nodes);
                optionChanged = true;
                selectedOptionNodeId = modifiedNode.getNodeId();
                // The presenter reload runs asynchronously, while updateData shows the changed
                // tree at once. The local store gets a copy of the node and the server gets the
                // old and new option ids.
                refreshNodeList();
                nodeAdapter.updateData(nodes);

                //本地更新current node 选项状态
                courseNodePresenter.replaceLocalOption(course.getUserId(), course
                                .getUserProductId(), course.getLearningSubjectId(),
                        modifiedNode.copyObject(), optionSelectOldId);
                //更新后台选项
                courseNodePresenter.courseOptions(course.getCourseId(), optionSelectOldId,
                        optionGroup.getOptions()
                                .get(position).getOptionNodeId());

            }
        });
        menuPop.show();
    }


    /**
     * 刷新节点列表
     */
    private void refreshNodeList() {
        courseNodePresenter.getNodeList(course, nodes, false, false);
    }

    /**
     * 替换选项节点
     *
     * @param modifiedNode 新节点
     * @param nodes        节点集合
     */
    private void replaceOptionNode(GeneralNode modifiedNode, List<GeneralNode> nodes) {
        // Depth-first search that puts modifiedNode in place of the first entry whose option group
        // name matches. It descends only into children of option-group nodes with other names, so
        // nodes without a group are never searched, and break ends only the current level's loop.
        for (int i = 0; i < nodes.size(); i++) {
            GeneralNode node = nodes.get(i);
            if (node.getOptionGroup() != null) {

                if (node.getOptionGroup().getGroupName().equals(modifiedNode.getOptionGroup().getGroupName())) {
                    nodes.set(i, modifiedNode);
                    break;
                } else {
                    if (node.getChildren() != null) replaceOptionNode(modifiedNode, node.getChildren());
                }
            }
        }
    }


    @Override
    public void onBtnDongTaiClick(String dynamicFrames) {
        DialogManger.showPromptDialog(this, dynamicFrames, getString(R.string.dialog_know));
    }

    @Override
    public void toast(String resultStr) {
        IxleriaApp.toast(resultStr);
    }

    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 10013://tree刷新完成后，开始expand已阅读到的节点
                hideLoading();
                nodes = (List<GeneralNode>) message.obj;
                refreshSelection();
                nodeAdapter.setSelectedId(lastNodeId);
                nodeAdapter.updateData(nodes);
                if (lastNodeId > 0 && containsNodeId(nodes, lastNodeId)) {
                    expandToSelected(true);
                } else {
                    selectFirstLeafNode(nodes);
                }
                break;
            // arg1 is text of the form consumerType_lType, for example "2_1" giving consumer type
            // 2 and lType 1. arg2 is the live status and arg3 is the node, which together with the
            // allowMobileData flag go to the live room launcher.
            case 10041:
                LiveParam liveParam = (LiveParam) message.obj;
                int liveStatus = (Integer) message.arg2;
                int consumerType = Integer.parseInt(message.arg1.toString().split("_")[0]);
                int lType = Integer.parseInt(message.arg1.toString().split("_")[1]);
                LiveRoomLauncher.startLiveRoom(this, LiveRoomLauncher.generalNodeToRecord((GeneralNode) message
                        .arg3, null), liveParam, liveStatus, consumerType, lType, allowMobileData);
                LiveRoomLauncher.saveLiveRecord(liveStatus, sharkModel.getOrderNo(), sharkModel.getProductId());
                break;
            // Shows the teacher-progress notice once for each user product, then stores false so
            // later 10044 messages skip it.
            case 10044:
                if (AppPreferences.isShowSelectedTeacherProgressNotice(course.getUserProductId())) {
                    DialogManger.showPromptDialog(getContext(), getString(R.string
                            .show_selected_teacher_progress_promt), Gravity.START,
                            getString(R.string.dialog_know));
                    AppPreferences.setShowSelectedTeacherProgressNotice(false, course
                            .getUserProductId());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chapter ids are never compared; only leaf ids match. Example: a chapter holding leaves 5 and
     * 6 returns true for 6 and false for the chapter's own id.
     */
    private boolean containsNodeId(List<GeneralNode> nodes, long nodeId) {
        for (GeneralNode node : nodes) {
            if (node.getType() == CourseNodeTypeEnum.JIEDIAN.value) {
                if (node.getChildren() != null && node.getChildren().size() > 0) {
                    if (containsNodeId(node.getChildren(), nodeId)) {
                        return true;
                    }
                }
            } else {
                if (nodeId == node.getNodeId()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * expand and scroll to selected position.
     *
     * @param scroll
     */
    protected void expandToSelected(boolean scroll) {
        long seletecdId = getCurrentNodeId();
        if (seletecdId == 0) return;
        try {

            TreeNode parentNode = TreeNodeUtils.findNodeById(nodeAdapter.getNodeTree(), seletecdId);
            ArrayList<TreeNode> ancestorNodes = new ArrayList<>();
            TreeNodeUtils.collectPath(ancestorNodes, parentNode);
            // Walks the collected path from its last entry back to its first, expanding each
            // unexpanded match. The adapter's list is read again on every pass so that index j
            // reflects rows added by earlier expansions. Reaching the leaf scrolls to it only when
            // scroll is true.
            for (int i = ancestorNodes.size() - 1; i >= 0; i--) {
                List<TreeNode> nodes = nodeAdapter.getNodeTree();
                for (int j = 0, n = nodes.size(); j < n; j++) {
                    TreeNode node = nodes.get(j);
                    if (node.getId() == ancestorNodes.get(i).getId()) {
                        if (node.isLeaf() && scroll) {
                            scrollToPosition(j);
                            return;
                        } else if (!node.isExpanded()) {
                            nodeAdapter.expand(node, j);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Example: with rows 4 to 10 visible, target 7 is child 3 and is scrolled by its top offset to
     * sit at the top. A target at or above row 4, or past row 10, uses scrollToPosition instead.
     */
    private void scrollToPosition(int layoutPosition) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (layoutPosition <= firstItem) {
            recyclerView.scrollToPosition(layoutPosition);
        } else if (layoutPosition <= lastItem) {
            View view = recyclerView.getChildAt(layoutPosition - firstItem);
            int top = view.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(layoutPosition);
        }
    }

    /**
     * Looks only at the first entry of each list. A leaf is chosen and expanded without scrolling;
     * a chapter with children is searched recursively; a chapter with no children returns -1
     * without trying its siblings. handleMessage ignores the returned id.
     */
    private long selectFirstLeafNode(List<GeneralNode> nodes) {
        for (GeneralNode node : nodes) {
            if (node.getType() != CourseNodeTypeEnum.JIEDIAN.value) {
                lastNodeId = node.getNodeId();
                expandToSelected(false);
                return lastNodeId;
            } else {
                if (node.getChildren() != null && node.getChildren().size() > 0)
                    return selectFirstLeafNode(node.getChildren());
                else return -1;
            }
        }
        return -1;
    }

    /**
     * 节点点击
     *
     */
    @Override
    public void onLeafNodeClick(View anchor, TreeNode node, int layoutPos) {

        handleLeafNodeClick((GeneralNode) node.getData());
    }

    public void handleLeafNodeClick(GeneralNode node) {

        // A downloaded video plays straight away. Otherwise: no network shows a toast; a free-data
        // plan without Wi-Fi plays with the mobile allowance; mobile play not allowed and no Wi-Fi
        // asks first; any other case plays. The early returns skip the selection update below.
        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {

            if (node.downLoadState == DownLoadTaskState.COMPLETE.value) {
                playNode(node);

            } else {
                if (!AppUtils.isNetworkAvailable()) {
                    toast(getString(R.string.net_error));
                    return;
                }
                if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                    startFullPlay(node, true);
                    return;
                } else if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                    String message = getString(R.string.no_wifi_play_hint);
                    new NormalDialog.Builder().setMessage(message).setPositiveText(getString(R.string
                            .dialog_yes)).setNegativeText(getString(R.string.dialog_no)).setPositiveClickListener(new
                            View
                            .OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            TrackEventHelper.trackOnClick(view);
                            VdsAgent.onClick(this, view);
                            startFullPlay(node, true);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }).setNegativeClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            NBSActionInstrumentation.onClickEventEnter(view, this);
                            TrackEventHelper.trackOnClick(view);
                            VdsAgent.onClick(this, view);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }).build(this).show();
                } else {
                    playNode(node);
                }
            }
            nodeAdapter.setSelectedId(node.getNodeId());
            lastNodeId = node.getNodeId();
            nodeAdapter.notifyDataSetChanged();
        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {
            // The stored state is replaced with the live download manager's status for this
            // attachment, and a mismatch with the previous value is logged.
            int oldState = node.downLoadState;//上一次节点的状态备份，在后面会比较
            node.downLoadState = KLiveDownloadManager.getInstance(IxleriaApp.getInstance())
                    .getStatus
                            (AppPreferences.getUserId() + node.getAttachments().getId());
            int newState = node.downLoadState;
            if (newState != oldState) {
                XLog.error("DO_NODE_CLICK", "kaoyan before:" + oldState + "  datebase:" + newState);
            }
            if (node.downLoadState == 5) { // 已经下载完成

                LiveDownloadEntity downloadEntity = KLiveDownloadManager.getInstance(IxleriaApp
                        .getInstance()).findTask
                        (AppPreferences.getUserId() + node.getAttachments().getId());
                LiveRoomLauncher.playLocalRecord(this, LiveRoomLauncher.generalNodeToRecord(node, downloadEntity),
                        downloadEntity, node.getAttachments().getlType());
                recordLearning(node);
                nodeAdapter.setSelectedId(node.getNodeId());
                lastNodeId = node.getNodeId();
                nodeAdapter.notifyDataSetChanged();
                return;
            }

            // Live status decides the action, as the inline notes say: not started and ended only
            // show a toast, live or replay plays when the live config is enabled, and in
            // production shows the remaining hours.
            int status = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());

            if (status == 1) { // 未开始
                toast(getString(R.string.live_toast_not_start));
            } else if (status == 2 || status == 3) { // 直播中或回放
                if (ConfigUtils.isLiveEnable()) {
                    playLiveNode(node);
                }
            } else if (status == 4) { // 结束
                toast(getString(R.string.live_toast_end));
            } else if (status == 5) {  // 制作中
                if (node.getAttachments() != null)
                    toast(String.format(getString(R.string.live_toast_makeing), LiveRoomLauncher.remainingHours(node
                            .getAttachments().getEndTime(), node.getAttachments().getActualEndTime())));
            }
        } else if (CourseHelper.isSupportedNode(leafNodeUrlDefs, node.getType(), node.getAttachments())) {
            // Coach-service and document nodes open their own launchers and return without
            // changing the list selection. Other supported types open as web pages through
            // openNode.
            if (node.getType() == CourseNodeTypeEnum.NEW_COACH_SERVICE.value) {
                CoachPageLauncher.launchPage(node.status, getContext(), sharkModel.getOrderNo(), sharkModel
                                .getProductId(), node.getAttachments().getServiceId(), node.getAttachments()
                                .getTopicId(),
                        true);
                return;
            }
            if (node.getType() == CourseNodeTypeEnum.DOCUMENT.value) {
                DocumentMainActivity.launch(this, sharkModel.getOrderNo(), sharkModel.getProductId(),
                        sharkModel.getUserProductId(), node.getNodeId(), node.getType());
                return;
            }
            openNode(node);
            nodeAdapter.setSelectedId(node.getNodeId());
            lastNodeId = node.getNodeId();
            nodeAdapter.notifyDataSetChanged();
        } else {
            toast("移动端暂不支持,请到网页端学习");
        }
    }

    /**
     * Streams without the mobile-data allowance; the player receives false for is_allow_3g4g.
     */
    private void playNode(GeneralNode node) {
        startFullPlay(node, false);
    }

    private void startFullPlay(GeneralNode node, boolean isAllow3g4gPlay) {
        Bundle bn = new Bundle();
        // The play list is placed in the application-wide field rather than the bundle. The bundle
        // carries the selected id, URL definitions, network allowance and share flag, and adds
        // order and product extras only when sharkModel is present.
        BaseApplication.playLists = buildPlayList(node); // 数据源
        bn.putLong("node_select_id", node.getNodeId());
        bn.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
        bn.putBoolean("is_allow_3g4g", isAllow3g4gPlay);
        bn.putBoolean("video_no_share", !TextUtils.isEmpty(getShareSource()));
        if (sharkModel != null) {
            bn.putInt("showAskIcon", sharkModel.isDayiService() ? 1 : 0);
            bn.putLong("PRODUCT_ID", sharkModel.getProductId());
            bn.putString("ORDER_NO", sharkModel.getOrderNo());
        }
        bn.putLong("COURSE_ID", node.getCourseId());
        bn.putBoolean("isShowFavorite", true);
        bn.putBoolean("isRecomend", false);
        Intent intent = new Intent(this, GeneralFullPlayActivity.class);
        intent.putExtras(bn);
        startActivity(intent);

    }


    /**
     * 构建播放列表
     *
     * @param node
     */
    public List<GeneralNode> buildPlayList(GeneralNode node) {

        List<GeneralNode> playList = new ArrayList<>();

        if (node.getParent() == null) return playList;

        //播放列表包含父节点
        GeneralNode header = new GeneralNode();
        header.setName(node.getParent().getName());
        header.setNodeId(node.getParentId());
        playList.add(header);

        GeneralNode copy;
        //父节点下的全部子节点
        for (GeneralNode item : node.getParent().getChildren()) {
            copy = item.copyObject();
            // Each copy gets the header's id as its parent id, and the parent reachable from the
            // copy has its children set to null before the copy is added.
            copy.setParentId(header.getNodeId());
            copy.getParent().setChildren(null);
            playList.add(copy);
        }

        if (playList.size() == 0) {
            return playList;
        } else {
            return playList;
        }
    }

    @Override
    public void openNode(GeneralNode node) {
        String url = CourseHelper.buildNodeUrl(leafNodeUrlDefs, node.getType(), node.getCourseId(), node
                .getIsRecommend() ? 1 : 0, node.getNodeId());
        openWebPage(url, node.getType());
        recordLearning(node);
        lastNodeId = node.getNodeId();//网页化节点
        nodeAdapter.setSelectedId(lastNodeId);
        nodeAdapter.notifyDataSetChanged();

    }

    /**
     * Exam pages get the title "测试" and the toolbar, page-title and exam flags. Coach service gets
     * only its title. Word-wrap and HTML pages get the toolbar and page-title flags with an empty
     * title. Other types pass only the URL and an empty title.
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
     * A last-learning row is always inserted. A study record with fixed values is added only when
     * the network is available and the node is an HTML page, spoken correction or coach service.
     */
    protected void recordLearning(GeneralNode node) {
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), node.getUserProductId(), node
                .getCourseId(), node.getLearningSubjectId(), node.getNodeId());
        lastLearning.insert();
        if (AppUtils.isNetworkAvailable() && (node.getType() == CourseNodeTypeEnum.HTML_PAGE.value ||
                node.getType() == CourseNodeTypeEnum.SPOKEN_CORRECT.value ||
                node.getType() == CourseNodeTypeEnum.COACH_SERVICE.value)) {
            StudyRecord record = new StudyRecord(AppPreferences.getUserId(), node.getUserProductId(), node
                    .getCourseId(), 0, node.getNodeId(), "100");
            StudyRecordDataSource recordDataSource = new StudyRecordDataSource();
            recordDataSource.insert(record);
        }
    }

    @Override
    protected void playLiveNode(GeneralNode node) {
        allowMobileData = false;

        nodeAdapter.setSelectedId(node.getNodeId());
        lastNodeId = node.getNodeId();
        nodeAdapter.notifyDataSetChanged();

        if (node.downLoadState == 5) { // 已经下载完成
            LiveDownloadEntity downloadEntity = KLiveDownloadManager.getInstance(IxleriaApp.getInstance())
                    .findTask
                            (AppPreferences.getUserId() + node.getAttachments().getId());

            LiveRoomLauncher.playLocalRecord(this, LiveRoomLauncher.generalNodeToRecord(node, downloadEntity),
                    downloadEntity, node.getAttachments().getlType());
            recordLearning(node);
            return;
        } else {
            if (!AppUtils.isNetworkAvailable()) {
                toast(getString(R.string.net_error));
            } else if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                requestLivePlayParam(node);
            } else if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                String message = getString(R.string.no_wifi_play_hint);
                new NormalDialog.Builder().setMessage(message).setPositiveText(getString(R.string.dialog_yes))
                        .setNegativeText(getString(R.string
                                .dialog_no)).setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        TrackEventHelper.trackOnClick(view);
                        VdsAgent.onClick(this, view);
                        allowMobileData = true;
                        requestLivePlayParam(node);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).setNegativeClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        TrackEventHelper.trackOnClick(view);
                        VdsAgent.onClick(this, view);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(this).show();
            } else {
                requestLivePlayParam(node);
            }
        }
    }

    /**
     * Status 2 sends the code 1011 and any other status sends 1012, together with the node, order
     * data and learning subject. handleMessage's 10041 case reads a LiveParam message carrying the
     * node. Learning is recorded as soon as the request is made.
     */
    private void requestLivePlayParam(GeneralNode node) {
        int liveStatus = LiveRoomLauncher.getAttachmentLiveStatus(node.getAttachments());
        courseNodePresenter.getLivePlayParam(node.getAttachments().getConsumerType(), node.getAttachments()
                .getId(), liveStatus == 2 ? 1011 : 1012, node.getAttachments().getlType(), node, sharkModel,
                course.getLearningSubjectId());
        recordLearning(node);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Before any option switch this is lastNodeId; after one it is the last chosen option node's
     * id.
     */
    public long getCurrentNodeId() {
        if (optionChanged) return selectedOptionNodeId;
        else return lastNodeId;
    }

    /**
     * Every listener event except speed goes through updateNodeDownloadInfo; speed reports are
     * ignored.
     */
    @Override
    public void onWaiting(IxleriaDownLoadInfo task) {
        updateNodeDownloadInfo(task);
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo task) {
        updateNodeDownloadInfo(task);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo task) {
        updateNodeDownloadInfo(task);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo task) {
        updateNodeDownloadInfo(task);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo task) {
        updateNodeDownloadInfo(task);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo task, IxleriaDownloadException exception) {
        updateNodeDownloadInfo(task);
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo task, String speed) {
    }

    /**
     * A task matches a node only when both the node id and the user product id are equal. The
     * state is always copied, but a zero percent leaves the last shown progress. Only that row is
     * refreshed, and the scan stops at the first match.
     */
    private void updateNodeDownloadInfo(IxleriaDownLoadInfo downloadTask) {
        if (nodes == null || nodeAdapter == null) return;
        for (GeneralNode node : nodes) {

            if (downloadTask.getNodeId() == node.getNodeId() && node.getUserProductId() == downloadTask.getUserProductId()) {
                node.downLoadState = downloadTask.getState();

                int per = DownloadUtils.calcPercent(downloadTask.getDownloadedSize(), downloadTask
                        .getTotalSize());
                if (per != 0) node.downloadProcess = per;
                nodeAdapter.refreshItemById(node.getNodeId());
                break;
            }
        }
    }


    @Override
    public void onLeafNodeLongClick(View anchor, TreeNode node, int layoutPos) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager3.getInstance(this).removeListener(this);
    }

    /**
     * Returns the stored share times only when share status is 1 for this order and product;
     * startFullPlay sets video_no_share from whether the result is empty.
     */
    private String getShareSource() {
        if (null != sharkModel && AppPreferences.getShareStatus(sharkModel.getOrderNo(), sharkModel.getProductId())
                == 1) {
            String shareSource = AppPreferences.getShareTimes(sharkModel.getOrderNo(), sharkModel.getProductId());
            return shareSource;
        }
        return "";
    }

    /**
     * 保存直播的参数
     */
    private void saveLiveRequestParams(GeneralNode generalFrame) {
        // Logs and stores nothing when the node or its attachment is missing or the live id is not
        // positive.
        if (generalFrame == null || generalFrame.getAttachments() == null) {
            XLog.debug(GeneralBaseCourseNodeFragment.class.getSimpleName(), "严重错误 generalNode attachment == " +
                    "null");
            return;
        }
        int liveId = generalFrame.getAttachments().getId();
        if (liveId <= 0) {
            XLog.debug(GeneralBaseCourseNodeFragment.class.getSimpleName(), "严重错误 liveid ==0");
            return;
        }
        // Collects the session id, consumer type, course and learning subject, live, node, order,
        // product, product line and season values, with userType fixed at "1". They are serialised
        // to JSON through the instrumentation wrapper and stored under the user and live id.
        Map<String, String> params = new HashMap<>();
        params.put("sid", AppPreferences.getSid());
        params.put("consumerType", String.valueOf(generalFrame.getAttachments().getConsumerType()));
        params.put("courseId", generalFrame.getCourseId() + "");
        params.put("learningSubjectId", course.getLearningSubjectId() + "");
        params.put("liveId", generalFrame.getAttachments().getId() + "");

        params.put("nodeId", generalFrame.getNodeId() + "");
        params.put("orderNo", sharkModel.getOrderNo());
        params.put("productId", sharkModel.getProductId() + "");
        params.put("productLine", sharkModel.getProductLine() + "");
        params.put("seasonId", sharkModel.getSeasonId() + "");
        params.put("userType", "1");
        Gson mGson = new Gson();
        String requestParams = !(mGson instanceof Gson) ? mGson.toJson(params) : NBSGsonInstrumentation.toJson
                (mGson, params);
        new LiveParamRequestParamsHelper().insertRequestParamsData(AppPreferences.getUserId(), liveId,
                requestParams);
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
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_kao_yan_2019_mix;
    }
}
