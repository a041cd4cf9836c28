/*
 * Shows a week's recorded-course tree in a RecyclerView, opens video or web nodes when they are
 * tapped, and drives per-node downloads. Course data arrives through showCourseData, which
 * replaces the shared courses list, hands it to the adapter and switches the empty and bottom
 * views. That call must come after initViews has built the adapter in onActivityCreated. Download
 * requests come from row clicks, from downloadAll, or from RxBus messages. They pass network,
 * storage and mobile-data checks and then call the presenter, which sets each node's downLoadState
 * early. DownloadManager3 callbacks later write the reported state and percent back through
 * updateCourseProgress.
 */
package com.ixleria.android.zhitongche.weektask;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.CourseClickCallback;
import com.ixleria.android.course.CourseHelper;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.CourseNodeTypeEnum;
import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.treeadapter.TreeAdapter;
import com.ixleria.android.treeadapter.TreeNode;
import com.ixleria.android.treeadapter.divider.MarginDividerDecoration;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.StorageUtils;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.webview.WebViewActivity;
import com.ixleria.android.zhitongche.model.ZTCLuBoCourseResponse;
import com.ixleria.android.zhitongche.model.ZTCWeekLuBoCourse;
import com.ixleria.android.zhitongche.player.ZTCFullScreenActivity;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description 直通车-周任务-录播
 */
@NBSInstrumented
public class WeekLuBoFragment extends BaseFragment implements CourseClickCallback<ZTCWeekLuBoCourse>, MvpView, TreeAdapter.OnLeafNodeClickListener, DownloadListener {
    /**
     * productId and orderNo come from the arguments and are read only by getShareHint to look up
     * the share status.
     */
    private long productId;
    private String orderNo;
    /**
     * Used once in onCreate to load sharkModel.
     */
    private long userProductId;
    private RecyclerView recyclerView;
    /**
     * Starts empty, so hasCourses, the download loops and early listener callbacks work before
     * data arrives. showCourseData replaces the list rather than filling it, so the adapter is
     * given the new list through setData.
     */
    private List<ZTCWeekLuBoCourse> courses = new ArrayList<>();
    private WeekTaskAdapter adapter;
    /**
     * Grows on each queueVideoDownloads call by the size of every video entry, and is never reset
     * in this class.
     */
    private long totalVideoSize;
    private String productName;
    private ZtcWeekDownloadPresenter presenter;
    private RelativeLayout bottomLayout;
    private EmptyView emptyView;
    private SharkModel sharkModel;
    /**
     * An empty value means the bottom edit bar stays hidden; showCourseData sets it from each
     * response.
     */
    private String scheduleEditUrl = "";
    /**
     * Null until showCourseData runs. It is passed to CourseHelper to check and build node URLs,
     * and forwarded to the player bundle.
     */
    private Map<String, String> leafNodeUrlDefs;

    /**
     * A row click from the adapter goes into the download path with the mobile-data check enabled.
     */
    @Override
    public void onCourseClick(ZTCWeekLuBoCourse obj) {
        requestDownload(obj);
    }

    /**
     * Expects the bundle keys product_name, product_id, orderNo and user_product_id read in
     * onCreate.
     */
    public static WeekLuBoFragment newInstance(Bundle bundle) {
        WeekLuBoFragment weekLuBoFragment = new WeekLuBoFragment();
        weekLuBoFragment.setArguments(bundle);
        return weekLuBoFragment;
    }

