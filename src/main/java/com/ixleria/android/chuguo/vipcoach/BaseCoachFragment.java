/*
 * Shows a list of coaching records for one product and turns a tap on a record into a report page,
 * a live classroom or a replay. Subclasses choose which list through getCoachType, whose value
 * goes to the list request, the adapter and the empty-state text. After the view exists,
 * requestRecords sends the list request through the presenter, and answers from both presenters
 * come back as a Message2 in handleMessage, dispatched by its what code. onPlayClick stores the
 * tapped record in liveCalendarObj before asking for play parameters, and handleLiveParam later
 * reads that stored record, so the most recent tap decides where a code-80005 answer leads.
 */
package com.ixleria.android.chuguo.vipcoach;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galsalor.logic.DataObserver;
import cn.galsalor.logic.ErrorCode;
import cn.galsalor.protocol.model.UserInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseFragment;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.chuguo.model.RecordListResponse;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetEEOPlayParamPresenterImpl;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.ixleria.android.vipcoach.live.LiveTextHelper;
import com.ixleria.android.webview.WebViewActivity;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * 已预约 已完成 基类
 */

@NBSInstrumented
public abstract class BaseCoachFragment extends BaseFragment implements CoachDetailAdapter.ItemClickListener, MvpView {

    protected RecyclerView recyclerView;
    protected CoachDetailAdapter adapter;
    protected VipCoachPresenter presenter;
    protected AbsGetEEOPlayParamPresenter eeoPlayParamPresenter;
    /**
     * Subclasses return the list kind; initViews gives texts for 1 and 2, and any other value
     * leaves the layout's own empty text.
     */
    protected abstract int getCoachType();

    private View emptyView;
    private TextView emptyText;

    /**
     * Starts empty so the adapter can be created before the first answer; onRecordsLoaded replaces
     * the reference with the response list and refreshes the adapter with it.
     */
    protected List<RecordListResponse.ObjBean> records = new ArrayList<>();
    private long productId;
    private String orderNo;
    private String serviceId; //产品编号
    /**
     * Rebuilt by fillLiveCalendarObj on each play tap; it stays null until the first tap, and
     * while null handleLiveParam does nothing.
     */
    private LiveCalendarResponse.ObjBean liveCalendarObj;

