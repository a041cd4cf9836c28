/*
 * Shows the details of one reserved tutoring session and lets the user cancel it or open its live
 * lesson or replay. onCreate attaches the cancel presenter, reads the session from the launching
 * Intent (either a record object or, on the learning-subject path, ids sent to the presenter),
 * then binds the views. Results reach the screen through handleMessage, keyed by message code:
 * these refresh the fields and views when detail data arrives, finish the screen after a cancel,
 * show confirmation dialogs, and launch the classroom or replay player. The fields filled by
 * setDatas are the state shared by setValues and doPlayEEOLive, so every source of session data
 * goes through setDatas before setValues runs.
 */
package com.ixleria.android.fudaofuwu.allrecord.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.galsalor.logic.DataObserver;
import cn.galsalor.logic.ErrorCode;
import cn.galsalor.protocol.model.UserInfo;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsCancelReservePresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.CancelReservePresenterImpl;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetEEOPlayParamPresenterImpl;
import com.ixleria.android.fudaofuwu.changereserveinfo.model.CoachDetailInfoResponse;
import com.ixleria.android.fudaofuwu.model.ClassListResponse;
import com.ixleria.android.fudaofuwu.model.TutorRecordsListResponse;
import com.ixleria.android.ui.DialogManger;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.DateUtils;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.ixleria.android.utils.XLog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.io.Serializable;

/**
 * @description:预约课程详细信息
 */
