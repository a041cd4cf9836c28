/*
 * Shows one week's study tasks for a purchased product, loaded through the week presenter, as
 * either an expandable list grouped by subject or a flat recycler list of course nodes, chosen by
 * the response's isBySubject flag. The module and node lists are handed to the adapters once and
 * then refilled in place, so every state change edits those shared node objects and notifies an
 * adapter. Taps are routed by node type: videos go to the full-screen player after network checks,
 * live nodes go through a status check and a presenter request whose answer returns as message
 * 10041, and other nodes open a web page whose progress is fetched on resume and applied from
 * message 10075. Downloads start from row taps, the download-all bar or bus messages, and node
 * states are kept in step by the shared download manager's callbacks, registered in onCreate and
 * removed in onDestroy.
 */
package com.ixleria.android.chuguobj.weektask;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ActivityCreateListener;
import com.ixleria.android.chuguobj.model.CGBJWeekTaskResponse;
import com.ixleria.android.chuguobj.player.CGBJFullPlayActivity;
import com.ixleria.android.chuguobj.weektask.download.AbsCGBJDownloadPresenter;
import com.ixleria.android.chuguobj.weektask.download.WeekCGBJDownloadPresenterImpl;
import com.ixleria.android.chuguobj.weektask.presenter.AbsCGBJWeekPresenter;
import com.ixleria.android.chuguobj.weektask.presenter.CGBJWeekTaskPresenterImpl;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.model.WapNodeProcessResponse;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.LastLearningCGBJ;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord;
import com.ixleria.android.model.StudyRecordDataSource;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.model.entry.CGBJModule;
import com.ixleria.android.model.entry.CGBJNode;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 出国笔记-一周任务安排
 */

@NBSInstrumented
public class CGBJWeekTaskActivity extends BaseActivity implements ActivityCreateListener, CGBJWeekCourseAdapter.OnCourseItemListener, CGBJWeekSubjectAdapter.OnItemClickListener, ICGBJWeekView, DownloadListener {
    public NBSTraceUnit _nbs_trace;
    /**
     * Starts as the intent's course id but is replaced by the course id in each successful
     * response; download queries, last-learning records and live play parameters read the replaced
     * value.
     */
    private long courseId;
    /**
     * Stays 0 unless the intent supplies it; read only when building live study records and live
     * play parameters.
     */
    private long productLine = 0;
    private long seasonId = 0;
    /**
     * Sent with the week request and used as part of the keys for share status, last-learning
     * records and live study records.
     */
    private long productId;
    /**
     * Selects the shark model in getIntentValue and scopes both the video download query and the
     * live download task list used by download-all.
     */
    private long userProductId;
    /**
     * Week number from the intent; formatted into the header, sent with the request and passed to
     * the player and last-learning records.
     */
    private int week;
    private TextView mWeekTimeTv;
    private String weekTime;
    private EmptyView mEmptyView;
    private LinearLayout mDownloadLayout;
    /**
     * Order number from the intent, defaulting to an empty string; part of the week request,
     * share-status lookups and live parameters.
     */
    private String orderNo;
    /**
     * Visible only when the response is grouped by subject and has at least one subject.
     */
    private ExpandableListView expandableListView;//按教材分类
    /**
     * Visible only when the response is not grouped by subject and has at least one child node.
     */
    private RecyclerView recyclerView;//按课程分类

    /**
     * Created lazily by requestData and reused for later requests; set to null in onDestroy after
     * it is detached.
     */
    private AbsCGBJWeekPresenter presenter;
    private CGBJWeekSubjectAdapter subjectAdapter;
    private CGBJWeekCourseAdapter cgbjWeekCourseAdapter;
    /**
     * Last non-null response with a non-null body; stays null until the first such load, and
     * several handlers return early while it is null.
     */
    private CGBJWeekTaskResponse mData;
    private RelativeLayout mContentLayout;
    /**
     * The subject adapter is built over this exact list object, so new data is copied in with
     * clear and addAll rather than by assigning a new list.
     */
    private ArrayList<CGBJModule> mModuleList = new ArrayList<>();  // 教材集合
    /**
     * Shared with the course adapter in the same way as mModuleList; filled only in flat mode.
     */
    private ArrayList<CGBJNode> mNodeList = new ArrayList<>(); // 课程集合
    /**
     * Id of the node treated as last studied: the server's marked node, else the local record;
     * updated whenever a video or web node is opened.
     */
    private long lastNodeId;
    /**
     * Taken from the response; decides whether a non-video node is supported, builds its web URL
     * and is passed to the player.
     */
    private Map<String, String> leafNodeUrlDefs;
    /**
     * Node most recently opened in a web page; while set, each resume asks for its progress, and
     * refushWebNode clears it after applying the result.
     */
    private CGBJNode nodeGoWeb;
    private String productName;
    /**
     * May be null; when it is, the player bundle omits the ask-icon, product and order extras.
     */
    private SharkModel sharkModel;
    /**
     * Set to true only when the user confirms the non-Wi-Fi dialog before a live class, then
     * handed to the live room launcher with message 10041.
     */
    private boolean isForeEnter;
    /**
     * Created in onCreate and set to null in onDestroy; single downloads are skipped while it is
     * null.
     */
    private AbsCGBJDownloadPresenter downloadPresenter;

    /**
     * Nothing is done here; all setup happens in onCreate.
     */
    @Override
    public void onActivityCreate() {

    }

    @Override
    protected boolean isBlackFont() {
        return false;
    }

    @Override
    protected boolean isSetToolBarHeight() {
        return false;
    }


