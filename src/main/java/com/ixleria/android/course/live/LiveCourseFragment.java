/*
 * Shows a course's live sessions as an expandable grouped list and sends taps to live play,
 * replay, local playback or replay download bookkeeping. A presenter created in onActivityCreated
 * loads the groups and returns them through handleMessage, which fills the adapter, restores
 * expanded groups and scrolls to a target session. The adapter calls back into onLiveEnter,
 * onLiveDownload, onLiveItemSelected and onLiveRemoved, and enterLiveRoom asks the presenter for
 * play parameters, which come back in playWithGK. A lazily built SharkModel, selectedLiveBean and
 * the callback product ids are shared state that buildStudyRecord reads when playback is launched.
 */
package com.ixleria.android.course.live;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.callback.ResultCallback;
import com.ixleria.android.course.live.adapter.LiveCourseAdapter;
import com.ixleria.android.course.live.model.LiveBean;
import com.ixleria.android.course.live.model.LiveCourseResponse;
import com.ixleria.android.course.live.model.LiveGroup;
import com.ixleria.android.course.live.model.LiveItem;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.course.live.model.LiveParamRequestParamsHelper;
import com.ixleria.android.event.Message2;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.StudyRecord_Live;
import com.ixleria.android.player.DoubleTeacherVideoFullScreenActivity;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.player.model.VideoList;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.PlayUrlBuilder;
import com.ixleria.android.view.EmptyView;
import com.ixleria.android.view.TryCatchLayoutManager;
import com.ixleria.android.view.expandablerecycleview.ExpandableRecyclerAdapter;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;
import com.ixleria.klivedownloadlib.entity.LiveDownloadEntity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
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
 * Acts as the adapter's action listener, the presenter's view and the expand/collapse listener, so
 * all three report into this one object.
 */