@NBSInstrumented
public class ReservedDetailActivity extends BaseActivity implements MvpView {
    private TextView courseSubjectTv;
    private TextView teacherNameTv;
    private TextView takeClassOnPCTv;
    private TextView takeClassWayTv;
    private TextView takeclassTimeTv;
    /**
     * cancelClassTv and playLiveBtn get their visibility set both ways in setValues, while
     * courseRemarkTag and courseRemarkTv are only ever made visible there, so otherwise they keep
     * the state the layout gives them.
     */
    private TextView cancelClassTv, playLiveBtn, courseRemarkTag, courseRemarkTv;
    private String takeClassTime;
    private String subjectName;
    private String teacher;
    private String subjectRemark;
    private int takeClassType;
    private String mSkype;
    private String mQq;
    private String qq;
    private String mPhone;
    private String subjectId;
    /**
     * Id sent to the presenter for the detail, cancel-flow and cancel calls; it stays 0 until a
     * record or a detail response supplies it.
     */
    private long mLessonRecordId = 0;
    /**
     * Id used for the play-parameter queries, taken from the record's or detail's getId rather
     * than from the lesson record id.
     */
    private long mLiveId;
    private AbsCancelReservePresenter absCancelReservePresenter;
    /**
     * Values compared against mDataStatus: setValues hides the cancel button for ONGOING and
     * FINISHIED, so NOT_START or any other value, including the default 0, leaves it visible.
     */
    public static final int NOT_START = 1;//未开始
    public static final int ONGOING = 2;//进行中
    public static final int FINISHIED = 3;//完成
    /**
     * Only the values 1 and 4 are acted on: setValues labels the play button "进入直播" for 1 and
     * "查看回放" for 4, and doPlayEEOLive picks its query from the same two values.
     */
    private int mLiveStatus;
    private int mDataStatus;
    private String mTeacherName = "";
    /**
     * Kept as a String because both play-parameter queries take it that way; filled with
     * String.valueOf whenever a record or a detail response arrives.
     */
    private String mConsumerType;
    private long mServiceId;
    private String mOrderNo;
    private long mTopicId;
    /**
     * When true, initData ignores any record extra and relies on the detail request built from the
     * four new_coach ids.
     */
    private boolean mIsFromLearningSubject = false;
    /**
     * Read only from the intent, so it stays 0 on the record path; it is narrowed to int when the
     * replay list is opened.
     */
    private long mProductId;
    /**
     * Created lazily on the first play attempt in doPlayEEOLive, so it can still be null by
     * onDestroy.
     */
    private AbsGetEEOPlayParamPresenter mGetEEOPlayParamPresenter;
    private CoachDetailInfoResponse mCoachDetailInfoResponse;
    private long mLiveStartTime;

    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing brackets the whole creation, starting before super.onCreate and closing with
        // activityCreateEndIns at the end.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // Order matters: initData calls the cancel presenter, so initPresenter must run first, and
        // initView's setValues reads the fields that initData fills.
        initPresenter();
        initData();
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }


    /**
     * Reads the session from the Intent extras; absent numeric extras default to 0, the boolean to
     * false and mOrderNo to null.
     */
    private void initData() {
        Intent extras = getIntent();
        Serializable recordBean = extras.getSerializableExtra("recordList");
        mOrderNo = extras.getStringExtra("order_no_new_coach");
        mServiceId = extras.getLongExtra("service_id_new_coach", 0);
        mTopicId = extras.getLongExtra("topic_id_new_coach", 0);
        mProductId = extras.getLongExtra("product_id_new_coach", 0);
        mIsFromLearningSubject = extras.getBooleanExtra("is_from_learning_subject_new_coach", false);
        // On this path initView still runs afterwards with the fields at their defaults; the real
        // content appears only when a CoachDetailInfoResponse reaches handleMessage.
        if (mIsFromLearningSubject) {
            absCancelReservePresenter.getCoachDetailInfo(mOrderNo, mProductId, mServiceId, mTopicId);
            return;
        }
        // A null record leaves every field at its default and sends no request; a record of
        // another type skips both branches but still sends the detail request below with
        // mLessonRecordId 0.
        if (null != recordBean) {
            // Both record types expose the same getters, so each branch feeds setDatas identically
            // and then copies the live id, consumer type and start time, which setDatas does not
            // take.
            if (recordBean instanceof TutorRecordsListResponse.ObjBean.RecordListBean) {
                TutorRecordsListResponse.ObjBean.RecordListBean recordListBean = (TutorRecordsListResponse.ObjBean.RecordListBean) recordBean;
                setDatas(recordListBean.getStartTimeCn(), recordListBean.getEndTimeCn(), recordListBean.getSubjectName(),
                        recordListBean.getSubjectRemark(), recordListBean.getCoachType(), recordListBean.getSkype(),
                        recordListBean.getqQ(), recordListBean.getPhone(), recordListBean.getLessonRecordId(), recordListBean.getTeacherName(), recordListBean.getDataStatus(), recordListBean.getLiveStatus());
                mLiveId = recordListBean.getId();
                mConsumerType = String.valueOf(recordListBean.getConsumerType());
                mLiveStartTime = recordListBean.getStartTime();
                mLessonRecordId = recordListBean.getLessonRecordId();
            } else if (recordBean instanceof ClassListResponse.ObjBean.DateListBean.RecordListBean) {
                ClassListResponse.ObjBean.DateListBean.RecordListBean classInfo = (ClassListResponse.ObjBean.DateListBean.RecordListBean) recordBean;
                setDatas(classInfo.getStartTimeCn(), classInfo.getEndTimeCn(), classInfo.getSubjectName(),
                        classInfo.getSubjectRemark(), classInfo.getCoachType(), classInfo.getSkype(), classInfo.getqQ(),
                        classInfo.getPhone(), classInfo.getLessonRecordId(), classInfo.getTeacherName(), classInfo.getDataStatus(), classInfo.getLiveStatus());
                mLiveId = classInfo.getId();
                mConsumerType = String.valueOf(classInfo.getConsumerType());
                mLiveStartTime = classInfo.getStartTime();
                mLessonRecordId = classInfo.getLessonRecordId();
            }
            // Requests full details by lesson record id even though the record has already filled
            // the fields; a later detail response overwrites them through setDatas.
            absCancelReservePresenter.getCoachDetailInfo(mLessonRecordId);
        }
    }

    /**
     * Copies one session into the fields; the parameters share the fields' names, so each
     * assignment needs this. The time text comes from DateUtils.appendTimeRange over the two
     * display strings. mLiveId, mConsumerType and mLiveStartTime are left for the caller to set
     * afterwards.
     */
    private void setDatas(String startTimeCn, String endTimeCn, String subjectName, String subjectRemark,
                          int takeClassType, String mSkype, String mQq, String mPhone,
                          long mLessonRecordId, String mTeacherName, int mDataStatus, int mLiveStatus) {
        takeClassTime = DateUtils.appendTimeRange(startTimeCn, endTimeCn);
        this.subjectName = subjectName;
        this.subjectRemark = subjectRemark;
        this.takeClassType = takeClassType;
        this.mSkype = mSkype;
        this.mQq = mQq;
        this.mPhone = mPhone;
        this.mLessonRecordId = mLessonRecordId;
        this.mTeacherName = mTeacherName;
        this.mDataStatus = mDataStatus;
        this.mLiveStatus = mLiveStatus;
    }

    private void initPresenter() {
        // The null check means a second call keeps the presenter that is already attached.
        if (absCancelReservePresenter == null) {
            absCancelReservePresenter = new CancelReservePresenterImpl();
            absCancelReservePresenter.attachView(this);
        }
    }

    /**
     * All view lookups happen before setValues, which reads these fields; setValues is also re-run
     * from handleMessage and relies on them already being set.
     */
    private void initView() {
        courseSubjectTv = (TextView) findViewById(R.id.courseSubjectTv);
        teacherNameTv = (TextView) findViewById(R.id.teacherNameTv);
        takeClassOnPCTv = (TextView) findViewById(R.id.takeClassOnPCTv);
        takeClassWayTv = (TextView) findViewById(R.id.takeClassWayTv);
        cancelClassTv = (TextView) findViewById(R.id.cancelClassTv);
        takeclassTimeTv = (TextView) findViewById(R.id.takeclassTimeTv);
        playLiveBtn = (TextView) findViewById(R.id.tv_play_live_coach);
        courseRemarkTv = (TextView) findViewById(R.id.courseRemarkTv);
        courseRemarkTag = (TextView) findViewById(R.id.courseRemarkTag);
        setValues();
    }

    /**
     * Applies the current fields to the views and may run more than once: the first time from
     * initView, again when detail data arrives.
     */
    private void setValues() {
        getCommonPperation().setTitle(getString(R.string.fdfw_reserve_detail));
        if (mDataStatus == FINISHIED || mDataStatus == ONGOING) {
            cancelClassTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(cancelClassTv, View.GONE);
        } else {
            cancelClassTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(cancelClassTv, View.VISIBLE);
        }
        //如果是直播，则可以进入直播，如果是eeo类型的回放也可以进入直播
        if (mLiveStatus == 1 && takeClassType == 14) {//直播中
            playLiveBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(playLiveBtn, View.VISIBLE);
            playLiveBtn.setText("进入直播");
        } else if (mLiveStatus == 4 && (takeClassType == 14 || takeClassType == 13)) {
            playLiveBtn.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(playLiveBtn, View.VISIBLE);
            playLiveBtn.setText("查看回放");
        } else {
            playLiveBtn.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(playLiveBtn, View.GONE);
        }
        // Listeners are reattached on every run; the activity handles both clicks itself in
        // onClick.
        playLiveBtn.setOnClickListener(this);
        cancelClassTv.setOnClickListener(this);
        takeclassTimeTv.setText(takeClassTime);
        courseSubjectTv.setText(subjectName);
        teacherNameTv.setText(mTeacherName);
        if (!TextUtils.isEmpty(subjectRemark)) {
            courseRemarkTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(courseRemarkTv, View.VISIBLE);
            courseRemarkTag.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(courseRemarkTag, View.VISIBLE);
            courseRemarkTv.setText(subjectRemark);
        }
        // 问题类型（10：手机教学，11：skype，12：qq）
        switch (takeClassType) {
            case 10:
                if (!TextUtils.isEmpty(mPhone)) {
                    takeClassOnPCTv.setText("（" + mPhone + "）");
                }
                takeClassWayTv.setText("手机");
                break;
            case 11:
                if (!TextUtils.isEmpty(mSkype)) {
                    takeClassOnPCTv.setText("（" + mSkype + "）");
                }
                takeClassWayTv.setText("Skype");
                break;
            case 12:
                if (!TextUtils.isEmpty(mQq)) {
                    takeClassOnPCTv.setText("（" + mQq + "）");
                }
                takeClassWayTv.setText("QQ");
                break;
            case 13:
                takeClassOnPCTv.setText("（请在PC端学习）");
                takeClassWayTv.setText("Koolearn直播");
                break;
            case 14:
                // Type 14 clears the contact text explicitly instead of keeping what an earlier
                // run wrote.
                takeClassOnPCTv.setText("");
                takeClassWayTv.setText("直播");
                break;
        }
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        // Instrumentation hooks run before the base handler, and the exit hook runs last, after
        // dispatching on the view id.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.cancelClassTv:
                // This only starts the cancel flow; the cancelReserve call itself is made from the
                // confirmation dialog in handleMessage case 40024.
                absCancelReservePresenter.conFirmCancelDetail(mLessonRecordId);
                break;
            case R.id.tv_play_live_coach:
                playLive();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Gates playback on connectivity: with no network it shows a toast and stops; on a non-Wi-Fi
     * connection without the saved setting to play over 2G/3G/4G it asks first.
     */
    private void playLive() {
        if (!AppUtils.isNetworkAvailable()) {
            toast(getString(R.string.net_error));
            return;
        }
        if (!AppPreferences.isPlayFor2g3g4g() && !AppUtils.isWifiActive()) {//2g/3g/4g网络观看提示
            String noWifiPlayHint = getString(R.string.no_wifi_play_hint);
            new NormalDialog.Builder()
                    .setMessage(noWifiPlayHint)
                    .setPositiveText(getString(R.string.dialog_yes))
                    .setNegativeText(getString(R.string.dialog_no))
                    .setPositiveClickListener(new View.OnClickListener() {
                        // Confirming continues to doPlayEEOLive; declining only records the click,
                        // so nothing is played.
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            doPlayEEOLive();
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
                    .build(this).show();
        } else {
            // Wi-Fi, or mobile play already allowed, skips the prompt.
            doPlayEEOLive();
        }
    }

    /**
     * Picks the play-parameter query from mLiveStatus and takeClassType. Example: status 4 with
     * type 14 calls queryCoachEeoVodLiveParams, status 4 with type 13 calls queryCoachLiveParams,
     * and status 1 calls queryCoachLiveParams whatever the type. Any other status, or status 4
     * with another type, sends nothing.
     */
    public void doPlayEEOLive() {
        if (mGetEEOPlayParamPresenter == null) {
            mGetEEOPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
            mGetEEOPlayParamPresenter.attachView(this);
        }
        if (mLiveStatus == 1) {
            mGetEEOPlayParamPresenter.queryCoachLiveParams(mLiveId, mConsumerType);
        } else if (mLiveStatus == 4) {
            switch (takeClassType) {
                case 13:
                    mGetEEOPlayParamPresenter.queryCoachLiveParams(mLiveId, mConsumerType);
                    break;
                case 14:
                    mGetEEOPlayParamPresenter.queryCoachEeoVodLiveParams(mLiveId, mConsumerType);
                    break;
            }
        }
    }

    @Override
    public void toast(String message) {
        // Delegates to the application-wide toast.
        BaseApplication.toast(message);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 40019:
                toast("取消预约成功");
                // Closes this screen once cancelling has succeeded.
                ReservedDetailActivity.this.finish();
                break;
            case 40024:
                // The response object is only type-checked; the confirm button calls cancelReserve
                // with whatever mLessonRecordId holds at that moment.
                if (msg.obj instanceof BaseResponseMode) {
                    BaseResponseMode objBean = (BaseResponseMode) msg.obj;
                    DialogManger.showPromptDialog(ReservedDetailActivity.this, "确定要取消课程吗？", "确定", new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            TrackEventHelper.trackOnClick(v);
                            VdsAgent.onClick(this, v);
                            absCancelReservePresenter.cancelReserve(mLessonRecordId);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }, "取消");
                }
                break;
            case 40025:
                if (null != msg.obj) {
                    // Shows the text carried in msg.obj as the second line of the dialog; a null
                    // obj shows no dialog.
                    DialogManger.showTwoLineDialog(ReservedDetailActivity.this, "不能取消预约哦~", (String) msg.obj, null);
                }
                break;
            case 40032:
                // Detail data replaces every field set by setDatas plus the live id, consumer type
                // and start time, then setValues redraws; this is the only way the
                // learning-subject path gets its content.
                if (msg.obj instanceof CoachDetailInfoResponse) {
                    mCoachDetailInfoResponse = (CoachDetailInfoResponse) msg.obj;
                    CoachDetailInfoResponse.ObjBean objBean = mCoachDetailInfoResponse.getObj();
                    setDatas(objBean.getStartTimeCn(), objBean.getEndTimeCn(), objBean.getSubjectName(),
                            objBean.getSubjectRemark(), objBean.getCoachType(), objBean.getSkype(),
                            objBean.getQQ(), objBean.getPhone(), objBean.getLessonRecordId(), objBean.getTeacherName(), objBean.getDataStatus(), objBean.getLiveStatus());
                    mLiveId = mCoachDetailInfoResponse.getObj().getId();
                    mConsumerType = String.valueOf(objBean.getConsumerType());
                    // Here the start time arrives as a String and is parsed to a long, unlike on
                    // the record path.
                    mLiveStartTime = Long.parseLong(objBean.getStartTime());
                    setValues();
                }
                break;
            case 80003://eeo直播
                if (msg.obj instanceof LiveParam) {
                    LiveParam b = (LiveParam) msg.obj;
                    playEEOLive(b);
                }
                break;
            case 80001://eeo回放
                if (msg.obj instanceof LiveEeoVodParam) {
                    LiveEeoVodParam b = (LiveEeoVodParam) msg.obj;
                    // The replay list opens only when both the payload and its replay video exist;
                    // otherwise the same "暂无直播回放" toast is shown as for a payload of the wrong
                    // type.
                    if (b.getObj() != null && b.getObj().getReplayVideo() != null) {
                        //跳转回放列表
                        LiveRoomLauncher.playReplayListWithInfo(getContext(),
                                b.getObj().getReplayVideo(),
                                b.getObj().getLiveName(),
                                (int) mProductId,
                                mOrderNo,
                                0,
                                0);
                    } else {
                        IxleriaApp.toast("暂无直播回放");
                    }
                } else {
                    IxleriaApp.toast("暂无直播回放");
                }
                break;
            case 80008:
                if (msg.obj instanceof LiveParam) {
                    // Hands the parameters straight to openBjyRoom with no further checks.
                    LiveRoomLauncher.openBjyRoom(this, (LiveParam) msg.obj);
                }
                break;
            case 80005:
                if (msg.obj instanceof LiveParam) {
                    LiveParam b = (LiveParam) msg.obj;
                    playWithGK(b);
                }
                break;
        }
    }

    /**
     * Devices below API 23 (Build.VERSION_CODES.M) get a toast and no classroom. Otherwise a
     * loading indicator is shown and then hidden by whichever login callback fires, success or
     * error; the error is also logged under XLog.EEO_TAG.
     */
    private void playEEOLive(LiveParam b) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            IxleriaApp.toast(getString(R.string.sdk_not_support_eeo));
            return;
        }
        showLoading();
        LiveRoomLauncher.openEeoClassroom(this, b.getObj().getAccount(), b.getObj().getClassId()
                , b.getObj().getCourseId(), b.getObj().getSid(), new DataObserver<UserInfo>() {

                    @Override
                    public void onChanged(UserInfo value) {
                        //登录成功
                        hideLoading();
                    }
                }, new DataObserver<ErrorCode>() {
                    @Override
                    public void onChanged(ErrorCode errorCode) {
                        //登录失败
                        hideLoading();
                        XLog.debug(XLog.EEO_TAG, errorCode.toString());
                    }
                });

    }

    /**
     * Only provider type 3 is launched: an empty LiveCalendarResponse.ObjBean is converted to a
     * record and passed with the parameters and 1012 to startMiniOrReplay; any other type shows
     * the live_not_gk toast.
     */
    private void playWithGK(LiveParam b) {
        int providerType = b.getObj().getProviderType();
        if (providerType == 3) {
            LiveCalendarResponse.ObjBean objBean = new LiveCalendarResponse.ObjBean();
            LiveRoomLauncher.startMiniOrReplay(this,
                    LiveRoomLauncher.calendarBeanToRecord(objBean, null),
                    b, 1012
            );
        } else {
            toast(getString(R.string.live_not_gk));
        }
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Hiding here clears the indicator from playEEOLive when the screen stops, even if no
        // login callback has fired yet.
        hideLoading();
    }


    @Override
    protected void onDestroy() {
        // Both presenters are detached; each is null-checked because the play presenter exists
        // only after a play attempt.
        super.onDestroy();
        if (absCancelReservePresenter != null) {
            absCancelReservePresenter.detachView();
        }
        if (mGetEEOPlayParamPresenter != null) {
            mGetEEOPlayParamPresenter.detachView();
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fdfw_reserved_detail;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * This and the remaining lifecycle overrides only wrap the base calls with instrumentation
     * hooks, keeping begin calls before super and end calls after it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
