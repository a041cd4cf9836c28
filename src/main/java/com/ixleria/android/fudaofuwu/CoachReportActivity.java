/*
 * Shows a tutoring report. It reads the launch extras, builds the collapsible sections and the
 * sub-score list, then asks a presenter for the report and fills the views when the reply comes
 * back through handleMessage. The extras decide which getCoachReport overload is called. The reply
 * can overwrite coachType, classId, consumerType and the replay button's visibility, and those
 * values then drive the replay tap. That tap lazily creates a second presenter, whose replies also
 * arrive in handleMessage and either start playback or show a toast. Each section header flips a
 * private flag and re-runs a helper that swaps the arrow icon and shows or hides the section body.
 */
package com.ixleria.android.fudaofuwu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseActivity;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.R;
import com.ixleria.android.course.live.model.LiveCalendarResponse;
import com.ixleria.android.course.live.model.LiveEeoVodParam;
import com.ixleria.android.course.live.model.LiveParam;
import com.ixleria.android.dayi.SubScoreAdapter;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.event.Message2;
import com.ixleria.android.fudaofuwu.allrecord.presenter.AbsGetEEOPlayParamPresenter;
import com.ixleria.android.fudaofuwu.allrecord.presenter.GetEEOPlayParamPresenterImpl;
import com.ixleria.android.fudaofuwu.buke.AbsRemediaRecordListPresenter;
import com.ixleria.android.fudaofuwu.buke.RemediaRecordListPresenterImpl;
import com.ixleria.android.fudaofuwu.model.CoachReportResponse;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.LiveRoomLauncher;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅导报告
 */
@NBSInstrumented
public class CoachReportActivity extends BaseActivity implements MvpView {
    public NBSTraceUnit _nbs_trace;
    /**
     * Expand flags for the three sections, all collapsed at start; each click flips one and its
     * matching set...Expand helper turns the flag into visibility and an arrow icon.
     */
    private boolean mIsNeedResolveProblemExpand = false;
    private boolean mIsProblemExpand = false;
    private boolean mIsAdviceExpand = false;
    private TextView mTxtNeedResolveProblemKey;
    private LinearLayout mLayoutNeedResolveProblem;
    private TextView mTxtNeedResolveProblemValue;
    private TextView mTxtProblemKey;
    private LinearLayout mLayoutProblem;
    private TextView mTxtProblemValue;
    private TextView mTxtAdviceKey;
    private LinearLayout mLayoutAdvice;
    private TextView mTxtAdviceValue;
    private AbsRemediaRecordListPresenter mPresenter;
    private CoachReportResponse mResponse;
    /**
     * Report id used by the single-argument getCoachReport call when the screen was not opened
     * from a learning subject.
     */
    private long lessonRecordId;
    private TextView mTxtSubjectName;
    private TextView mTxtTeacherName;
    private TextView mTxtWay;
    private TextView mTxtStatus;
    private TextView mTxtScore;
    private TextView mJumpToEeoVodTv;
    private AbsGetEEOPlayParamPresenter absGetEEOPlayParamPresenter;
    private String teacherName = "";
    private String consumerType = "";
    /**
     * -1 is the "no class" marker that gotoEeoPlayer checks before any replay query; it comes from
     * the launch extra and, for learning-subject launches, is replaced by the report's id.
     */
    private long classId = 0;
    /**
     * Which replay query to run: 13 and 14 pick different presenter calls and any other value runs
     * none. The launch extra is overwritten by the report's own coach type in updateValue.
     */
    private int coachType;
    private boolean showHuifangBtn = false;

    private RecyclerView mSubScoreRecyclerView;
    private SubScoreAdapter mAdapter;
    private List<String> mSubScoreList;
    private View mScoreContainer;
    /**
     * Order, product, service and topic ids, passed only to the four-argument getCoachReport
     * overload used when mIsFromLearningSubject is true.
     */
    private String mOrderNo;
    private long mProductId;
    private long mServiceId;
    private long mTopicId;
    private boolean mIsFromLearningSubject = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // The extras must be read before initView, because initView already uses showHuifangBtn to
        // set the replay button's first visibility.
        getIntentValue();
        initView();
        // Runs last so that every view the reply handler writes to already exists when the request
        // is sent.
        getValue();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void getIntentValue() {
        Intent data = getIntent();
        lessonRecordId = data.getLongExtra("learningrecordId", 0L);
        teacherName = data.getStringExtra("teacherName");
        consumerType = data.getStringExtra("consumertype");
        coachType = data.getIntExtra("coachtype", 0);
        classId = data.getLongExtra("classId", -1);
        // Gives the replay button its initial visibility only; updateValue recomputes it from the
        // report's live status.
        showHuifangBtn = data.getBooleanExtra("huifangShow", false);
        mOrderNo = data.getStringExtra("order_no_new_coach");
        mServiceId = data.getLongExtra("service_id_new_coach", 0);
        mTopicId = data.getLongExtra("topic_id_new_coach", 0);
        mProductId = data.getLongExtra("product_id_new_coach", 0);
        mIsFromLearningSubject = data.getBooleanExtra("is_from_learning_subject_new_coach", false);
    }