    @Override
    protected boolean isImmersionBar() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: intent values must be read before initView formats the header and before
        // requestData sends the ids, and the download listener registered last is removed again in
        // onDestroy.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        XLog.debug("getLocalWeekTaskData","------flower");
        // Must run before initView and requestData, which both read the fields it fills.
        getIntentValue();
        XLog.info(CGBJWeekTaskActivity.class.getSimpleName(), "onCreate : courseId=" + courseId);
        initView();
        requestData();
        downloadPresenter = new WeekCGBJDownloadPresenterImpl();
        downloadPresenter.attachView(this);
        subscriptionRxBus();
        // Registers for every download event from the shared manager; events for nodes not in the
        // current lists are ignored by update.
        DownloadManager3.getInstance(this).addListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Reads each extra with a default of 0 or an empty string, so a missing key leaves that id at
     * 0 or an empty string rather than failing.
     */
    private void getIntentValue() {
        Bundle bundle = this.getIntent().getExtras();
        productId = bundle.getLong("product_id", 0);
        orderNo = bundle.getString("orderNo", "");
        week = bundle.getInt("week", 0);
        weekTime = bundle.getString("week_time", "");
        userProductId = bundle.getLong("user_product_id", 0);
        courseId = bundle.getLong("course_id", 0);
        productLine = bundle.getLong("productLine", 0);
        seasonId = bundle.getLong("seasonId", 0);
        productName = bundle.getString("product_name", "");
        // A fresh ProductList is used only to look up the shark model for userProductId; the
        // result may be null and is null-checked before use.
        ProductList pl = new ProductList();
        sharkModel = (SharkModel) pl.getSharkModel(userProductId);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        getCommonPperation().setTitle("一周任务安排");
        mToolbar.setNavigationIcon(R.drawable.icon_back_white_new);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mWeekTimeTv = (TextView) findViewById(R.id.tv_cgbj_week_date);
        // The week number is formatted into the cgbj_week_num resource string and the week-time
        // text is appended after one space.
        mWeekTimeTv.setText(String.format(getString(R.string.cgbj_week_num), week) + " " + weekTime);
        mEmptyView = (EmptyView) findViewById(R.id.empty_view);
        mDownloadLayout = (LinearLayout) findViewById(R.id.download_layout);
        // Clicks on the download bar reach this activity's onClick, which starts downloadAll.
        mDownloadLayout.setOnClickListener(this);
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null); //去掉分组指示器
        mContentLayout = (RelativeLayout) findViewById(R.id.contentLayoutRl);
    }

    /**
     * 获取数据
     */
    private void requestData() {
        // The presenter is created and attached only once, so repeat calls such as the one for
        // message 10020 just issue a new request.
        if (presenter == null) {
            presenter = new CGBJWeekTaskPresenterImpl();
            presenter.attachView(this);
        }
        presenter.requestWeekTaskData(productId, orderNo, week, userProductId);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void toast(String msg) {
        BaseApplication.toast(msg);
    }

    @Override
    public void getWeekDataSuccess(CGBJWeekTaskResponse data) {
        // A missing response or body shows only the empty view and leaves mData unchanged, so
        // earlier data, if any, stays in use by handlers.
        if (data == null || data.getObj() == null) {
            expandableListView.setVisibility(View.GONE);
            // Each setVisibility call is followed by a tracking call with the same visibility;
            // keep the pairs together when changing which views show.
            VdsAgent.onSetViewVisibility(expandableListView, View.GONE);
            recyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
            mDownloadLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mDownloadLayout, View.GONE);
        } else {
            mData = data;
            // The response's course id replaces the intent's, so later download queries and
            // records use the course the server returned.
            courseId = mData.getObj().getCourseId();
            XLog.info(CGBJWeekTaskActivity.class.getSimpleName(), "getWeekDataSuccess : courseId=" + courseId);

            // Server choice first: if the server marks no node (result 0) or the device is
            // offline, the locally stored last node is used instead; a local result of 0 means no
            // highlight.
            lastNodeId = getLastNodeIdFromServer(data); // 用服务器的lastNodeId
            leafNodeUrlDefs = data.getObj().getLeafNodeUrlDefs();
            if (lastNodeId <= 0 || !AppUtils.isNetworkAvailable()) {
                lastNodeId = getLastNodeId();
            }

            // Only one of the two lists is shown per response, so each branch hides the other list
            // and the empty view.
            if (data.getObj().isBySubject()) {
                expandableListView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(expandableListView, View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                mEmptyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
                mDownloadLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDownloadLayout, View.VISIBLE);
                // The adapter and its listener are created only on the first subject-mode load;
                // later loads only refill mModuleList.
                if (subjectAdapter == null) {
                    subjectAdapter = new CGBJWeekSubjectAdapter(this, mModuleList, leafNodeUrlDefs);
                    subjectAdapter.setOnItemClickListener(this);
                    expandableListView.setAdapter(subjectAdapter);
                }

                // Clearing and refilling in place keeps the adapter's list reference valid.
                mModuleList.clear();
                mModuleList.addAll(data.getObj().getSubjectList());
                if (mModuleList.size() > 0) {
                    // The highlight is pushed only for a positive id; with 0 the adapter keeps
                    // whatever it had.
                    if (lastNodeId > 0) {
                        subjectAdapter.setLastNodeId(lastNodeId);
                    }
                    // Every group is expanded; for a response with three subjects the loop expands
                    // groups 0, 1 and 2.
                    int groupCount = data.getObj().getSubjectList() != null ? data.getObj().getSubjectList().size() : 0;
                    // 展开所有Group
                    for (int i = 0; i < groupCount; i++) {
                        expandableListView.expandGroup(i);
                    }
                } else {
                    // A subject list with no entries falls back to the empty view and hides the
                    // download bar.
                    expandableListView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(expandableListView, View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
                    mDownloadLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mDownloadLayout, View.GONE);
                }
            } else {
                expandableListView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(expandableListView, View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mEmptyView, View.GONE);
                mDownloadLayout.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(mDownloadLayout, View.VISIBLE);
                // The layout manager and adapter are attached only once, on the first flat-mode
                // load.
                if (cgbjWeekCourseAdapter == null) {
                    cgbjWeekCourseAdapter = new CGBJWeekCourseAdapter(this, mNodeList, leafNodeUrlDefs);
                    cgbjWeekCourseAdapter.setOnItemClickListener(this);
                    TryCatchLayoutManager linearLayoutManager = new TryCatchLayoutManager(this);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    recyclerView.setAdapter(cgbjWeekCourseAdapter);
                }
                // Refilled in place like mModuleList so the course adapter sees the new nodes.
                mNodeList.clear();
                mNodeList.addAll(data.getObj().getChildren());
                if (mNodeList.size() > 0) {
                    if (lastNodeId > 0) {
                        cgbjWeekCourseAdapter.setLastNodeId(lastNodeId);
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(mEmptyView, View.VISIBLE);
                    mDownloadLayout.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mDownloadLayout, View.GONE);
                }
            }
        }

    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // The tracing enter and exit calls wrap the whole body; super.onClick runs before the
        // download bar is checked.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (v.getId() == R.id.download_layout) {
            downloadAll();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * recyclerview的点击事件
     */
    @Override
    public void onCourseItemClick(int position) {
        // The position indexes the response's child list, which holds the same nodes as mNodeList;
        // an out-of-range position does nothing, and the flat path passes no module.
        if (mData == null || mData.getObj() == null || mData.getObj().getChildren() == null) return;

        List<CGBJNode> mNodelist = mData.getObj().getChildren();
        if (mNodelist.size() > position) {
            CGBJNode courseNode = mNodelist.get(position);
            cgbjNode(courseNode, null, false);
        }
    }

    /**
     * Acts only on live nodes. The existing task is found with a key built from the user id and
     * live id; if none exists, a new entity is built from the node.
     */
    private void onLiveDownloadClick(CGBJNode courseNode) {
        if (courseNode.getType() == CourseNodeTypeEnum.LIVE.value) { // 直播类型
            LiveDownloadEntity liveDownloadEntity = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(AppPreferences.getUserId() + courseNode.getLiveId());
            if (liveDownloadEntity == null) {
                liveDownloadEntity = LiveRoomLauncher.cgbjNodeToDownloadItem(courseNode);
            }
            int state = liveDownloadEntity.getDownStatus();
            // Download statuses -1, 0, 2 and 4 put the task on the download queue and show state 3
            // on the row; statuses 3 and 1 save the task and show state 2; any other status leaves
            // the row state unchanged.
            if (state == -1
                    || state == 0
                    || state == 2
                    || state == 4) {
                DownloadQueueManager.getInstance().enqueue(liveDownloadEntity);
                courseNode.downLoadState = 3;
            } else if (state == 3 || state == 1) {
                LiveRoomLauncher.saveDownloadTask(liveDownloadEntity);
                courseNode.downLoadState = 2;
            }
            // Both adapters are checked because either, or both, may have been created by earlier
            // loads.
            if (subjectAdapter != null) {
                subjectAdapter.notifyDataSetChanged();
            }
            if (cgbjWeekCourseAdapter != null) {
                cgbjWeekCourseAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDownloadClick(CGBJNode courseNode) {
        // Plain row taps do not allow mobile-data downloads by themselves; the network settings
        // decide.
        onDownloadClick(courseNode, false);
    }

    /**
     * 点击下载
     */
    @Override
    public void onDownloadClick(CGBJNode courseNode, boolean isAllow3g4g) {
        // The storage and network checks run first and toast their own message. A download then
        // goes ahead if the caller allows mobile data, the user setting allows it or Wi-Fi is on;
        // otherwise the free-traffic flag allows it with a toast, and failing that only the
        // non-Wi-Fi prompt is shown.
        if (!isAllowDownLoad()) return;
        if (isAllow3g4g || AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
            doDownLoad(courseNode);
        } else {
            if (AppPreferences.isLiantongFree()) {
                IxleriaApp.toast("当前免流量，请放心下载");
                doDownLoad(courseNode);
            } else {
                //弹出提示框
                DialogManger.NonWifiDownLoadPrompt(this);
            }
        }
    }

    private void doDownLoad(CGBJNode courseNode) {
        if (mData.getObj() == null) return;
        // In flat mode the tapped node is searched for in mNodeList; live nodes match by live id,
        // others by node id.
        if (!mData.getObj().isBySubject()) {
            for (CGBJNode node : mNodeList) {
                // The type test reads the tapped node, not the list entry, so every comparison in
                // one call uses the same kind of id.
                if (courseNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                    if (courseNode.getLiveId() == node.getLiveId()) {
                        onLiveDownloadClick(courseNode); // 直播
                        break;
                    }
                } else {
                    if (courseNode.getNodeId() == node.getNodeId()) {
                        // After onDestroy the presenter is null and the tap only stops the search.
                        if (downloadPresenter != null) {
                            updateWhenClick(courseNode);
                            cgbjWeekCourseAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }

        } else {
            // In subject mode every module's children are searched with the same live-id or
            // node-id matching.
            for (CGBJModule module : mModuleList) {
                List<CGBJNode> children = module.getChildren();
                for (CGBJNode node : children) {
                    if (courseNode.getType() == CourseNodeTypeEnum.LIVE.value) {
                        if (courseNode.getLiveId() == node.getLiveId()) {
                            onLiveDownloadClick(courseNode);
                            break;
                        }
                    } else {
                        if (courseNode.getNodeId() == node.getNodeId()) {
                            if (downloadPresenter != null) {
                                updateWhenClick(courseNode);
                                subjectAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        // Group and child positions index the response's subject list directly; the module is
        // passed so the player list is built from that subject.
        CGBJModule module = mData.getObj().getSubjectList().get(groupPosition);
        CGBJNode courseNode = module.getChildren().get(childPosition);
        cgbjNode(courseNode, module, true);

    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo downloadInfo) {
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo downloadInfo) {
        // Events for this product type are ignored here and in the paused, completed and error
        // callbacks.
        if (downloadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        update(downloadInfo);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo downloadInfo) {
        // Every progress event goes to update, which ignores events whose node id and user product
        // id match no shown node.
        update(downloadInfo);
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo downloadInfo, String downSpeed) {
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo downloadInfo) {
        if (downloadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        update(downloadInfo);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo downloadInfo) {
        if (downloadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // The state is set to COMPLETE before update so the matching row shows the finished state.
        downloadInfo.setState(DownLoadTaskState.COMPLETE.value);

        update(downloadInfo);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo downloadInfo, IxleriaDownloadException e) {
        if (downloadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // The state is set to ERROR before update so the row shows a failed download, which a
        // later tap can restart.
        downloadInfo.setState(DownLoadTaskState.ERROR.value);

        update(downloadInfo);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_cgbj_weektask;
    }

    @Override
    protected void onDestroy() {
        // Both presenters are detached and cleared, and the download listener is removed so the
        // manager stops calling into this activity.
        super.onDestroy();
        XLog.debug("getLocalWeekTaskData","onDestroy: courseid" + courseId);
        if (downloadPresenter != null){
            downloadPresenter.detachView();
            downloadPresenter = null;
        }
        if (presenter != null){
            presenter.detachView();
            presenter = null;
        }
        DownloadManager3.getInstance(this).removeListener(this);
    }

    /**
     * 播放视频教案等
     */
    private void cgbjNode(final CGBJNode courseNode, CGBJModule module, boolean isBySubject) {
        // Dispatches by node type: video, live, or anything else treated as a web page. A video
        // already downloaded skips the network check; otherwise no network stops with a toast.
        if (courseNode.getType() == CourseNodeTypeEnum.VIDEO.value) {  //视频
            if (courseNode.downLoadState == DownLoadTaskState.COMPLETE.value) {
                // 已经下载，直接播放
            } else if (!AppUtils.isNetworkAvailable()) {
                BaseApplication.toast(getString(R.string.net_error));
                return;
            }
            // Without Wi-Fi but with free traffic, play starts with mobile data allowed. For
            // example a downloaded video on mobile data without free traffic skips the dialog
            // branch and plays through the last branch.
            if ((!AppUtils.isWifiActive() && AppPreferences.isLiantongFree())) {
                goPlay(isBySubject, courseNode, module, true);
            } else if (!(courseNode.downLoadState == DownLoadTaskState.COMPLETE.value)
                    && !AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                String hint = null;
                hint = getString(R.string.no_wifi_play_hint);
                // Shown when the video is not downloaded, Wi-Fi is off and the mobile-play setting
                // is off; only the positive button starts play, with mobile data allowed.
                NormalDialog dialog = new NormalDialog.Builder()
                        .setMessage(hint)
                        .setPositiveText(getString(R.string.dialog_yes))
                        .setNegativeText(getString(R.string.dialog_no))
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                //允许非wifi播放
                                goPlay(isBySubject, courseNode, module, true);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).setNegativeClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).build(this);
                dialog.show();
            } else {
                // Plays without the mobile-data flag, on Wi-Fi, with the setting on, or for a
                // downloaded video.
                goPlay(isBySubject, courseNode, module);

            }
        } else if (courseNode.getType() == CourseNodeTypeEnum.LIVE.value) {  // 直播
            playLive(courseNode);

        } else {    // 网页
            // Web nodes are opened only when the URL definitions support their type and
            // attachments; the subject adapter's highlight and lastNodeId are updated after
            // opening.
            if (CourseHelper.isSupportedNode(leafNodeUrlDefs, courseNode.getType(), courseNode.getAttachments())) {
                playWap(courseNode);
                if (isBySubject) {
                    subjectAdapter.setLastNodeId(courseNode.getNodeId());
                }
                lastNodeId = courseNode.getNodeId();
            } else {
                toast("移动端暂不支持，请到网页端学习");
            }
        }
    }

    private void refreshLastNode() {
        if (subjectAdapter != null) {
            subjectAdapter.setLastNodeId(lastNodeId);
        }
        if (cgbjWeekCourseAdapter != null) {
            cgbjWeekCourseAdapter.setLastNodeId(lastNodeId);
        }
    }

    private void courseGoToPlay(final CGBJNode courseNode, boolean is3g4gPlay) {
        if (mData == null) {
            return;
        }
        // Builds the playlist for the flat list; the player reads it from
        // BaseApplication.playLists and picks the node given by node_select_id.
        List<CGBJNode> childList = mData.getObj().getChildren();
        ArrayList playList = new ArrayList<>();
        //课程不存在rootId 凑个虚拟的
        CGBJNode rootNode = new CGBJNode();
        // The flat list has no real root, so a root with the current time in milliseconds as id
        // and parent -1 is made; with three children the list holds four entries, root first.
        long rootId = System.currentTimeMillis();
        rootNode.setNodeId(rootId);
        rootNode.setParentId(-1);
        rootNode.setName("一周任务安排");
        playList.add(rootNode);
        for (CGBJNode node : childList){
            // Re-parents the shared child nodes in place, so the same nodes shown in the list now
            // point at the made-up root.
            node.setParentId(rootId);
            playList.add(node);
        }

        Bundle bundle = new Bundle();
        // The list is stored in a static field before the player opens, replacing any earlier
        // list.
        BaseApplication.playLists = playList;
        bundle.putLong("node_select_id", courseNode.getNodeId());
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
        bundle.putInt("week", week);
        bundle.putString("product_name", productName);
        bundle.putBoolean("is_allow_3g4g", is3g4gPlay);
        // True when a share-times value is stored for this order and product, which requires a
        // share status of 1.
        bundle.putBoolean("video_no_share", !TextUtils.isEmpty(getShareTimes()));
        bundle.putLong("learning_subject_id", courseNode.getLearningSubjectId());

        // Without a shark model these three extras are not put into the bundle.
        if (sharkModel != null) {
            bundle.putInt("showAskIcon", sharkModel.isDayiService() ? 1 : 0); //显示悬浮提问
            bundle.putLong("PRODUCT_ID", sharkModel.getProductId());
            bundle.putString("ORDER_NO", sharkModel.getOrderNo());
        }
        bundle.putLong("COURSE_ID", courseNode.getCourseId());
        bundle.putBoolean("isShowFavorite", true);
        bundle.putBoolean("isRecomend", false);
        getCommonPperation().openPageWithExtras(CGBJFullPlayActivity.class, bundle);
    }

    /**
     * Both paths update the adapter's highlight and lastNodeId; the subject path opens the player
     * first, the flat path updates the highlight first.
     */
    private void goPlay(boolean isBySubject, CGBJNode courseNode, CGBJModule module, boolean is3g4gPlay) {
        if (isBySubject) {
            subjectGoToPlay(module, courseNode, is3g4gPlay);
            subjectAdapter.setLastNodeId(courseNode.getNodeId());
        } else {
            cgbjWeekCourseAdapter.setLastNodeId(courseNode.getNodeId());
            courseGoToPlay(courseNode, is3g4gPlay);
        }
        lastNodeId = courseNode.getNodeId();
    }

    private void goPlay(boolean isBySubject, CGBJNode courseNode, CGBJModule module) {
        // Plays without allowing mobile data.
        goPlay(isBySubject, courseNode, module, false);
    }

    private void subjectGoToPlay(CGBJModule module, CGBJNode node, boolean is3g4gPlay) {
        // Builds the playlist for one subject: a root node using the subject id with parent -1,
        // followed by that module's children re-parented to the subject id in place.
        ArrayList playList = new ArrayList<>();
        CGBJNode rootNode = new CGBJNode();
        rootNode.setNodeId(module.getSubjectId());
        rootNode.setParentId(-1);
        rootNode.setName(module.getSubjectName());
        playList.add(rootNode);
        for (CGBJNode node1 : module.getChildren() ){
            node1.setParentId(module.getSubjectId());
            playList.add(node1);
        }

        Bundle bundle = new Bundle();
        // The rest of the bundle matches courseGoToPlay, so changes to player extras must be made
        // in both methods.
        BaseApplication.playLists = playList;
        bundle.putLong("node_select_id", node.getNodeId());
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) leafNodeUrlDefs);
        bundle.putInt("week", week);
        bundle.putString("product_name", productName);
        bundle.putBoolean("is_allow_3g4g", is3g4gPlay);
        bundle.putBoolean("video_no_share", !TextUtils.isEmpty(getShareTimes()));
        bundle.putLong("learning_subject_id", node.getLearningSubjectId());

        if (sharkModel != null) {
            bundle.putInt("showAskIcon", sharkModel.isDayiService() ? 1 : 0); //显示悬浮提问
            bundle.putLong("PRODUCT_ID", sharkModel.getProductId());
            bundle.putString("ORDER_NO", sharkModel.getOrderNo());
        }
        bundle.putLong("COURSE_ID", node.getCourseId());
        bundle.putBoolean("isShowFavorite", true);
        bundle.putBoolean("isRecomend", false);
        getCommonPperation().openPageWithExtras(CGBJFullPlayActivity.class, bundle);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // The content area is hidden while loading and shown again in hideLoading.
        mContentLayout.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mContentLayout, View.GONE);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        mContentLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mContentLayout, View.VISIBLE);
    }

    @Override
    public void handleMessage(Message2 msg) {
        // Handles messages from the presenter; codes not listed here are ignored.
        switch (msg.what) {
            case 10008:  // 更新秒课状态
                // Sets the matching node's state to -1, the value updateWhenClick treats as ready
                // for a fresh download.
                if (msg.obj != null) {
                    CGBJNode cgbjNode = (CGBJNode) msg.obj;
                    update(cgbjNode, -1);
                }
                break;
            case 10020:  // 更新下载状态
                // Toasts and reloads the whole week so download states come from the server again.
                BaseApplication.toast("已加入下载队列");
                requestData();
                break;
            case 10041:  // 直播开始返回结果 播放直播  getLivePlayParam
                // Expects the live parameters in obj, the live id in arg2, a two-part code in arg1
                // and the node in arg3; any cast or parse failure skips opening the live room.
                try {
                    LiveParam liveParam = (LiveParam) msg.obj;
                    long liveId = (Long) msg.arg2;
                    // The code is split on an underscore; for example "0_1" gives isLastStudy 0
                    // and isContinue 1.
                    String code = msg.arg1.toString();
                    int isLastStudy = Integer.parseInt(code.split("_")[0]);   // 是否 第一次播放   0 是 第一次
                    int isContinue  = Integer.parseInt(code.split("_")[1]);   // 是否 点击过 继续看直播 按钮
                    CGBJNode cgbjNode = (CGBJNode) msg.arg3;
                    StudyRecord_Live studyRecord = new StudyRecord_Live();
                    studyRecord.setUserId(AppPreferences.getUserId());
                    studyRecord.setUserProductId(userProductId);
                    studyRecord.productName = productName;
                    studyRecord.productId = productId;
                    studyRecord.nodeId = cgbjNode.getNodeId();
                    studyRecord.courseId = cgbjNode.getCourseId();
                    studyRecord.videoName = cgbjNode.getName();
                    // Start and end times are strings parsed to longs here.
                    studyRecord.startTime = Long.valueOf(cgbjNode.getStartTime());
                    studyRecord.endTime = Long.valueOf(cgbjNode.getEndTime());
                    // The live id is narrowed to int for the launcher, together with isForeEnter
                    // from the confirmation dialog.
                    LiveRoomLauncher.startLiveRoom(this, studyRecord, liveParam, (int) liveId, isLastStudy, isContinue, isForeEnter); // 进入直播间
                } catch (Exception e) {

                }
                break;

            case 10075:    // 更新网页状态
                // Applies progress for the node opened in a web page; the request is sent from
                // refreshAdapter on resume.
                refushWebNode((WapNodeProcessResponse.WebNodeProcessBean) msg.obj);
                break;
        }
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        XLog.debug("getLocalWeekTaskData","-------5----" + System.currentTimeMillis());

        // Runs on every resume, so returning from the player, a web page or a live room refreshes
        // node states.
        refreshAdapter();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void playWap(CGBJNode courseNode) {
        // Builds the node URL from the definitions, node type, course id and node id, with 0 as
        // the fourth argument.
        String url = CourseHelper.buildNodeUrl(leafNodeUrlDefs, courseNode.getType(), courseNode.getCourseId(), 0, courseNode.getNodeId());
        goWebView(url, courseNode.getType(), courseNode.getName());
        // Remembered so the next resume requests this node's progress.
        nodeGoWeb = courseNode;
    }

    /**
     * 一周任务安排接口返回的 进度信息
     */
    private void refushWebNode(WapNodeProcessResponse.WebNodeProcessBean processBean) {
        // Searches the flat list when it has nodes, otherwise the subject lists, matching on both
        // node id and course id; only the first match in each list is updated.
        if (nodeGoWeb != null && !mNodeList.isEmpty()) {
            for (CGBJNode cgbjNode : mNodeList) {
                if (nodeGoWeb.getNodeId() == cgbjNode.getNodeId() && nodeGoWeb.getCourseId() == cgbjNode.getCourseId()) {
                    cgbjNode.setProcessDesc(processBean.getProcessDesc()); // 进度描述，如“刷完”
                    try {
                        // If the progress text does not parse as a number, for example "abc", the
                        // old progress stays while the description is still replaced.
                        cgbjNode.setProcess(Double.parseDouble(processBean.getProcess()));// 学习进度百分比，如：50.05
                    } catch (Exception e) {

                    }

                    // Saves the last-learning records and, when online, a study record with the
                    // new progress.
                    saveWebRecord(cgbjNode);
                    if (cgbjWeekCourseAdapter != null) {
                        cgbjWeekCourseAdapter.notifyDataSetChanged();
                    }
                    break;
                }
            }
        } else if (nodeGoWeb != null && !mModuleList.isEmpty()) {
            for (CGBJModule cgbjModule : mModuleList) {
                if (cgbjModule.getChildren() != null) {
                    for (CGBJNode cgbjNode : cgbjModule.getChildren()) {
                        // Same matching as the flat case, applied to each module's children; break
                        // leaves only the inner loop.
                        if (nodeGoWeb.getNodeId() == cgbjNode.getNodeId() && nodeGoWeb.getCourseId() == cgbjNode.getCourseId()) {
                            cgbjNode.setProcessDesc(processBean.getProcessDesc()); // 进度描述，如“刷完”
                            try {
                                cgbjNode.setProcess(Double.parseDouble(processBean.getProcess()));// 学习进度百分比，如：50.05
                            } catch (Exception e) {

                            }
                            saveWebRecord(cgbjNode);
                            if (subjectAdapter != null) {
                                subjectAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Cleared even when no node matched, so later resumes do not ask again for the same node.
        nodeGoWeb = null;
    }

    /**
     * 进入WebViewActivity
     */
    protected void goWebView(String url, int type, String title) {
        // The title and toolbar flags depend on type: exams get a fixed title and toolbar,
        // H5-title and exam flags; coach service gets a fixed title only; word-wrap and HTML pages
        // keep the node name and show toolbar and H5 title; other types get an empty title.
        Bundle bundle = new Bundle();
        if (type == CourseNodeTypeEnum.EXAM.value) {
            title = "测试";
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
            bundle.putBoolean("intent_key_is_exam", true);
        } else if (type == CourseNodeTypeEnum.COACH_SERVICE.value) {
            title = "辅导服务";
        } else if (type == CourseNodeTypeEnum.WORD_WRAP.value || type == CourseNodeTypeEnum.HTML_PAGE.value) {//文章、媒体内容
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
        } else {
            title = "";
        }
        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);

    }

    /**
     * Also used for live nodes. Writes two local last-learning records; LastLearningCGBJ uses the
     * activity's course id while StudyRecord uses the node's own course id.
     */
    protected void saveWebRecord(CGBJNode cgbjNode) {  // 保存网页记录
        new LastLearningCGBJ(AppPreferences.getUserId(), productId, courseId, week, cgbjNode.getNodeId()).insert();
        new LastLearning(AppPreferences.getUserId(), cgbjNode.getUserProductId(), courseId, cgbjNode.getLearningSubjectId(), cgbjNode.getNodeId()).insert();

        // The study record is written only when online; progress is cut to an int and sent as
        // text, so 50.7 becomes "50".
        if (AppUtils.isNetworkAvailable()) {
            new StudyRecordDataSource().insert(new StudyRecord(AppPreferences.getUserId(),
                    cgbjNode.getUserProductId(), cgbjNode.getCourseId(), 0, cgbjNode.getNodeId(),
                    String.valueOf((int) cgbjNode.getProcess()), cgbjNode.getProcessDesc()));
        }
    }


    /**
     * 下载全部
     */
    private void downloadAll() {
        // Same checks as a single download, without a caller override for mobile data.
        if (mData == null || mData.getObj() == null) return;
        if (!isAllowDownLoad()) return;
        if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
            doDownLoadAll();
        } else {
            if (AppPreferences.isLiantongFree()) {
                IxleriaApp.toast("当前免流量，请放心下载");
                doDownLoadAll();
            } else {
                //弹出提示框
                DialogManger.NonWifiDownLoadPrompt(this);
            }
        }

    }

    private void doDownLoadAll() {
        // Live ids known to the live download manager for this user product are gathered as
        // strings, so live id 42 is compared as "42".
        List<LiveDownloadEntity> liveDownloadEntities = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).getTasksByProduct(userProductId);
        List<String> temp = new ArrayList<>();
        if (liveDownloadEntities != null) {
            for (LiveDownloadEntity item : liveDownloadEntities) {
                temp.add(item.getLiveId() + "");
            }
        }
        // Node ids of video tasks already queued for this user, user product and course.
        List<IxleriaDownLoadInfo> infos = DownloadFacade.queryTasks(AppPreferences.getUserId(), userProductId, courseId);
        List<Long> list = new ArrayList<>();
        for (IxleriaDownLoadInfo info : infos) {
            list.add(info.getNodeId());
        }
        List<CGBJNode> downloaNodelist = new ArrayList<>();  // 待下载的
        if (mData.getObj().isBySubject()) {
            if (mData.getObj().getSubjectList() == null) return;

            for (CGBJModule module : mData.getObj().getSubjectList()) {
                for (CGBJNode node : module.getChildren()) {
                    // Only video and live nodes are considered; nodes already tracked by either
                    // manager are skipped, and untracked nodes still at -1 are marked as waiting
                    // so the rows update at once.
                    if (node.getType() == CourseNodeTypeEnum.VIDEO.value || node.getType() == CourseNodeTypeEnum.LIVE.value) {
                        if (node.getType() == CourseNodeTypeEnum.LIVE.value && temp.contains(node.getLiveId() + "")) continue;
                        if (list.contains(node.getNodeId())) continue;
                        downloaNodelist.add(node);
                        if (node.downLoadState == -1) { // 未下载
                            node.downLoadState = DownLoadTaskState.WAIT.value;
                        }
                    }
                }
            }
        } else {
            for (CGBJNode node : mData.getObj().getChildren()) {
                if (node.getType() == CourseNodeTypeEnum.VIDEO.value || node.getType() == CourseNodeTypeEnum.LIVE.value) {
                    if (node.getType() == CourseNodeTypeEnum.LIVE.value && temp.contains(node.getLiveId() + "")) continue;
                    if (list.contains(node.getNodeId())) continue;
                    downloaNodelist.add(node);
                    if (node.downLoadState == -1) { // 未下载
                        node.downLoadState = DownLoadTaskState.WAIT.value;
                    }
                }
            }
        }

        // The presenter receives the full subject or child list from the response after the
        // adapter is refreshed.
        if (mData.getObj().isBySubject()) {
            subjectAdapter.notifyDataSetChanged();
            downloadPresenter.startDownloadSubjectAll(mData.getObj().getSubjectList());
        } else {
            cgbjWeekCourseAdapter.notifyDataSetChanged();
            downloadPresenter.startDownloadCourseAll(mData.getObj().getChildren());
        }
    }

    private boolean isAllowDownLoad() {
        // Checks run in order, network, free space, writable download root; the first failure
        // shows its message and returns false.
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
     * Copies a download event into the matching node, matched by node id and user product id.
     */
    private void update(IxleriaDownLoadInfo downloadInfo) {
        if (mData == null || mModuleList == null) return;
        if (mData.getObj() != null) {
            if (!mData.getObj().isBySubject()) {
                for (CGBJNode node : mNodeList) {
                    if (downloadInfo.getNodeId() == node.getNodeId() && node.getUserProductId() == downloadInfo.getUserProductId()) {// 这里不用比较productId
                        node.downLoadState = downloadInfo.getState();
                        // In flat mode the percent is always overwritten and only that row is
                        // redrawn, through the node id.
                        node.downloadProcess = DownloadUtils.calcPercent(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
                        cgbjWeekCourseAdapter.notifyNodeItemChanged(node.getNodeId());
                        break;
                    }
                }
            } else {
                for (CGBJModule module : mModuleList) {
                    for (CGBJNode node : module.getChildren()) {
                        if (downloadInfo.getNodeId() == node.getNodeId() && node.getUserProductId() == downloadInfo.getUserProductId()) {// 这里不用比较productId
                            node.downLoadState = downloadInfo.getState();
                            // In subject mode a percent of 0 leaves the previous progress in
                            // place, so a paused task keeps its last bar instead of dropping to 0.
                            int percent = DownloadUtils.calcPercent(downloadInfo.getDownloadedSize(), downloadInfo.getTotalSize());
                            if (percent != 0) {
                                node.downloadProcess = percent;
                            }
                            subjectAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    //点击 事件后 改变状态
    private void updateWhenClick(CGBJNode courseNode) {
        // -1, paused or error starts the download and marks the node waiting; waiting or started
        // pauses it; a complete node or any other state is left alone. The local state changes at
        // once, before any manager callback arrives.
        if (courseNode.downLoadState == -1
                || courseNode.downLoadState == DownLoadTaskState.PAUSED.value
                || courseNode.downLoadState == DownLoadTaskState.ERROR.value) {
            //开始下载
            downloadPresenter.startDownload(courseNode); // 开始下载
            courseNode.downLoadState = DownLoadTaskState.WAIT.value;
        } else if (courseNode.downLoadState != DownLoadTaskState.COMPLETE.value) {
            if (courseNode.downLoadState == DownLoadTaskState.WAIT.value
                    || courseNode.downLoadState == DownLoadTaskState.STARTED.value) {
                downloadPresenter.pauseDownLoad(courseNode);
                courseNode.downLoadState = DownLoadTaskState.PAUSED.value;
            }
        }
    }

    /**
     * 下载更新/直播下载状态
     */
    private void update(CGBJNode courseNode, int state) {
        // Sets a state on the matching node: video nodes match by node id, live nodes by live id,
        // other types are skipped.
        if (mData.getObj() != null) {
            if (!mData.getObj().isBySubject()) {
                for (CGBJNode node : mNodeList) {
                    if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                        if (courseNode.getNodeId() == node.getNodeId()) {
                            node.downLoadState = state;
                            cgbjWeekCourseAdapter.notifyDataSetChanged();
                            break;
                        }
                    } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {// 直播
                        if (courseNode.getLiveId() == node.getLiveId()) {
                            node.downLoadState = state;
                            cgbjWeekCourseAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } else {
                for (CGBJModule module : mModuleList) {
                    for (CGBJNode node : module.getChildren()) {
                        if (node.getType() == CourseNodeTypeEnum.VIDEO.value) {
                            if (courseNode.getNodeId() == node.getNodeId()) {// 这里不用比较productId
                                node.downLoadState = state;
                                subjectAdapter.notifyDataSetChanged();
                                break;
                            }
                        } else if (node.getType() == CourseNodeTypeEnum.LIVE.value) {// 直播
                            if (courseNode.getLiveId() == node.getLiveId()) {// 这里不用比较productId
                                node.downLoadState = state;
                                subjectAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds a live study record from this activity's ids and the node; start and end times must
     * be numeric strings or Long.valueOf throws.
     */
    public StudyRecord_Live getRecordLive(CGBJNode liveNode) {
        StudyRecord_Live recordLive = new StudyRecord_Live();
        recordLive.setUserId(AppPreferences.getUserId());
        recordLive.setUserProductId(userProductId);
        recordLive.nodeId = liveNode.getNodeId();
        recordLive.courseId = courseId;
        recordLive.learningSubjectId = liveNode.getLearningSubjectId();
        recordLive.videoName = liveNode.getName();
        recordLive.orderNo = orderNo;
        recordLive.productLine = productLine;
        recordLive.seasonId = seasonId;
        recordLive.productName = productName;
        recordLive.startTime = Long.valueOf(liveNode.getStartTime());
        recordLive.endTime = Long.valueOf(liveNode.getEndTime());
        // The live id is narrowed to int for the record.
        recordLive.setLiveId((int) liveNode.getLiveId());
        return recordLive;

    }

    /**
     * 播放直播
     */
    private void playLive(CGBJNode cgbjNode) {
        // The live status comes from the start, end and actual end times and the replay flag;
        // status 1 and 4 only toast, 2 and 3 try to play, 5 shows remaining hours, and any other
        // value does nothing.
        String startTimeStr = cgbjNode.getStartTime();
        String endTimeStr = cgbjNode.getEndTime();
        String actualEndTimeStr = cgbjNode.getActualEndTime();

        int heatTime = LiveRoomLauncher.computeStatusFromStrings(startTimeStr, endTimeStr, actualEndTimeStr,
                cgbjNode.getSupportReplay()); // 判断直播状态
        if (heatTime == 1) {
            toast(getString(R.string.live_toast_not_start));
        } else if (heatTime == 2 || heatTime == 3) {
            LiveDownloadEntity liveDownloadEntity = LiveRoomLauncher.cgbjNodeToDownloadItem(cgbjNode);
            // Looks up the download task by the id of an entity built from the node.
            LiveDownloadEntity downloadRecord = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(liveDownloadEntity.getDownId());
            // A download task with status 5 plays locally and saves the records without any
            // network check.
            if (downloadRecord != null && downloadRecord.getDownStatus() == 5) {    // 下载完成了  直接进入
                StudyRecord_Live studyRecord_live = getRecordLive(cgbjNode);
                LiveRoomLauncher.playLocalRecord(this, studyRecord_live, downloadRecord, cgbjNode.getLType());
                saveWebRecord(cgbjNode);
                return;
            }
            // Network checks mirror those for video: offline toasts, free traffic without Wi-Fi
            // plays at once, and no Wi-Fi with the mobile-play setting off asks first.
            if (!AppUtils.isNetworkAvailable()) {
                toast(getString(R.string.net_error));
            } else if (!AppUtils.isWifiActive() && AppPreferences.isLiantongFree()) {
                doPlayLive(cgbjNode);
            } else if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                String hint = null;
                hint = getString(R.string.no_wifi_play_hint);
                NormalDialog dialog = new NormalDialog.Builder()
                        .setMessage(hint)
                        .setPositiveText(getString(R.string.dialog_yes))
                        .setNegativeText(getString(R.string.dialog_no))
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                // Set before playing so the launcher receives the confirmed choice
                                // when message 10041 arrives.
                                isForeEnter = true;
                                doPlayLive(cgbjNode);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).setNegativeClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).build(this);
                dialog.show();
            } else {
                doPlayLive(cgbjNode);
            }
        } else if (heatTime == 4) {
            toast(getString(R.string.live_toast_end));
        } else if (heatTime == 5) {
            // If either time fails to parse both values end up 0, because endTime is assigned only
            // after both parses; an end of "1000" with an actual end of "x" gives 0 and 0.
            long endTime = 0;
            long actualEndTime = 0;
            try {
                long parsedEndTime = Long.parseLong(cgbjNode.getEndTime());
                actualEndTime = TextUtils.isEmpty(cgbjNode.getActualEndTime()) ? 0 : Long.parseLong(cgbjNode.getActualEndTime());
                endTime = parsedEndTime;
            } catch (Exception e) {
                e.printStackTrace();
                actualEndTime = 0;
            }
            toast(String.format(getString(R.string.live_toast_makeing), LiveRoomLauncher.remainingHours(endTime, actualEndTime)));
        }
    }

    private void doPlayLive(CGBJNode cgbjNode) {
        String startTimeStr = cgbjNode.getStartTime();
        String endTimeStr = cgbjNode.getEndTime();
        String actualEndTimeStr = cgbjNode.getActualEndTime();
        // Status is computed again here because the dialog may be confirmed later than the first
        // check.
        int heatTime = LiveRoomLauncher.computeStatusFromStrings(startTimeStr, endTimeStr, actualEndTimeStr,
                cgbjNode.getSupportReplay()); // 判断直播状态 开始前、开始中、还有直播回放、结束

        // Status 2 sends 1011; every other status, including 3, sends 1012.
        int isPlayOnStart = heatTime == 2 ? 1011 : 1012; // 开始即播放

        // The answer arrives later as message 10041, which opens the live room.
        presenter.getLivePlayParam(cgbjNode.getConsumerType(), cgbjNode.getLiveId(), isPlayOnStart, cgbjNode.getLType(), cgbjNode,
                cgbjNode.getLearningSubjectId(),
                productId, productLine, courseId, seasonId, orderNo);

        // The records are saved when the request is sent, before the live room opens.
        saveWebRecord(cgbjNode);
    }


    private void subscriptionRxBus() {
        // Bus messages are handled on the main thread, and the subscription is handed to
        // addSubscrebe so the base activity keeps it.
        RxBus.getInstance()
                .observe(Message.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        addSubscrebe(disposable);
                    }
                })
                .subscribe(new Consumer<Message>() {
                    @Override
                    public void accept(@NonNull Message result) {
                        switch (result.what) {
                            case 10034:  //打开网页
                                // Opens the node as a web page, which also sets nodeGoWeb for the
                                // next resume.
                                CGBJNode courseNode = (CGBJNode) result.obj;
                                playWap(courseNode);
                                break;
                            case 10035:  //点击下载
                                CGBJNode cgbjNode = (CGBJNode) result.obj;
                                // arg1 equal to 1 allows mobile data for this download; the node
                                // is then posted again as message 11034.
                                onDownloadClick(cgbjNode, result.arg1 == 1);
                                sendDownloadNode(cgbjNode);
                                break;
                            case 10036:  //点击直播
                                CGBJNode liveNode = (CGBJNode) result.obj;
                                playLive(liveNode);
                                break;
                        }
                    }
                });
    }

    private void refreshAdapter() {
        if (presenter != null) {
            XLog.info(CGBJWeekTaskActivity.class.getSimpleName(), "refreshAdapter : courseId=" + courseId);
            // Asks the presenter to refresh states with the current response, which is null if no
            // load has succeeded yet.
            presenter.refushCourseState(productId, orderNo, week, userProductId, courseId, mData);
        }

        if (nodeGoWeb != null) {
            // Requests the progress of the last web node; the result comes back as message 10075.
            presenter.refushWapNodeState(String.valueOf(nodeGoWeb.getCourseId()), String.valueOf(nodeGoWeb.getNodeId())); // 再调进度接口
        }
    }

    private void sendDownloadNode(CGBJNode courseNode) {
        // Posts the node on the bus with code 11034 after a download tap received as message
        // 10035.
        Message message = Message.obtain();
        message.what = 11034;
        message.obj = courseNode;
        RxBus.getInstance().post(message);
    }

    private long getLastNodeId() {
        // Reads the locally saved last node for this user, product, course and week; any
        // non-positive result becomes 0, so -1 gives 0.
        long nodeId = new LastLearningCGBJ(AppPreferences.getUserId(), productId, courseId, week, 0).queryLastLearing();
        if (nodeId > 0)
            return nodeId;
        else
            return 0;
    }

    private long getLastNodeIdFromServer(CGBJWeekTaskResponse mData) {
        // Returns the id of the first node in list order whose last-study flag is true; a null
        // flag counts as false, and 0 means no node is marked.
        if (mData == null || mData.getObj() == null) return 0;
        if (mData.getObj().isBySubject()) {
            for (CGBJModule module : mData.getObj().getSubjectList()) {
                if (module.getChildren() != null) {
                    for (CGBJNode node : module.getChildren()) {
                        Boolean lastStudy = node.getLastStudy();// 服务器返回字段
                        if (lastStudy != null && lastStudy) {
                            return node.getNodeId();
                        }
                    }
                }
            }
        } else {
            for (CGBJNode node : mData.getObj().getChildren()) {
                Boolean lastStudy = node.getLastStudy();
                if (lastStudy != null && lastStudy) {
                    return node.getNodeId();
                }
            }
        }
        return 0;
    }


    private String getShareTimes() {
        // Only a share status of 1 returns the stored share times; any other status returns an
        // empty string, which the player bundles read as not shared.
        int shareStatus = AppPreferences.getShareStatus(orderNo, productId);
        if (shareStatus == 1) { // 已经分享了
            return AppPreferences.getShareTimes(orderNo, productId);
        }
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press with the tracing library before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // Tracing begin and end calls wrap the normal restart.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onStart() {
        // Reports the start to the tracing library before the normal start.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        // Reports the stop to the tracing library before the normal stop.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