    //回放需要的字段
    private long userProductId;
    private int seasonId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        readArguments();
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    /**
     * With arguments present, missing keys fall back to "" for strings and 0 for numbers; without
     * arguments orderNo and serviceId stay null.
     */
    public void readArguments() {
        if (getArguments() != null) {
            orderNo = getArguments().getString("orderNo", "");
            productId = getArguments().getLong("product_id", 0);
            serviceId = getArguments().getString("service_id", "");
            userProductId = getArguments().getLong("user_product_id", 0);
            seasonId = getArguments().getInt("seasonId", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.ixleria.android.chuguo.vipcoach.BaseCoachFragment", container);
        View inflate = inflater.inflate(R.layout.fragment_base_coach, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.ixleria.android.chuguo.vipcoach.BaseCoachFragment");
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views come first because the list answer writes into the adapter that initViews creates.
        initViews();
        requestRecords();
    }


    private void requestRecords() {
        // Presenters are created once and reused; each is attached to this fragment so its answers
        // arrive in handleMessage.
        if (presenter == null) {
            presenter = new VipCoachCoursePresenter();
            presenter.attachView(this);
        }

        if (eeoPlayParamPresenter == null) {
            eeoPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
            eeoPlayParamPresenter.attachView(this);
        }
        // The answer arrives as what code 10085 and is passed to onRecordsLoaded.
        presenter.requestCoachList(productId, orderNo, getCoachType(), serviceId);
    }

    private void onRecordsLoaded(RecordListResponse recordListResponse) {
        // A null response, a null list or an empty list all show the empty view and keep the
        // previous records and adapter contents.
        if (recordListResponse != null && recordListResponse.getObj() != null && recordListResponse.getObj().size() != 0) {
            setEmptyState(false);
            records = recordListResponse.getObj();
            adapter.refreshList(records);
        } else {
            setEmptyState(true);
        }
    }

    private void initViews() {
        // With no view yet nothing is wired, and the list, adapter and empty views stay null.
        if (getView() != null) {
            recyclerView = getView().findViewById(R.id.rv_coach_recyclerview);
            emptyView = getView().findViewById(R.id.ll_empty_view_container);
            emptyText = getView().findViewById(R.id.tv_empty_content);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CoachDetailAdapter(getContext(), records, getCoachType());
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // 2：已完成，1：已预约
            if (getCoachType() == 2) {
                emptyText.setText(getString(R.string.vip_coach_have_not_coach_course_finished));
            } else if (getCoachType() == 1) {
                emptyText.setText(getString(R.string.vip_coach_have_not_coach_course));
            }
        }
    }

    protected void setEmptyState(boolean isEmpty) {
        // Exactly one of the list and the empty view is visible: isEmpty true gives list GONE and
        // empty VISIBLE, false gives the reverse. Each change is also reported to VdsAgent.
        int listVisibility = isEmpty ? View.GONE : View.VISIBLE;
        recyclerView.setVisibility(listVisibility);
        VdsAgent.onSetViewVisibility(recyclerView, listVisibility);
        int emptyVisibility = isEmpty ? View.VISIBLE : View.GONE;
        emptyView.setVisibility(emptyVisibility);
        VdsAgent.onSetViewVisibility(emptyView, emptyVisibility);
    }


    @Override
    public void onReportClick(View view, int position) {
        Bundle bundle = new Bundle();
        // A null record leaves the URL key out, but the web page is still opened with the title
        // and toolbar flag.
        if (records != null && records.get(position) != null) {
            bundle.putString("intent_key_url", records.get(position).getCourseReportUrl());
        }
        bundle.putString("intent_key_title", getString(R.string.vip_coach_video_coach_report));
        bundle.putBoolean("intent_key_is_show_toolbar", true);
        getCommonPperation().openPageWithExtras(WebViewActivity.class, bundle);
    }

    @Override
    public void onPlayClick(View view, int position) {
        if (records != null && records.get(position) != null) {
            RecordListResponse.ObjBean record = records.get(position);
            int liveStatus = record.getLiveStatus();
            int coachType = record.getCoachType();
            // Filled before the status checks, so even a tap that only shows a toast replaces the
            // stored record used by handleLiveParam.
            fillLiveCalendarObj(record);
            // Statuses other than 0, 1, 3 and 4 do nothing.
            if (liveStatus == 0) {
                toast(getString(R.string.vip_coach_has_not_began));
            } else if (liveStatus == 1) {
                // 进入直播
                if (coachType == 13 || coachType == 14) { // EEO直播
                    // Both EEO types ask for live parameters here, and the answer is handled in
                    // handleMessage.
                    eeoPlayParamPresenter.queryCoachLiveParams(record.getRecordId(), record.getConsumerType() + "");
                } else {
                    toast(getString(R.string.vip_coach_type, LiveTextHelper.Companion.getCoachTypeName(coachType, null)));
                }
            } else if (liveStatus == 3) { // 视频生成中
                toast(getString(R.string.vip_coach_video_is_generating));
            } else if (liveStatus == 4) {
                // 进入回放room
                if (coachType == 14) {
                    // For this status, type 14 asks for replay-video parameters and type 13 for
                    // live parameters; any other type does nothing.
                    eeoPlayParamPresenter.queryCoachEeoVodLiveParams(record.getRecordId(), record.getConsumerType() + "");
                } else if (coachType == 13) {
                    eeoPlayParamPresenter.queryCoachLiveParams(record.getRecordId(), record.getConsumerType() + "");
                }
            }
        }
    }


    private void fillLiveCalendarObj(RecordListResponse.ObjBean record) {
        liveCalendarObj = new LiveCalendarResponse.ObjBean();
        liveCalendarObj.setId(record.getRecordId());
        liveCalendarObj.setSeasonId(seasonId);
        liveCalendarObj.setConsumerType(record.getConsumerType());
        liveCalendarObj.setStatus(record.getLiveStatus());
        liveCalendarObj.setLivePlatform(record.getLivePlatform());
        liveCalendarObj.setLiveType(record.getLiveType());
        liveCalendarObj.setUserProductId(userProductId);
        liveCalendarObj.setOrderNo(orderNo);
        // productId is narrowed to int for this bean; seasonId, userProductId and orderNo come
        // from the arguments, the rest from the record.
        liveCalendarObj.setProductId((int) productId);
        liveCalendarObj.setName(record.getServiceName());
        liveCalendarObj.setStartTime(record.getStartTime());
        liveCalendarObj.setEndTime(record.getEndTime());

    }

    @Override
    public void toast(String message) {
        // Without an activity the application-wide toast is used; with one the message goes
        // through the common operation and is dropped if that is null.
        if (getActivity() == null) {
            BaseApplication.toast(message);
        } else {
            if (getCommonPperation() != null) {
                getCommonPperation().showToast(message);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any loading shown for the classroom launch, so it does not outlast the fragment's
        // visible time.
        hideLoading();
    }

    @Override
    public void handleMessage(Message2 message) {
        switch (message.what) {
            case 10085:
                // message.obj is cast without a type check, so this code must carry a
                // RecordListResponse or null.
                onRecordsLoaded(message.obj == null ? null : (RecordListResponse) message.obj);
                break;
            case 80004:
                // Codes 80004 and 80002 only show a fixed message.
                IxleriaApp.toast("\u8fdb\u5165\u76f4\u64ad\u5931\u8d25");
                break;
            case 80003:
                if (message.obj instanceof LiveParam) {
                    LiveParam liveParam = (LiveParam) message.obj;
                    // The return statements inside this switch leave handleMessage entirely, not
                    // just the case.
                    if (getContext() == null) return;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//EEO 课堂在安卓23以下不可用
                        IxleriaApp.toast(getString(R.string.sdk_not_support_eeo));
                        return;
                    }
                    // Loading is shown before the launch and hidden by whichever callback fires:
                    // the user-info one, or the error one, which also logs the ErrorCode.
                    showLoading();
                    LiveRoomLauncher.openEeoClassroom(getActivity(), liveParam.getObj().getAccount(), liveParam.getObj().getClassId(), liveParam.getObj().getCourseId(), liveParam.getObj().getSid(), new DataObserver() {
                        @Override
                        public void onChanged(Object userInfo) {
                            handleUserInfo((UserInfo) userInfo);
                        }

                        public void handleUserInfo(UserInfo userInfo) {
                            hideLoading();
                        }
                    }, new DataObserver() {
                        @Override
                        public void onChanged(Object error) {
                            handleError((ErrorCode) error);
                        }

                        public void handleError(ErrorCode error) {
                            hideLoading();
                            XLog.debug(XLog.EEO_TAG, error.toString());
                        }
                    });
                } else {
                    XLog.debug("", "");
                }
                break;
            case 80002:
                IxleriaApp.toast("\u8fdb\u5165\u76f4\u64ad\u56de\u653e\u5931\u8d25");
                break;
            case 80001:
                if (message.obj instanceof LiveEeoVodParam) {
                    LiveEeoVodParam liveEeoVodParam = (LiveEeoVodParam) message.obj;
                    // A missing payload or a missing replay video shows the same fixed message as
                    // a payload of the wrong type.
                    if (liveEeoVodParam.getObj() == null || liveEeoVodParam.getObj().getReplayVideo() == null) {
                        IxleriaApp.toast("\u6682\u65e0\u76f4\u64ad\u56de\u653e");
                        return;
                    }
                    // The replay list gets productId narrowed to int and the order number; the two
                    // trailing arguments are passed as 0.
                    LiveRoomLauncher.playReplayListWithInfo(getContext(), liveEeoVodParam.getObj().getReplayVideo(),
                            liveEeoVodParam.getObj().getLiveName(), (int) productId, orderNo, 0L, 0L);
                } else {
                    IxleriaApp.toast("\u6682\u65e0\u76f4\u64ad\u56de\u653e");
                }
                break;
            case 80008:
                // The room is opened from the context, so with no context the message is ignored.
                if (message.obj instanceof LiveParam && getContext() != null) {
                    LiveParam liveParams = (LiveParam) message.obj;
                    LiveRoomLauncher.openBjyRoom(getContext(), liveParams);
                }
                break;
            case 80005:
                if (message.obj instanceof LiveParam) {
                    LiveParam liveParam = (LiveParam) message.obj;
                    handleLiveParam(liveParam);
                }
                break;
            default:
        }
    }

    private void handleLiveParam(LiveParam liveParam) {
        // Acts on the record stored by the last onPlayClick; without one the parameters are
        // discarded.
        if (liveCalendarObj == null) return;
        int providerType = liveParam.getObj().getProviderType();
        // Any provider type other than 3 is refused with a message.
        if (providerType != 3) {
            toast(getContext().getString(R.string.live_not_gk));
            return;
        }
        // The stored status picks the room: 1 opens the live room under request code 1013, 4 the
        // replay under 1012, and other statuses do nothing. The casts require getContext() to be
        // an Activity.
        switch (liveCalendarObj.getStatus()) {
            case 1:
                // 进入直播 room
                LiveRoomLauncher.startMiniLive((Activity) getContext(), liveParam, 1013);
                break;
            case 4:
                // 进入回放 room
                LiveRoomLauncher.startMiniOrReplay((Activity) getContext(), LiveRoomLauncher.calendarBeanToRecord(liveCalendarObj, null), liveParam, 1012);
        }
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.ixleria.android.chuguo.vipcoach.BaseCoachFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd("com.ixleria.android.chuguo.vipcoach.BaseCoachFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.ixleria.android.chuguo.vipcoach.BaseCoachFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.ixleria.android.chuguo.vipcoach.BaseCoachFragment");
    }
}