    /**
     * The presenter is created and attached before subscribeMessages, because bus message 10035
     * calls downloadCourse, which reaches the presenter through toggleDownload.
     */
    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.productName = getArguments().getString("product_name");
            this.productId = getArguments().getLong("product_id");
            this.orderNo = getArguments().getString("orderNo");
            this.userProductId = getArguments().getLong("user_product_id");
        }
        // Registered here and removed in onDestroy. Callbacks that arrive before showCourseData
        // find no matching entry in the empty courses list and change nothing.
        DownloadManager3.getInstance(getActivity()).addListener(this);
        this.presenter = new ZtcWeekDownloadPresenter();
        this.presenter.attachView(this);
        subscribeMessages();
        // May be null; openVideoPlayer adds the sharkModel extras only when it is set.
        this.sharkModel = (SharkModel) new ProductList().getSharkModel(this.userProductId);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.zhitongche.weektask.WeekLuBoFragment", viewGroup);
        View inflate = layoutInflater.inflate(R.layout.fragment_week_lu_bo, viewGroup, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.zhitongche.weektask.WeekLuBoFragment");
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Views are wired here because getView() is non-null by this point and every lookup below
        // depends on it.
        initViews();
    }

    private void initViews() {
        this.bottomLayout = (RelativeLayout) getView().findViewById(R.id.layoutBottom);
        this.emptyView = (EmptyView) getView().findViewById(R.id.empty_view);
        getView().findViewById(R.id.btn_edit).setOnClickListener(this);
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.recycle_course);
        // The adapter starts with the empty list; showCourseData swaps in real data later.
        this.adapter = new WeekTaskAdapter(getContext(), this.courses);
        this.adapter.setOnLeafNodeClickListener(this);
        this.adapter.setOnItemClickListener(this);
        TryCatchLayoutManager tryCatchLayoutManager = new TryCatchLayoutManager(getActivity());
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(tryCatchLayoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // The adapter, as visibility provider, decides which rows get a divider, and the last row
        // gets one too.
        this.recyclerView.addItemDecoration(new MarginDividerDecoration.Builder(getActivity()).setColorResId(R.color.gray3).setMargin(0).setVisibilityProvider(this.adapter).showLastDivider().build());
        // With no item animator, the frequent full and per-node refreshes from download progress
        // redraw rows without animating them.
        this.recyclerView.setItemAnimator(null);
    }

    /**
     * Uses adapter, emptyView and bottomLayout, so it must run after initViews, and it assumes the
     * host is a WeekTaskActivity. For example, a response with zero nodes shows the empty view and
     * hides the activity's download layout.
     */
    public void showCourseData(ZTCLuBoCourseResponse zTCLuBoCourseResponse) {
        this.leafNodeUrlDefs = zTCLuBoCourseResponse.getObj().getLeafNodeUrlDefs();
        this.courses = zTCLuBoCourseResponse.getObj().getNodes();
        this.adapter.setData(this.courses);
        // Marks the node learned last so the user can see where they stopped.
        this.adapter.setHighlightNodeId(zTCLuBoCourseResponse.lastLearningNodeId);
        if (this.courses.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            // 0 and 8 are the values of View.VISIBLE and View.GONE, passed on to the tracking
            // agent so it matches the real visibility.
            VdsAgent.onSetViewVisibility(this.emptyView, 0);
            ((WeekTaskActivity) getActivity()).setDownloadLayoutVisible(false);
        } else {
            this.emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.emptyView, 8);
            ((WeekTaskActivity) getActivity()).setDownloadLayoutVisible(true);
        }
        this.scheduleEditUrl = zTCLuBoCourseResponse.getObj().getScheduleEditUrl();
        // The edit bar appears only when the response gives a non-empty schedule edit URL.
        if (!TextUtils.isEmpty(this.scheduleEditUrl)) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(this.bottomLayout, 0);
        } else {
            this.bottomLayout.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(this.bottomLayout, 8);
        }
    }

    public boolean hasCourses() {
        return this.courses.size() > 0;
    }

    /**
     * Only the edit button is handled. It asks for confirmation, then opens scheduleEditUrl in a
     * web page with a toolbar. The outer and inner enter/exit calls each bracket their own click.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        TrackEventHelper.trackOnClick(view);
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.btn_edit) {
            DialogManger.showPromptDialog(getContext(), getString(R.string.ztc_week_edit_schedule_tip), getString(R.string.edit), new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view2) {
                    NBSActionInstrumentation.onClickEventEnter(view2, this);
                    TrackEventHelper.trackOnClick(view2);
                    VdsAgent.onClick(this, view2);
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_key_url", WeekLuBoFragment.this.scheduleEditUrl);
                    bundle.putString("intent_key_title", WeekLuBoFragment.this.getString(R.string.ztc_week_edit_schedule));
                    bundle.putBoolean("intent_key_is_show_toolbar", true);
                    // When no page operation is available, the confirmation closes without opening
                    // anything.
                    if (WeekLuBoFragment.this.getCommonPperation() != null) {
                        WeekLuBoFragment.this.getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            }, getString(R.string.dialog_cancel));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Video nodes pick a playback route. A downloaded video, or any video while online, can play;
     * otherwise a network error toast is shown. On Wi-Fi, or when free data is off, a video that
     * is not downloaded and may not play on mobile data asks first. Other nodes open a web page
     * only if CourseHelper supports their type.
     */
    @Override
    public void onLeafNodeClick(View view, final TreeNode treeNode, int i) {
        if (treeNode == null) {
            return;
        }
        final ZTCWeekLuBoCourse zTCWeekLuBoCourse = (ZTCWeekLuBoCourse) treeNode.getData();
        if (zTCWeekLuBoCourse == null) {
            return;
        }
        // The dates stay empty when the activity or its week bean is missing; they go to the
        // player bundle.
        String beginDateStr = "";
        String endDateStr = "";
        if (getActivity() != null && ((WeekTaskActivity) getActivity()).getWeekListBean() != null) {
            beginDateStr = ((WeekTaskActivity) getActivity()).getWeekListBean().getBeginDateStr();
            endDateStr = ((WeekTaskActivity) getActivity()).getWeekListBean().getEndDateStr();
        }
        if (zTCWeekLuBoCourse.getType() == CourseNodeTypeEnum.VIDEO.value) {
            // A completed download short-circuits the network test. So a saved video plays
            // offline: with Wi-Fi off and free data off, the next condition holds, the inner check
            // fails on COMPLETE, and the video opens with mobile data not allowed.
            if (zTCWeekLuBoCourse.downLoadState == DownLoadTaskState.COMPLETE.value || AppUtils.isNetworkAvailable()) {
                if (AppUtils.isWifiActive() || !AppPreferences.isLiantongFree()) {
                    if (zTCWeekLuBoCourse.downLoadState != DownLoadTaskState.COMPLETE.value && !AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {
                        // Final copies let the anonymous click listener capture the dates.
                        final String finalBeginDateStr = beginDateStr;
                        final String finalEndDateStr = endDateStr;
                        new NormalDialog.Builder().setMessage(getString(R.string.no_wifi_play_hint)).setPositiveText(getString(R.string.dialog_yes)).setNegativeText(getString(R.string.dialog_no)).setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view2) {
                                NBSActionInstrumentation.onClickEventEnter(view2, this);
                                TrackEventHelper.trackOnClick(view2);
                                VdsAgent.onClick(this, view2);
                                WeekLuBoFragment.this.openVideoPlayer(treeNode, zTCWeekLuBoCourse, finalBeginDateStr, finalEndDateStr, true);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).setNegativeClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View view2) {
                                NBSActionInstrumentation.onClickEventEnter(view2, this);
                                TrackEventHelper.trackOnClick(view2);
                                VdsAgent.onClick(this, view2);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        }).build(getActivity()).show();
                        return;
                    }
                    openVideoPlayer(treeNode, zTCWeekLuBoCourse, beginDateStr, endDateStr, false);
                    return;
                }
                // Reached when Wi-Fi is off and free data is on, so mobile playback is allowed
                // without asking.
                openVideoPlayer(treeNode, zTCWeekLuBoCourse, beginDateStr, endDateStr, true);
                return;
            }
            toast(getString(R.string.net_error));
        } else if (CourseHelper.isSupportedNode(this.leafNodeUrlDefs, zTCWeekLuBoCourse.getType(), zTCWeekLuBoCourse.getAttachments())) {
            openWebPage(CourseHelper.buildNodeUrl(this.leafNodeUrlDefs, zTCWeekLuBoCourse.getType(), zTCWeekLuBoCourse.getCourseId(), 0, zTCWeekLuBoCourse.getNodeId()), zTCWeekLuBoCourse.getType());
            // Unlike the video path, the web path also records last learning right away.
            refreshNode(zTCWeekLuBoCourse);
            saveLastLearning(zTCWeekLuBoCourse);
        } else {
            toast(getString(R.string.video_not_support));
        }
    }

    @Override
    public void onLeafNodeLongClick(View view, TreeNode treeNode, int i) {
    }

    /**
     * Builds the playlist from the tapped node's siblings: a made-up root named after the parent,
     * then each child re-parented to that root. The list goes through the static
     * BaseApplication.playLists rather than the bundle. A node with no parent, no parent data or
     * no siblings returns without opening anything. For example, a parent with three videos gives
     * a four-item list, root first.
     */
    private void openVideoPlayer(TreeNode treeNode, ZTCWeekLuBoCourse zTCWeekLuBoCourse, String beginDate, String endDate, boolean allow3g4g) {
        if (treeNode.getParent() == null) {
            return;
        }
        ZTCWeekLuBoCourse parentCourse = (ZTCWeekLuBoCourse) treeNode.getParent().getData();
        if (parentCourse == null) {
            return;
        }
        List<ZTCWeekLuBoCourse> children = parentCourse.getChildren();
        if (children == null || children.size() == 0) {
            return;
        }
        ArrayList playList = new ArrayList();
        ZTCWeekLuBoCourse playlistRoot = new ZTCWeekLuBoCourse();
        // The current time serves as the made-up root's node id. Setting each child's parentId to
        // it changes the shared course objects, not copies.
        long currentTimeMillis = System.currentTimeMillis();
        playlistRoot.setNodeId(currentTimeMillis);
        playlistRoot.setParentId(-1L);
        playlistRoot.setName(parentCourse.getName());
        playList.add(playlistRoot);
        for (ZTCWeekLuBoCourse child : children) {
            child.setParentId(currentTimeMillis);
            playList.add(child);
        }
        Bundle bundle = new Bundle();
        BaseApplication.playLists = playList;
        bundle.putLong("node_select_id", zTCWeekLuBoCourse.getNodeId());
        bundle.putString("beginDate", beginDate);
        bundle.putString("endDate", endDate);
        bundle.putString("product_name", this.productName);
        bundle.putString("product_name", this.productName);
        bundle.putSerializable("leafNodeUrlDefs", (Serializable) this.leafNodeUrlDefs);
        // Sharing in the player is turned off whenever getShareHint returns a non-empty string.
        bundle.putBoolean("video_no_share", !TextUtils.isEmpty(getShareHint()));
        bundle.putBoolean("is_allow_3g4g", allow3g4g);
        if (this.sharkModel != null) {
            // showAskIcon is 1 when isDayiService is true and 0 otherwise. These three extras are
            // added only when sharkModel loaded.
            bundle.putInt("showAskIcon", this.sharkModel.isDayiService() ? 1 : 0);
            bundle.putLong("PRODUCT_ID", this.sharkModel.getProductId());
            bundle.putString("ORDER_NO", this.sharkModel.getOrderNo());
        }
        bundle.putLong("COURSE_ID", zTCWeekLuBoCourse.getCourseId());
        bundle.putBoolean("isShowFavorite", true);
        // isRecomend is set only when the node data is a ChuGuoNode or a GeneralNode; otherwise
        // the key is left out.
        if (treeNode.getData() instanceof ChuGuoNode) {
            bundle.putBoolean("isRecomend", ((ChuGuoNode) treeNode.getData()).isRecommend());
        } else if (treeNode.getData() instanceof GeneralNode) {
            bundle.putBoolean("isRecomend", false);
        }
        if (getCommonPperation() != null) {
            getCommonPperation().openPageForResultWithExtras(ZTCFullScreenActivity.class, 0, bundle);
        }
        // Moves the highlight to the played node after launching the player.
        refreshNode(zTCWeekLuBoCourse);
    }

    /**
     * Called for bus message 10034. Unlike onLeafNodeClick, it skips the isSupportedNode check and
     * does not move the highlight.
     */
    public void openCourse(ZTCWeekLuBoCourse zTCWeekLuBoCourse) {
        openWebPage(CourseHelper.buildNodeUrl(this.leafNodeUrlDefs, zTCWeekLuBoCourse.getType(), zTCWeekLuBoCourse.getCourseId(), 0, zTCWeekLuBoCourse.getNodeId()), zTCWeekLuBoCourse.getType());
        saveLastLearning(zTCWeekLuBoCourse);
    }

    /**
     * Without an activity or week bean, the record is saved with subjectId 0 and empty dates.
     * insert() persists it.
     */
    protected void saveLastLearning(ZTCWeekLuBoCourse zTCWeekLuBoCourse) {
        long subjectId = 0;
        String beginDate = "";
        String endDate = "";
        if (getActivity() != null && ((WeekTaskActivity) getActivity()).getWeekListBean() != null) {
            beginDate = ((WeekTaskActivity) getActivity()).getWeekListBean().getBeginDateStr();
            endDate = ((WeekTaskActivity) getActivity()).getWeekListBean().getEndDateStr();
            subjectId = ((WeekTaskActivity) getActivity()).getSubjectId();
        }
        LastLearning lastLearning = new LastLearning(AppPreferences.getUserId(), zTCWeekLuBoCourse.getUserProductId(), zTCWeekLuBoCourse.getCourseId(), zTCWeekLuBoCourse.getLearningSubjectId(), zTCWeekLuBoCourse.getNodeId());
        lastLearning.setSubjectId(subjectId);
        lastLearning.setEndDate(endDate);
        lastLearning.setBeginDate(beginDate);
        lastLearning.setVideoName(zTCWeekLuBoCourse.getName());
        lastLearning.insert();
    }

    /**
     * Toolbar flags depend on node type. Exams get a fixed title plus the toolbar, page-title and
     * exam flags. Coach-service nodes get only a title. Word-wrap and HTML pages get the toolbar
     * and page title with an empty title. Any other type opens with no flags and an empty title.
     */
    private void openWebPage(String url, int type) {
        String title = "";
        Bundle bundle = new Bundle();
        if (type == CourseNodeTypeEnum.EXAM.value) {
            title = "测试";
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
            bundle.putBoolean("intent_key_is_exam", true);
        } else if (type == CourseNodeTypeEnum.COACH_SERVICE.value) {
            title = "辅导服务";
        } else if (type == CourseNodeTypeEnum.WORD_WRAP.value || type == CourseNodeTypeEnum.HTML_PAGE.value) {
            bundle.putBoolean("intent_key_is_show_toolbar", true);
            bundle.putBoolean("intent_key_is_show_h5_title", true);
        }
        bundle.putString("intent_key_url", url);
        bundle.putString("intent_key_title", title);
        if (getCommonPperation() != null) {
            getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
        }
    }

    /**
     * A full rebind is used because the highlight moves off one row and onto another.
     */
    private void refreshNode(ZTCWeekLuBoCourse zTCWeekLuBoCourse) {
        this.adapter.setHighlightNodeId(zTCWeekLuBoCourse.getNodeId());
        this.adapter.notifyDataSetChanged();
    }

    public void requestDownload(ZTCWeekLuBoCourse zTCWeekLuBoCourse) {
        downloadCourse(zTCWeekLuBoCourse, false);
    }

    /**
     * Completed nodes skip every check and go straight to toggleDownload, which leaves a COMPLETE
     * state unchanged and only refreshes the list. Other nodes must pass checkDownloadEnvironment
     * first.
     */
    public void downloadCourse(ZTCWeekLuBoCourse zTCWeekLuBoCourse, boolean skipMobileDataCheck) {
        if (zTCWeekLuBoCourse == null) {
            return;
        }
        if (zTCWeekLuBoCourse.downLoadState != DownLoadTaskState.COMPLETE.value) {
            if (!checkDownloadEnvironment()) {
                return;
            }
            // Passing skipMobileDataCheck as true skips the mobile-data check. That only happens for bus messages
            // with arg1 == 1.
            if (!skipMobileDataCheck && !AppPreferences.isDownloadFor2g3g4g() && !AppUtils.isWifiActive()) {
                if (AppPreferences.isLiantongFree()) {
                    // With free data on, the download goes ahead on mobile data after a toast.
                    IxleriaApp.toast("当前免流量，请放心下载");
                    toggleDownload(zTCWeekLuBoCourse);
                    return;
                }
                // Otherwise only a prompt about non-Wi-Fi downloading is shown, and nothing is
                // queued.
                DialogManger.NonWifiDownLoadPrompt(getActivity());
                return;
            }
            toggleDownload(zTCWeekLuBoCourse);
            return;
        }
        toggleDownload(zTCWeekLuBoCourse);
    }

    /**
     * The state works as a switch. -1 (never queued), PAUSED and ERROR start a download and set
     * WAIT. WAIT and STARTED pause it and set PAUSED. COMPLETE and any other value are left alone.
     * The state is set here before any listener callback confirms it.
     */
    private void toggleDownload(ZTCWeekLuBoCourse zTCWeekLuBoCourse) {
        if ((zTCWeekLuBoCourse.downLoadState == -1 || zTCWeekLuBoCourse.downLoadState == DownLoadTaskState.PAUSED.value || zTCWeekLuBoCourse.downLoadState == DownLoadTaskState.ERROR.value) ? false : true) {
            if (zTCWeekLuBoCourse.downLoadState != DownLoadTaskState.COMPLETE.value && (zTCWeekLuBoCourse.downLoadState == DownLoadTaskState.WAIT.value || zTCWeekLuBoCourse.downLoadState == DownLoadTaskState.STARTED.value)) {
                this.presenter.pauseCourse(zTCWeekLuBoCourse);
                zTCWeekLuBoCourse.downLoadState = DownLoadTaskState.PAUSED.value;
            }
        } else {
            this.presenter.downloadCourse(zTCWeekLuBoCourse);
            zTCWeekLuBoCourse.downLoadState = DownLoadTaskState.WAIT.value;
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Uses the same network, storage and mobile-data rules as downloadCourse, but has no way to
     * skip the mobile-data check.
     */
    public void downloadAll() {
        if (this.courses == null) {
            return;
        }
        if (checkDownloadEnvironment()) {
            if (AppPreferences.isDownloadFor2g3g4g() || AppUtils.isWifiActive()) {
                queueVideoDownloads();
            } else if (AppPreferences.isLiantongFree()) {
                IxleriaApp.toast("当前免流量，请放心下载");
                queueVideoDownloads();
            } else {
                DialogManger.NonWifiDownLoadPrompt(getContext());
            }
        }
    }

    /**
     * Walks only the entries held directly in courses, with no child traversal. Every VIDEO entry
     * goes to the presenter whatever its state, but only those at -1 are shown as WAIT right away.
     */
    private void queueVideoDownloads() {
        ArrayList videoCourses = new ArrayList();
        for (ZTCWeekLuBoCourse zTCWeekLuBoCourse : this.courses) {
            if (zTCWeekLuBoCourse.getType() == CourseNodeTypeEnum.VIDEO.value) {
                videoCourses.add(zTCWeekLuBoCourse);
                this.totalVideoSize += zTCWeekLuBoCourse.getVideoSize();
                if (zTCWeekLuBoCourse.downLoadState == -1) {
                    zTCWeekLuBoCourse.downLoadState = DownLoadTaskState.WAIT.value;
                }
            }
        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        if (this.presenter != null) {
            this.presenter.startBatchDownload(videoCourses);
        }
    }

    /**
     * Does nothing when no page operation is available.
     */
    @Override
    public void toast(String str) {
        if (getCommonPperation() != null) {
            getCommonPperation().showToast(str);
        }
    }

    /**
     * Presenter callback. Code 10008 resets to -1 every entry whose node id matches, not just the
     * first, so the row can be downloaded again. Code 10020 shows the added-to-queue toast.
     */
    @Override
    public void handleMessage(Message2 message2) {
        switch (message2.what) {
            case 10008:
                ZTCWeekLuBoCourse zTCWeekLuBoCourse = (ZTCWeekLuBoCourse) message2.obj;
                Iterator<ZTCWeekLuBoCourse> it = this.courses.iterator();
                while (it.hasNext()) {
                    ZTCWeekLuBoCourse next = it.next();
                    if (next.getNodeId() == zTCWeekLuBoCourse.getNodeId()) {
                        next.downLoadState = -1;
                    }
                }
                this.adapter.notifyDataSetChanged();
                return;
            case 10020:
                toast(getString(R.string.added_download_queue));
                return;
            default:
                return;
        }
    }

    /**
     * Checks run in order: network, free storage, then a writable download root. The first failure
     * shows a toast and returns false. The storage toast needs a page operation, while the other
     * two go through BaseApplication.
     */
    private boolean checkDownloadEnvironment() {
        if (!AppUtils.isNetworkAvailable()) {
            BaseApplication.toast(R.string.net_error);
            return false;
        } else if (!StorageUtils.isStorageSufficient()) {
            if (getCommonPperation() != null) {
                getCommonPperation().showToast(getString(R.string.no_cache_space));
            }
            return false;
        } else if (StorageUtils.isDirWritable(AppPreferences.getDownloadRootPath())) {
            return true;
        } else {
            BaseApplication.toast(R.string.sdcard_invalid);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is nulled after detaching. queueVideoDownloads checks for null before
        // using it.
        if (this.presenter != null) {
            this.presenter.detachView();
            this.presenter = null;
        }
        // Pairs with addListener in onCreate so the download manager stops calling back into this
        // fragment.
        DownloadManager3.getInstance(getActivity()).removeListener(this);
    }

    @Override
    public void onWaiting(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
    }

    @Override
    public void onStarted(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        // ZILIAO downloads are ignored here and in the paused, completed and error callbacks.
        if (ixleriaDownLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        updateCourseProgress(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadProgress(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        // Progress is applied without the product-type filter; updateCourseProgress still touches
        // only a row whose node id and user product id both match.
        updateCourseProgress(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadPaused(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        if (ixleriaDownLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        updateCourseProgress(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadCompleted(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        if (ixleriaDownLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // The state is forced to COMPLETE on the info before it is copied, so the row shows as
        // complete whatever state the info carried.
        ixleriaDownLoadInfo.setDownloadState(DownLoadTaskState.COMPLETE.value);
        updateCourseProgress(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadError(IxleriaDownLoadInfo ixleriaDownLoadInfo, IxleriaDownloadException ixleriaDownloadException) {
        if (ixleriaDownLoadInfo.getProductType() == IxleriaDownLoadProductType.ZILIAO) {
            return;
        }
        // Likewise forced to ERROR, which toggleDownload treats as restartable.
        ixleriaDownLoadInfo.setDownloadState(DownLoadTaskState.ERROR.value);
        updateCourseProgress(ixleriaDownLoadInfo);
    }

    @Override
    public void onDownloadSpeed(IxleriaDownLoadInfo ixleriaDownLoadInfo, String str) {
    }

    /**
     * Finds the first top-level entry whose node id and user product id match, copies the state,
     * and rebinds only that node. A computed percent of 0 leaves the earlier value, so a row
     * showing 45 keeps 45 instead of dropping to 0. With no match, nothing changes.
     */
    private void updateCourseProgress(IxleriaDownLoadInfo ixleriaDownLoadInfo) {
        for (ZTCWeekLuBoCourse zTCWeekLuBoCourse : this.courses) {
            if (ixleriaDownLoadInfo.getNodeId() == zTCWeekLuBoCourse.getNodeId() && zTCWeekLuBoCourse.getUserProductId() == ixleriaDownLoadInfo.getUserProductId()) {
                zTCWeekLuBoCourse.downLoadState = ixleriaDownLoadInfo.getDownloadState();
                int calcPercent = DownloadUtils.calcPercent(ixleriaDownLoadInfo.getDownloadedSize(), ixleriaDownLoadInfo.getTotalSize());
                if (calcPercent != 0) {
                    zTCWeekLuBoCourse.downloadProgress = calcPercent;
                }
                this.adapter.notifyNodeChanged(zTCWeekLuBoCourse.getNodeId());
                return;
            }
        }
    }

    private void subscribeMessages() {
        // Messages are handled on the main thread because the handlers touch the adapter and open
        // pages. The subscription is passed to addSubscrebe when it is made.
        RxBus.getInstance().observe(Message.class).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(@NonNull Disposable disposable) throws Exception {
                WeekLuBoFragment.this.addSubscrebe(disposable);
            }
        }).subscribe(new Consumer<Message>() {
            @Override
            public void accept(@NonNull Message message) throws Exception {
                switch (message.what) {
                    case 10034:
                        WeekLuBoFragment.this.openCourse((ZTCWeekLuBoCourse) message.obj);
                        return;
                    case 10035:
                        ZTCWeekLuBoCourse course = (ZTCWeekLuBoCourse) message.obj;
                        // Only arg1 == 1 skips the mobile-data check. Message 11034 is posted
                        // afterwards even if downloadCourse returned early.
                        WeekLuBoFragment.this.downloadCourse(course, message.arg1 == 1);
                        WeekLuBoFragment.this.postDownloadMessage(course);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Re-broadcasts the same course object on RxBus under code 11034.
     */
    private void postDownloadMessage(ZTCWeekLuBoCourse zTCWeekLuBoCourse) {
        Message message = Message.obtain();
        message.what = 11034;
        message.obj = zTCWeekLuBoCourse;
        RxBus.getInstance().post(message);
    }

    /**
     * Returns the stored share times only when the share status for this order and product is 1;
     * otherwise it returns an empty string. The caller only tests it for emptiness.
     */
    private String getShareHint() {
        if (AppPreferences.getShareStatus(this.orderNo, this.productId) == 1) {
            return AppPreferences.getShareTimes(this.orderNo, this.productId);
        }
        return "";
    }

    @Override
    public void onPause() {
        // The session hooks bracket the super calls; keep them in this order when adding lifecycle
        // code.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.zhitongche.weektask.WeekLuBoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.zhitongche.weektask.WeekLuBoFragment");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.zhitongche.weektask.WeekLuBoFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.zhitongche.weektask.WeekLuBoFragment");
    }
}