    private void initView() {
        getCommonPperation().setTitle("报告");
        mTxtNeedResolveProblemKey = (TextView) findViewById(R.id.txt_need_resolve_problem_key);
        // The activity itself is the click listener for all three section headers and the replay
        // button, so they all go through the one onClick switch.
        mTxtNeedResolveProblemKey.setOnClickListener(this);
        mLayoutNeedResolveProblem = (LinearLayout) findViewById(R.id.layout_need_resolve_problem);
        mTxtNeedResolveProblemValue = (TextView) findViewById(R.id.txt_need_resolve_problem_value);
        mTxtProblemKey = (TextView) findViewById(R.id.txt_problem_key);
        mTxtProblemKey.setOnClickListener(this);
        mLayoutProblem = (LinearLayout) findViewById(R.id.layout_problem);
        mTxtProblemValue = (TextView) findViewById(R.id.txt_problem_value);
        mTxtAdviceKey = (TextView) findViewById(R.id.txt_advice_key);
        mTxtAdviceKey.setOnClickListener(this);
        mLayoutAdvice = (LinearLayout) findViewById(R.id.layout_advice);
        mTxtAdviceValue = (TextView) findViewById(R.id.txt_advice_value);
        mJumpToEeoVodTv = (TextView) findViewById(R.id.jumpToEeoVodTv);



        mScoreContainer = findViewById(R.id.layout_score);
        mSubScoreRecyclerView = (RecyclerView) findViewById(R.id.rv_sub_score_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mSubScoreRecyclerView.setLayoutManager(manager);
        // The adapter is created here and filled later through setItems once a report with
        // sub-scores arrives.
        mAdapter = new SubScoreAdapter(this, mSubScoreList);
        mSubScoreRecyclerView.setAdapter(mAdapter);


        mJumpToEeoVodTv.setOnClickListener(this);
        if (showHuifangBtn) {
            mJumpToEeoVodTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mJumpToEeoVodTv, View.VISIBLE);
        } else {
            mJumpToEeoVodTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mJumpToEeoVodTv, View.GONE);
        }

        mTxtSubjectName = (TextView) findViewById(R.id.tv_subject_name);
        mTxtTeacherName = (TextView) findViewById(R.id.txt_teacher);
        mTxtWay = (TextView) findViewById(R.id.txt_way);
        mTxtScore = (TextView) findViewById(R.id.txt_score);