@NBSInstrumented
public class LiveCourseFragment extends BaseFragment
        implements LiveCourseAdapter.LiveActionListener, LiveView2, ExpandableRecyclerAdapter.ExpandCollapseListener {
    private RecyclerView recyclerView;
    private LiveCourseAdapter adapter;
    private LiveCoursePresenter presenter;
    private int courseType;
    private long productId;
    private long userProductId;
    private String orderNo;
    private String title;
    private long subjectId;
    private long courseId;
    private int seasonId;
    private int productLine;
    private SharkModel sharkModel;
    /**
     * Stays null when the host activity does not implement ResultCallback, because the failed cast
     * in onAttach is swallowed.
     */
    private ResultCallback activityCallback;

    private EmptyView emptyView;


    /**
     * Starts as the empty list handed to the adapter in initViews and is replaced by the server's
     * group list in handleMessage.
     */
    private List<LiveGroup> liveGroups = new ArrayList<>();

    /**
     * Group used as liveGroupId in buildStudyRecord; set by onLiveEnter or setPlayingState.
     */
    private int groupPosition = 0;
    private int liveId = 0;//正在播放的liveId
    /**
     * Ids passed in by the adapter on the last tap; buildStudyRecord falls back to them when the
     * SharkModel or the arguments hold 0.
     */
    private long callbackProductId = 0;
    private long callbackUserProductId = 0;
    /**
     * Session last chosen in enterLiveRoom or onLiveDownload; playWithGK reads it later, after the
     * presenter's asynchronous reply.
     */
    private LiveBean selectedLiveBean;
    /**
     * Reset to false on every onLiveEnter and set true only when the user confirms the mobile-data
     * dialog, then passed on by playWithGK.
     */
    private boolean mobileDataConfirmed;

    /**
     * When set, handleMessage scrolls to calendarLiveId instead of to a session that is currently
     * live.
     */
    private boolean isFromCalendar = false;
    private int calendarLiveId;


    /**
     * Adapter positions of expanded groups, stored as strings so remove(Object) drops one matching
     * entry instead of removing by index.
     */
    private List<String> expandedParentIds = new ArrayList<>();

    /**
     * Cleared through setContentVisible; while false, handleMessage hides the empty view and skips
     * filling the list.
     */
    private boolean contentVisible = true;

    /**
     * Arguments must carry the keys read in readArguments; missing ones fall back to the defaults
     * there.
     */
    public static LiveCourseFragment newInstance(Bundle bundle) {
        LiveCourseFragment liveCourseFragment = new LiveCourseFragment();
        liveCourseFragment.setArguments(bundle);
        return liveCourseFragment;
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // A ClassCastException from a host that does not implement ResultCallback is ignored,
        // leaving activityCallback null.
        try {
            activityCallback = (ResultCallback) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its Java default, so courseType and all ids are 0.
        if (getArguments() != null) {
            readArguments();
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        courseType = bundle.getInt("course_type");
        title = bundle.getString("title", "");
        productId = bundle.getLong("product_id", 0);
        userProductId = bundle.getLong("user_product_id", 0);
        // Defaults differ by key: orderNo falls back to "0", title to "", and ints and longs to 0.
        orderNo = bundle.getString("orderNo", "0");
        seasonId = bundle.getInt("seasonId", 0);
        productLine = bundle.getInt("productLine", 0);
        subjectId = bundle.getLong("subjectId");
        courseId = bundle.getLong("course_id");
        // May be null; onLiveEnter, enterLiveRoom and onLiveDownload build a SharkModel from
        // productLine and seasonId when it is.
        sharkModel = (SharkModel) bundle.getSerializable("sharkModel");
        isFromCalendar = bundle.getBoolean("is_from_calendar_activity", false);
        calendarLiveId = bundle.getInt("live_id_from_calendar_activity", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.ixleria.android.course.live.LiveCourseFragment", container);

        View view = inflater.inflate(R.layout.fragment_live, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.ixleria.android.course.live.LiveCourseFragment");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views and adapter must exist before the load starts, because handleMessage writes into
        // adapter, recyclerView and emptyView.
        initViews();
        loadLiveData();
    }


    private void initViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerview);
        emptyView = (EmptyView) getView().findViewById(R.id.empty_view);
        // The adapter receives the same list object as liveGroups; later loads pass new lists
        // through updateGroups.
        adapter = new LiveCourseAdapter(getActivity(), liveGroups);
        adapter.setExpandCollapseListener(this);
        recyclerView.setLayoutManager(new TryCatchLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // With the item animator removed, expand, collapse and data updates redraw at once without
        // animation.
        recyclerView.setItemAnimator(null);
        // The adapter gets the arguments through its setters: userProductId, then seasonId and
        // productLine, or 0 for both when courseType is 1012, then courseType and subjectId.
        adapter.setTotalBytes(userProductId);
        if (courseType == 1012) {
            adapter.setSourceType(0);
            adapter.setChildPosition(0);
        } else {
            adapter.setSourceType(seasonId);
            adapter.setChildPosition(productLine);
        }
        adapter.setSortOrder(courseType);
        adapter.setTimeStamp(subjectId);
        adapter.setListener(this);
    }

    /**
     * Uses recyclerView, so it may only be called after onActivityCreated has run initViews.
     */
    public void disableNestedScrolling() {
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void loadLiveData() {
        // The view is attached before the first request so the result can be delivered to
        // handleMessage.
        presenter = new LiveCoursePresenterImpl();
        presenter.attachView(this);
        presenter.loadLiveCourse(courseType, AppPreferences.getUserId(), userProductId, productId, orderNo, seasonId, productLine, title, true);
    }

    public void reloadLiveData() {
        // Does nothing before onActivityCreated has created the presenter or after onDestroy has
        // cleared it.
        if (presenter == null) {
            return;
        }
        presenter.loadLiveCourse(courseType, AppPreferences.getUserId(), userProductId, productId, orderNo, seasonId, productLine, title, true);
    }

    @Override
    public void onLiveEnter(final LiveBean liveBean, final int liveGroupId, final String orderNo,
                            final long callbackProductId, final long callbackUserProductId, String title) {
        if (liveBean == null) {
            return;
        }
        // Each tap starts unconfirmed; only the dialog's positive button below sets this to true.
        mobileDataConfirmed = false;
        liveId = liveBean.getId();
        groupPosition = liveGroupId;
        this.callbackProductId = callbackProductId;
        this.callbackUserProductId = callbackUserProductId;

        // Status is worked out on the client from start, end, actual end and replay support;
        // enterLiveRoom branches on it.
        final int status = LiveRoomLauncher.computeLiveStatus(liveBean.getStartTime(), liveBean.getEndTime(),
                liveBean.getActualEndTime(), liveBean.isSupportReplay());

        //移动端直播 flowType为1时不允许播放
        if (liveBean.getlType() == 2 && liveBean.getPushFlowType() == 1) {
            toast(getString(R.string.live_not_support));
            return;
        }

        //发起直播 flowType为0时不允许回放
        if (liveBean.getlType() == 2 && liveBean.getPushFlowType() == 0) {
            if (status == 2) {
                toast(getString(R.string.live_not_support));
                return;
            }
        }

        //若已下载成功，则播放本地录播
        LiveDownloadEntity downloadEntity = KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).findTask(AppPreferences.getUserId() + liveBean.getId());
        // Local playback takes priority over network and mobile-data checks, so a finished
        // download plays offline.
        if (downloadEntity != null && downloadEntity.getDownStatus() == 5) {//下载成功
            // buildStudyRecord reads sharkModel without a null check, so one is created here
            // before the local record is built.
            if (sharkModel == null) {
                sharkModel = new SharkModel();
                sharkModel.setProductLine(productLine);
                sharkModel.setSeasonId(seasonId);
            }
            LiveRoomLauncher.playLocalRecord(getActivity(), buildStudyRecord(liveBean, downloadEntity),downloadEntity, liveBean.getlType());
            return;
        }

        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return;
        }

        // 运营商自由流量卡放行
        boolean isConfirm = AppPreferences.isLiantongFree() && !AppUtils.isWifiActive();
        if (isConfirm) {
            enterLiveRoom(liveBean, status, liveGroupId, orderNo, callbackProductId, callbackUserProductId);
            return;
        }
        // The dialog is shown only on a mobile connection when the user has not allowed cellular
        // playback; choosing no does nothing.
        if (AppPreferences.isPlayFor2g3g4g() || AppUtils.isWifiActive()) {
            enterLiveRoom(liveBean, status, liveGroupId, orderNo, callbackProductId, callbackUserProductId);
        } else {
            String msg = getString(R.string.no_wifi_play_hint);
            new NormalDialog.Builder().setMessage(msg).setPositiveText(getString(R.string.dialog_yes))
                    .setNegativeText(getString(R.string.dialog_no))
                    .setPositiveClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            mobileDataConfirmed = true;
                            enterLiveRoom(liveBean, status, liveGroupId, orderNo, callbackProductId, callbackUserProductId);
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
            }).build(getActivity()).show();
        }
    }

    /**
     * @param status 1 没开始 2正在直播 3已结束
     */
    private void enterLiveRoom(final LiveBean liveBean, int status, int liveGroupId, String orderNo,
                               long callbackProductId, long callbackUserProductId) {
        // Fills only the SharkModel fields that are still empty or 0, so values from the arguments
        // win over the ids passed with this tap.
        if (sharkModel == null) {
            sharkModel = new SharkModel();
            sharkModel.setProductLine(productLine);
            sharkModel.setSeasonId(seasonId);
        }
        if (TextUtils.isEmpty(sharkModel.getOrderNo())) {
            sharkModel.setOrderNo(orderNo);
        }
        if (sharkModel.getProductId() == 0) {
            sharkModel.setProductId(callbackProductId);
        }
        if (sharkModel.getUserProductId() == 0) {
            sharkModel.setUserProductId(callbackUserProductId);
        }

        // Saved so playWithGK can build the study record when the presenter answers requestPlay.
        selectedLiveBean = liveBean;

        // Statuses 2 and 3 both ask the presenter for play parameters and differ only in the
        // fourth argument, 1011 or 1012.
        if (status == 1) {
            toast(getString(R.string.live_toast_not_start));
        } else if (status == 2) {
            presenter.requestPlay(liveBean.getConsumerType(), liveBean.getId(), liveGroupId, 1011, liveBean.getlType(), sharkModel);
        } else if (status == 3) {
            presenter.requestPlay(liveBean.getConsumerType(), liveBean.getId(), liveGroupId, 1012, liveBean.getlType(), sharkModel);
        } else if (status == 5) {
            if (liveBean != null) {
                toast(String.format(getString(R.string.live_toast_makeing), LiveRoomLauncher.remainingHours(liveBean.getEndTime(), liveBean.getActualEndTime())));
            }
        } else {
            toast(getString(R.string.live_toast_end));
        }
    }

    @Override
    public void onLiveDownload(LiveBean liveBean, int liveGroupId, String orderNo,
                               long callbackProductId, long callbackUserProductId, String title) {
        // Fills the SharkModel the same way as enterLiveRoom, so saveRequestParams always gets a
        // non-null model.
        if (sharkModel == null) {
            sharkModel = new SharkModel();
            sharkModel.setProductLine(productLine);
            sharkModel.setSeasonId(seasonId);
        }
        if (TextUtils.isEmpty(sharkModel.getOrderNo())) {
            sharkModel.setOrderNo(orderNo);
        }
        if (sharkModel.getProductId() == 0) {
            sharkModel.setProductId(callbackProductId);
        }
        if (sharkModel.getUserProductId() == 0) {
            sharkModel.setUserProductId(callbackUserProductId);
        }

        selectedLiveBean = liveBean;

        // Parameters are stored only for sessions with status 3 that allow replay; for others the
        // call only updates sharkModel and selectedLiveBean.
        if (liveBean.getStatus() == 3 && liveBean.isSupportReplay()) {
            saveRequestParams(liveBean.getConsumerType(), liveBean.getId(),
                    liveGroupId, liveBean.getlType(), sharkModel);
        }
    }

    @Override
    public void onLiveItemSelected(final int position, final List<LiveItem> list) {
        // Only items of type 2 are handled; taps on other types fall through with no effect.
        LiveItem item = list.get(position);
        int type = item.getType();
        if (type == 2) {
            if (!AppUtils.isNetworkAvailable()) {
                toast(getString(R.string.net_error));
                return;
            }
            // 运营商自由流量卡放行
            boolean isConfirm = AppPreferences.isLiantongFree() && !AppUtils.isWifiActive();
            // The third argument becomes is_allow_3g4g: true for free traffic or after the dialog,
            // false when Wi-Fi or the stored preference allowed play.
            if (isConfirm) {
                playVideoList(position, list, true);
                return;
            }

            if (AppPreferences.isPlayFor2g3g4g() || AppUtils.isWifiActive()) {
                playVideoList(position, list, false);
            } else {
                String msg = getString(R.string.no_wifi_play_hint);
                new NormalDialog.Builder().setMessage(msg).setPositiveText(getString(R.string.dialog_yes))
                        .setNegativeText(getString(R.string.dialog_no))
                        .setPositiveClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v, this);
                                TrackEventHelper.trackOnClick(v);
                                VdsAgent.onClick(this, v);
                                playVideoList(position, list, true);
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
                }).build(getActivity()).show();
            }
        }
    }

    //播放回放
    private void playVideoList(final int position, final List<LiveItem> list, boolean is3gAllow) {
        // A Video is built for every item in the list, not only the tapped one, so the player gets
        // the full playlist.
        final LiveItem selectedItem = list.get(position);
        String url = null;
        List<Video> videoList = new ArrayList<>();
        for (LiveItem item : list) {
            // The URL is built with the current time, so each launch produces fresh URLs for every
            // item.
            url = PlayUrlBuilder.buildPlayUrl(System.currentTimeMillis(), 0, 0, item.getVideoID(), item.getHlsType(), 0, false, true);
            Video video = new Video();
            video.url = url;
            video.isNativeVideo = false;
            video.name = item.getName();
            video.videoId = item.getItemId();
            // An item id that is not a number leaves nodeId at its default value.
            try {
                video.nodeId = Long.parseLong(item.getItemId());//设置video的nodeId
            } catch (Exception e) {
            }
            video.userId = AppPreferences.getUserId();
            videoList.add(video);
        }
        new VideoList().setVideoList(videoList);

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_allow_3g4g", is3gAllow);
        // The cast requires the list passed in by the adapter to be a Serializable implementation.
        bundle.putSerializable("node_list", (Serializable) list);
        // The player receives the selected item's video id, while each Video above carries the
        // item id as videoId.
        bundle.putLong("node_select_id", selectedItem.getVideoID());
        bundle.putLong("user_product_id", userProductId);
        if (getCommonPperation() != null) {
            getCommonPperation().openPageForResultWithExtras(DoubleTeacherVideoFullScreenActivity.class, 0, bundle);
        }
    }

    @Override
    public void onLiveRemoved(int liveOrderId) {
        presenter.cancelLiveOrder(liveOrderId, orderNo, productId);
    }


    @Override
    public void toast(String content) {
        // When detached from an activity, the application-level toast is used instead of the
        // page's toast.
        if (getActivity() == null) {
            BaseApplication.toast(content);
            return;
        }

        if (getCommonPperation() != null) {
            getCommonPperation().showToast(content);
        }
    }

    /**
     * Hides the empty view at once; the flag takes effect on the next result delivered to
     * handleMessage.
     */
    public void setContentVisible(boolean isVisible) {
        contentVisible = isVisible;
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
        }
    }

    @Override
    public void handleMessage(Message2 msg) {
        // Every message is forwarded to the host activity first; only what == 100 carries the
        // course list.
        if (activityCallback != null) {
            activityCallback.onResult(msg);
        }
        if (msg.what != 100) {
            return;
        }

        if (!contentVisible) {//不加载内容页
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
            return;
        }

        LiveCourseResponse liveCourseResponse = (LiveCourseResponse) msg.obj;
        // A null response, missing obj, null group list or empty group list all show the empty
        // view and hide the list.
        if (liveCourseResponse == null || liveCourseResponse.getObj() == null || liveCourseResponse.getObj().getLiveGroupList() == null || liveCourseResponse.getObj().getLiveGroupList().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(emptyView, View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerView, View.GONE);
            return;
        } else {
            emptyView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(emptyView, View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
        }

        liveGroups = liveCourseResponse.getObj().getLiveGroupList();
        // Groups are replaced first, then previously expanded positions are expanded again on the
        // new data.
        adapter.updateGroups(liveGroups, false);
        // 恢复之前展开的分组
        for (String id : expandedParentIds){
            // Each stored position string is parsed back to an int; the same position may appear
            // more than once.
            int commonParentID =Integer.valueOf(id);
            adapter.expandParent(commonParentID);
        }
        if (liveGroups != null) {
            // With a single group it is always expanded, so session i sits at adapter position i +
            // 1 after the group header at 0.
            if(1 == liveGroups.size()){//只有一个分组
                adapter.setGroupExpanded(0, true);
                adapter.expandParent(0);
                List<LiveBean> liveBeanList = liveGroups.get(0).getChildList();
                if (liveBeanList != null) {
                    for (int i = 0; i < liveBeanList.size(); i++) {
                        // The calendar target is only searched when the response came from the
                        // server; otherwise the scroll goes to live sessions.
                        if (isFromCalendar && liveCourseResponse.isCallBackFromServer) {
                            if (liveBeanList.get(i).getId() == calendarLiveId) {
                                // For example, calendarLiveId matching the third session (i = 2)
                                // scrolls to position 3 and then stops the loop.
                                recyclerView.scrollToPosition(i + 1);
                                if (getActivity() != null && getActivity() instanceof LiveCourseActivity) {
                                    ((LiveCourseActivity) getActivity()).setAppBarExpanded(false);
                                }
                                return;
                            }

                        } else {
                            LiveBean bean = liveBeanList.get(i);
                            int status = LiveRoomLauncher.computeLiveStatus(bean.getStartTime(), bean.getEndTime(),
                                    bean.getActualEndTime(), bean.isSupportReplay());
                            // There is no return here, so if several sessions are live the last
                            // one found is the final scroll target.
                            if (status == 2) {
                                recyclerView.scrollToPosition(i + 1);
                                if (getActivity() != null && getActivity() instanceof LiveCourseActivity) {
                                    ((LiveCourseActivity) getActivity()).setAppBarExpanded(false);
                                }
                            }
                        }
                    }
                }
            }else {
                // With several groups, the first match expands only its own group and returns, so
                // later groups are not checked.
                for (int i = 0; i < liveGroups.size(); i++) {
                    List<LiveBean> liveBeanList = liveGroups.get(i).getChildList();
                    if (liveBeanList != null) {
                        for (int j = 0; j < liveBeanList.size(); j++) {
                            if (isFromCalendar && liveCourseResponse.isCallBackFromServer) {
                                if (liveBeanList.get(j).getId() == calendarLiveId) {
                                    adapter.setGroupExpanded(i, true);
                                    adapter.expandParent(liveGroups.get(i));
                                    // The target counts one row for each earlier group header plus
                                    // this header: group 2, session 3 gives 2 + 3 + 1 = 6.
                                    recyclerView.scrollToPosition(i + j + 1);

                                    if (getActivity() != null && getActivity() instanceof LiveCourseActivity) {
                                        ((LiveCourseActivity) getActivity()).setAppBarExpanded(false);
                                    }

                                    return;
                                }
                            } else {
                                LiveBean bean = liveBeanList.get(j);
                                int status = LiveRoomLauncher.computeLiveStatus(bean.getStartTime(), bean.getEndTime(),
                                        bean.getActualEndTime(), bean.isSupportReplay());
                                if (status == 2) {
                                    adapter.setGroupExpanded(i, true);
                                    adapter.expandParent(liveGroups.get(i));
                                    recyclerView.scrollToPosition(i + j + 1);

                                    if (getActivity() != null && getActivity() instanceof LiveCourseActivity) {
                                        ((LiveCourseActivity) getActivity()).setAppBarExpanded(false);
                                    }

                                    return;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Gathers the ids the player and local playback need from the SharkModel, the arguments and
     * the state saved on the last tap.
     */
    public StudyRecord_Live buildStudyRecord(LiveBean liveBean,LiveDownloadEntity entity) {
        StudyRecord_Live record = new StudyRecord_Live();
        // With a null session only user, user product and product name are filled; sharkModel must
        // still be non-null.
        if (liveBean == null) {
            record.setUserId(AppPreferences.getUserId());
            record.setUserProductId(userProductId);
            record.productName = sharkModel.getName();
            return record;
        }
        record.setUserId(AppPreferences.getUserId());
        // sharkModel is read without a null check. It must already be set, either from the
        // arguments or by onLiveEnter, enterLiveRoom or onLiveDownload.
        record.setUserProductId(sharkModel.getUserProductId() == 0 ? callbackUserProductId : sharkModel.getUserProductId());
        record.videoName = liveBean.getName();
        record.orderNo = sharkModel.getOrderNo();
        record.productName = sharkModel.getName();
        record.productLine = productLine;
        record.seasonId = seasonId;
        // courseId stays at the record's default unless the arguments gave a positive value.
        if (courseId > 0) {
            record.courseId = courseId;
        }
        // Product id comes from the last tap when non-zero, otherwise from the arguments.
        record.productId = callbackProductId == 0 ? productId : callbackProductId;
        record.liveGroupId = groupPosition;
        record.setLiveId(liveBean.getId());
        record.endTime = liveBean.getEndTime();
        record.startTime = liveBean.getStartTime();

        return record;
    }

    @Override
    public void playWithGK(LiveParam liveParam, int consumerType, int liveOrderId, int lType) {
        // The presenter may answer after the fragment has left its activity; then the result is
        // dropped.
        if (getActivity() == null) {
            return;
        }

        // Only provider type 3 is launched here; any other provider shows a toast and opens
        // nothing.
        if (liveParam.getObj().getProviderType() != 3) {
            toast(getString(R.string.live_not_gk));
            return;
        }
        // Uses selectedLiveBean saved in enterLiveRoom and the dialog choice held in
        // mobileDataConfirmed.
        LiveRoomLauncher.startLiveRoom(getActivity(), buildStudyRecord(selectedLiveBean, null), liveParam, liveOrderId
                , consumerType, lType, mobileDataConfirmed);
        // After the room is started the order is cancelled through the presenter by the same id.
        onLiveRemoved(liveOrderId);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.ixleria.android.course.live.LiveCourseFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.course.live.LiveCourseFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching and clearing the presenter makes reloadLiveData a no-op after destruction.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
        }
        // Also asks AppUtils to end the process registered under this name when the page is
        // destroyed.
        AppUtils.killProcessByName("com.ixleria.android.cg:live");
    }

    /**
     * Lets the host set the group and session; the group is later written into the study record as
     * liveGroupId.
     */
    public void setPlayingState(int liveId, int groupPosition) {
        this.groupPosition = groupPosition;
        this.liveId = liveId;
    }

    @Override
    public void onParentExpanded(int position) {
        // The position is added on every expand, so repeated expands of one group leave duplicate
        // entries.
        if (adapter != null) {
            adapter.setGroupExpanded(position, true);
            expandedParentIds.add(position +"");
        }
    }

    @Override
    public void onParentCollapsed(int position) {
        // Unlike onParentExpanded there is no null check on adapter here; remove drops only one
        // matching string.
        adapter.setGroupExpanded(position, false);
        expandedParentIds.remove(position + "");
    }

    /**
     * 保存回放直播的请求参数。
     */
    private void saveRequestParams(int consumerType,int liveId, int liveGroupId, int liveType, SharkModel sharkModel) {
        // Every value is stored as a string, so numeric ids are turned into text with
        // String.valueOf or "" +.
        Map<String, String> map = new HashMap<>();
        map.put("sid", AppPreferences.getSid());
        map.put("consumerType", String.valueOf(consumerType));
        map.put("liveId", "" + liveId);
        map.put("liveGroupId", "" + liveGroupId);
        map.put("orderNo", sharkModel.getOrderNo());
        map.put("productId", "" + sharkModel.getProductId());
        map.put("productLine", "" + sharkModel.getProductLine());
        map.put("seasonId", "" + sharkModel.getSeasonId());
        map.put("userType", "" + 1);
        Gson gson = new Gson();
        // gson is always a Gson here, so the instrumented toJson branch is the one that runs.
        String params = !(gson instanceof Gson) ? gson.toJson(map) : NBSGsonInstrumentation.toJson((Gson) gson, map);
        LiveParamRequestParamsHelper helper = new LiveParamRequestParamsHelper();
        // The JSON is stored for this user and live id, which lets the replay request be made
        // later.
        helper.insertRequestParamsData(AppPreferences.getUserId(), liveId, params);
    }

    @Override
    public void onPause() {
        // Session hooks wrap the super call so the tracing library sees the pause along with the
        // fragment's visibility.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.ixleria.android.course.live.LiveCourseFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.ixleria.android.course.live.LiveCourseFragment");


    }
}