        // Applies the collapsed state (down arrow, hidden body) to the problem and advice sections
        // before any data is shown.
        setProblemExpand();
        setAdviceExpand();

    }

    private void getValue() {
        mPresenter = new RemediaRecordListPresenterImpl();
        // Attaching this view lets the presenter send its results back as Message2 objects to
        // handleMessage.
        mPresenter.attachView(this);
        showLoading();
        requestServer();
    }

    private void requestServer() {
        // A learning-subject launch looks the report up by order, product, service and topic; any
        // other launch uses the single report id.
        if (mIsFromLearningSubject) {
            mPresenter.getCoachReport(mOrderNo, mProductId, mServiceId, mTopicId);
        }else {
            mPresenter.getCoachReport(lessonRecordId);
        }
    }

    @Override
    public void toast(String content) {
        IxleriaApp.toast(content);
    }

    @Override
    public void handleMessage(Message2 msg) {
        // Dispatches presenter replies by message code. 40007 carries the report; 80001, 80002 and
        // 80005 are replay replies. Codes not listed here are ignored.
        switch (msg.what) {
            case 40007:
                mResponse = (CoachReportResponse) msg.obj;
                // A null response or a response with no obj leaves the screen as it is;
                // updateValue calls getObj() without checks, so this guard has to come first.
                if (mResponse != null && mResponse.getObj() != null) {
                    updateValue();
                } else {
                    return;
                }
                break;
            case 80001:
                if (msg.obj instanceof LiveEeoVodParam) {
                    LiveEeoVodParam cm
                            = (LiveEeoVodParam) msg.obj;
                    // Playback starts only when the payload has both obj and a replay video.
                    // Otherwise, as with a payload of the wrong type, the user gets the "no
                    // replay" toast.
                    if (cm.getObj() != null && cm.getObj().getReplayVideo() != null) {
                        LiveRoomLauncher.playReplayListWithInfo(getContext(), cm.getObj().getReplayVideo(), cm.getObj().getLiveName(), 0L, "0", 0L, 0L);
                    } else {
                        IxleriaApp.toast("暂无直播回放");
                    }
                } else {
                    IxleriaApp.toast("暂无直播回放");
                }
                break;
            case 80002:
                IxleriaApp.toast("进入直播回放失败");
                break;
            case 80005:
                if (msg.obj instanceof LiveParam) {
                    LiveParam param = (LiveParam) msg.obj;
                    if (getContext() == null) {
                        return;
                    }
                    // A LiveParam payload goes on to the provider check in playWithGK; a payload
                    // of any other type is dropped without a message.
                    playWithGK(param);
                }
                break;
            default:
                break;
        }
    }

    private void updateValue() {
        // From here on, the report's coach type replaces the one from the launch extras, so later
        // replay taps use the server's value.
        coachType = mResponse.getObj().getCoachType();
        mTxtScore.setText(mResponse.getObj().getScore() + "");
        // The replay button is shown only when the live status equals exactly 4; any other value
        // hides it, even if the launch extra asked to show it.
        showHuifangBtn = (mResponse.getObj().getLiveStatus() == 4);
        if (showHuifangBtn) {
            mJumpToEeoVodTv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mJumpToEeoVodTv, View.VISIBLE);
        } else {
            mJumpToEeoVodTv.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mJumpToEeoVodTv, View.GONE);
        }
        if (mIsFromLearningSubject) {
            // Learning-subject launches carry no usable class id or consumer type, so both are
            // taken from the report for later use by gotoEeoPlayer.
            classId = mResponse.getObj().getId();
            consumerType = mResponse.getObj().getConsumerType();
        }

        Spanned text = null;
        String way = "";
        String wayValue = "";
        // Chooses the label and contact value for the way line. Types 10 to 12 show a label plus
        // the matching contact field; 13 and 14 show only a label; any other type leaves both
        // strings empty.
        switch (mResponse.getObj().getCoachType()) {
            case 10:
                way = "手机";
                wayValue = mResponse.getObj().getPhone();
                break;
            case 11:
                way = "Skype";
                wayValue = mResponse.getObj().getSkype();
                break;

            case 12:
                way = "QQ";
                wayValue = mResponse.getObj().getQQ();
                break;
            case 13:
                way = "Koolearn直播";
                break;
            case 14:
                way = "直播";
                break;
        }
        // Label and value become two differently coloured runs separated by a non-breaking space.
        // For example, type 12 renders the "QQ" label followed by the QQ number.
        text = Html.fromHtml("<font color='#403D53' size='18'>" + way + "</font>&nbsp;<font color='#A4AAB3' size='20'>" + wayValue + "</font>");
        mTxtWay.setText(text);

        // The question text is wrapped in a paragraph and parsed as HTML, so markup inside it is
        // rendered; the advice below is set as plain text.
        String problem = "<p style='font-weight:100'>" + mResponse.getObj().getQuestion() + "</p>";
        Spanned textProblem = null;
        textProblem = Html.fromHtml(problem);
        mTxtProblemValue.setText(textProblem);

        mTxtAdviceValue.setText(mResponse.getObj().getAdvice());
        mTxtSubjectName.setText(mResponse.getObj().getSubjectName());
        mTxtTeacherName.setText(mResponse.getObj().getTeacherName());

        // 更新分数
        String score = mResponse.getObj().getScore();
        ArrayList<String> scoreList = mResponse.getObj().getScoreList();
        // Three outcomes: with no score, the score block and the list are both hidden; with a
        // score but a null or empty sub-score list, only the score block shows; with a score and,
        // say, two sub-scores, both show and the adapter gets the two items.
        if (TextUtils.isEmpty(score)) {
            mScoreContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mScoreContainer, View.GONE);
            mSubScoreRecyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mSubScoreRecyclerView, View.GONE);
        } else if (scoreList == null || scoreList.size() == 0) {
            mScoreContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mScoreContainer, View.VISIBLE);
            mSubScoreRecyclerView.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mSubScoreRecyclerView, View.GONE);
        } else {
            mScoreContainer.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mScoreContainer, View.VISIBLE);
            mSubScoreRecyclerView.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mSubScoreRecyclerView, View.VISIBLE);
            mAdapter.setItems(scoreList);
        }

        // 更新附件信息
        if (!TextUtils.isEmpty(mResponse.getObj().getAnnexName())) {
            View view = findViewById(R.id.tv_check_attachment);
            view.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) view, View.VISIBLE);
        }

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Each header case flips its flag before calling the helper, because the helper reads the
        // flag to decide between the expanded and collapsed look.
        switch (v.getId()) {
            case R.id.jumpToEeoVodTv:
                gotoEeoPlayer();
                break;
            case R.id.txt_problem_key:
                mIsProblemExpand = !mIsProblemExpand;
                setProblemExpand();
                break;
            case R.id.txt_advice_key:
                mIsAdviceExpand = !mIsAdviceExpand;
                setAdviceExpand();
                break;
            case R.id.txt_need_resolve_problem_key:
                mIsNeedResolveProblemExpand = !mIsNeedResolveProblemExpand;
                setNeedResolveProblemExpand();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Expanded shows the body with an up arrow; collapsed hides it with a down arrow.
     */
    private void setProblemExpand() {
        Drawable drawable;
        if (mIsProblemExpand) {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_up_gray);
            mLayoutProblem.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mLayoutProblem, View.VISIBLE);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_down_gray);
            mLayoutProblem.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mLayoutProblem, View.GONE);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to a 15dp
        // square first; without this the arrow would not appear at the intended size.
        drawable.setBounds(0, 0, AppUtils.dpToPx(15), AppUtils.dpToPx(15));
        mTxtProblemKey.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Same pattern as setProblemExpand, applied to the advice header and body.
     */
    private void setAdviceExpand() {
        Drawable drawable;
        if (mIsAdviceExpand) {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_up_gray);
            mLayoutAdvice.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mLayoutAdvice, View.VISIBLE);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_down_gray);
            mLayoutAdvice.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mLayoutAdvice, View.GONE);
        }
        drawable.setBounds(0, 0, AppUtils.dpToPx(15), AppUtils.dpToPx(15));
        mTxtAdviceKey.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * Same pattern again, for the unresolved-problem section. initView does not call this helper,
     * so the section keeps its layout-defined state until its header is first tapped.
     */
    private void setNeedResolveProblemExpand() {
        Drawable drawable;
        if (mIsNeedResolveProblemExpand) {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_up_gray);
            mLayoutNeedResolveProblem.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility((View) mLayoutNeedResolveProblem, View.VISIBLE);
        } else {
            drawable = getResources().getDrawable(R.drawable.icon_arrow_down_gray);
            mLayoutNeedResolveProblem.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility((View) mLayoutNeedResolveProblem, View.GONE);
        }
        drawable.setBounds(0, 0, AppUtils.dpToPx(15), AppUtils.dpToPx(15));
        mTxtNeedResolveProblemKey.setCompoundDrawables(null, null, drawable, null);
    }

    private void canPlayEEO() {
        if (AppUtils.isNetworkAvailable()) {
            AppUtils.isWifiActive();
        }
    }

    private void playWithGK(LiveParam param) {
        // Only provider type 3 is launched; any other type shows the not-supported string and
        // stops.
        if (param.getObj().getProviderType() != 3) {
            toast(getString(R.string.live_not_gk));
            return;
        }
        // Launches with an empty calendar bean converted to a record, the reply's parameters and
        // request code 1012.
        LiveRoomLauncher.startMiniOrReplay(this, LiveRoomLauncher.calendarBeanToRecord(new LiveCalendarResponse.ObjBean(), null), param, 1012);
    }

    private void gotoEeoPlayer() {
        // The replay presenter is created and attached once, on the first tap, and reused after
        // that.
        if (absGetEEOPlayParamPresenter == null) {
            absGetEEOPlayParamPresenter = new GetEEOPlayParamPresenterImpl();
            absGetEEOPlayParamPresenter.attachView(this);
        }
        // A class id of -1 means no class is known, so no query is sent and the "no replay" toast
        // is shown.
        if (classId == -1) {
            IxleriaApp.toast("暂无直播回放");
            return;
        }
        // Coach type 13 asks for live parameters and 14 asks for recorded-replay parameters; any
        // other type sends nothing and gives no feedback.
        switch (coachType) {
            case 13:
                absGetEEOPlayParamPresenter.queryCoachLiveParams(classId, consumerType);
                break;
            case 14:
                absGetEEOPlayParamPresenter.queryCoachEeoVodLiveParams(classId, consumerType);
                break;
        }

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_coach_report;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The lifecycle and key overrides below add only instrumentation hooks around the
        // superclass calls and do not change its behaviour.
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

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
