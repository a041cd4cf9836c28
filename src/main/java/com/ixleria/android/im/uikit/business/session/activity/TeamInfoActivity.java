/*
 * Shows a group chat's settings screen: the group name, member count and mute switch come from a
 * Team object, and the pin-to-top switch mirrors a flag on the group's recent-contact entry. The
 * Team is taken from the launching Intent, the team provider's cache, or an asynchronous fetch, in
 * that order; if none yields a group, the screen shows a toast and closes. A presenter separately
 * fetches the latest notice, course-file count and homework count and delivers them through
 * handleMessage, which stores them in fields that onClick later reads to decide whether the file
 * and homework rows navigate. Muting goes through TeamService and the switch is flipped back on
 * failure, while pinning adds or removes flag 1L on the recent contact, saves it and refreshes the
 * main list.
 */
package com.ixleria.android.im.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment;
import com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment;
import com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment;
import com.ixleria.android.im.expand.teaminfo.iview.ITeamInfoView;
import com.ixleria.android.im.expand.teaminfo.model.TeamInfoResponse;
import com.ixleria.android.im.expand.teaminfo.presenter.AbsTeamInfoPresenter;
import com.ixleria.android.im.expand.teaminfo.presenter.TeamInfoPresenterImpl;
import com.ixleria.android.im.manager.IMMainManager;
import com.ixleria.android.im.session.search.SearchMessageActivity;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.api.model.SimpleCallback;
import com.ixleria.android.im.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.ixleria.android.im.uikit.business.session.helper.MessageListPanelHelper;
import com.ixleria.android.im.uikit.common.activity.UI;
import com.ixleria.android.ui.SwitchButton;
import com.ixleria.android.ui.dialog.NormalDialog;
import com.ixleria.android.utils.RecentContactUtils;
import com.ixleria.android.utils.statusbar.ImmersionBar;
import com.ixleria.android.utils.XLog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.tencent.mars.xlog.TrackEventHelper;

import java.util.List;

/**
 * 群信息界面
 */
@NBSInstrumented
public class TeamInfoActivity extends UI implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener, ITeamInfoView {

    /**
     * The three extra keys are shared by start, which writes them, and parseIntentData, which
     * reads them back, so they must stay identical on both sides.
     */
    private static final String TAG = "TeamInfoActivity";
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_TEAM = "EXTRA_TEAM";
    private static final String EXTRA_IS_TOP = "EXTRA_IS_TOP";

    public NBSTraceUnit _nbs_trace;

    private TextView mTvTeamMemberCount;//群成员数量
    private TextView mTvTeamName;//群名称
    private LinearLayout mLlTeamHomeworkList;//群作业列表
    private LinearLayout mLlTeamFindMsgRecord;//查找聊天记录
    private LinearLayout mLlTeamDeleteMsgRecord;//删除聊天记录
    private LinearLayout mLlTeamNumber;//群成员
    private SwitchButton mSwTeamNotDisturbBtn;//群消息免打扰
    private SwitchButton mSwTeamToTopBtn;//聊天置顶

    //群公告相关
    private LinearLayout mLayoutTeamNoticeMsgNull;//群公告为空
    private LinearLayout mLayoutTeamNoticeMsg;//群公告
    private TextView mTxtNotifyContent;//群公告内容

    //群作业列表相关
    private TextView mTvHomeworkCount;//群作业数量

    //群课件相关
    private LinearLayout mLayoutTeamStudyMaterialMsg;//群课件列表
    private LinearLayout mLayoutHaveFile;//有课件
    private LinearLayout mLayoutNoFile;//没有课件
    private TextView mTxtStudyMaterialCount;//课件数量

    //群作业相关
    private LinearLayout mLayoutNoHomework;//无作业
    private LinearLayout mLayoutHaveHomework;//有作业

    private ImmersionBar mImmersionBar;
    /**
     * Session id of the group; every NIM call here, including clearing history, muting, searching
     * and recent-contact matching, is keyed by this value.
     */
    private String teamId;
    /**
     * Pin state passed in by the caller; it is only trusted when a Team object was also supplied,
     * otherwise the state is re-read from recent contacts.
     */
    private boolean isTop;
    private Team team;
    private String creator;

    /**
     * 群信息数据请求presenter
     */
    private AbsTeamInfoPresenter presenter;

    /**
     * Builds the launch Intent with the group id, the optional Team and the caller's pin state;
     * parseIntentData reads the Team with getSerializableExtra, so it must arrive as a
     * Serializable extra.
     */
    public static void start(Context context, String tid, Team team, boolean isTop) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ID, tid);
        intent.putExtra(EXTRA_TEAM, team);
        intent.putExtra(EXTRA_IS_TOP, isTop);
        intent.setClass(context, TeamInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Order matters: parseIntentData must fill teamId and team before initViews and loadTeamInfo
     * use them, and initViews must bind the switches before loadTeamInfo sets their state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_activity_team_info);

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.transparentStatusBar()
                .init();
        parseIntentData();
        initViews();

        //获取群信息 群成员
        loadTeamInfo();

        //获取群公告 群课件 群作业
        presenter = new TeamInfoPresenterImpl();
        // The view is attached before the request is sent, so the presenter has a target for the
        // handleMessage callback that carries the notice, file and homework data.
        presenter.attachView(this);//绑定通信方式
        presenter.requestTeamInfo(NimUIKit.getAccount(), teamId);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    //初始化页面
    private void initViews() {
        //返回按钮
        findView(com.ixleria.android.cg.R.id.iv_back).setOnClickListener(this);
        //群成员
        mTvTeamMemberCount = (TextView) findViewById(R.id.tv_team_member_count);
        mTvTeamName = (TextView) findView(R.id.tv_team_info_team_name);

        //群成员
        mLlTeamNumber = findView(R.id.layout_team_number_msg);
        mLlTeamNumber.setOnClickListener(this);

        //聊天搜索
        mLlTeamFindMsgRecord = findView(R.id.layout_find_msg_record);
        mLlTeamFindMsgRecord.setOnClickListener(this);

        //清空聊天记录
        mLlTeamDeleteMsgRecord = findView(R.id.layout_delete_msg_record);
        mLlTeamDeleteMsgRecord.setOnClickListener(this);

        //群作业列表
        mLlTeamHomeworkList = findView(R.id.layout_team_homework_msg);
        mLlTeamHomeworkList.setOnClickListener(this);

        //群免打扰
        mSwTeamNotDisturbBtn = findView(R.id.swbtn_team_not_disturb);
        // The pin switch gets a click listener rather than a checked-change listener, so the
        // setChecked calls in loadTeamInfo and requestMessages update it without triggering
        // another pin toggle.
        mSwTeamToTopBtn = findView(R.id.swbtn_to_top);
        mSwTeamNotDisturbBtn.setOnCheckedChangeListener(this);
        mSwTeamToTopBtn.setOnClickListener(this);

        //群公告
        mLayoutTeamNoticeMsgNull = (LinearLayout) findView(R.id.layout_team_notice_msg_null);//群公告为空
        mLayoutTeamNoticeMsg = (LinearLayout) findView(R.id.layout_team_notice_msg);//群公告
        mLayoutTeamNoticeMsg.setOnClickListener(this);
        mTxtNotifyContent = (TextView) findView(R.id.txt_notify_content);//群公告内容

        //群课件
        mLayoutTeamStudyMaterialMsg = (LinearLayout) findView(R.id.layout_team_studymaterial_msg);//群课件
        mLayoutTeamStudyMaterialMsg.setOnClickListener(this);
        mTxtStudyMaterialCount = (TextView) findView(R.id.txt_studymaterial_count);//课件数量
        mLayoutHaveFile = (LinearLayout) findView(R.id.ll_have_file);
        mLayoutNoFile = (LinearLayout) findView(R.id.ll_no_file);

        //群作业
        mLayoutHaveHomework = (LinearLayout) findView(R.id.ll_have_homework);
        mLayoutNoHomework = (LinearLayout) findView(R.id.ll_no_homework);
        mTvHomeworkCount = (TextView) findView(R.id.txt_homework_count);//作业数量
    }

    /**
     * Labels are reversed relative to the builder method names: the positive button shows "cancel"
     * and only records the click, while the negative button shows the confirm-delete text and is
     * the only path to clearMsgRecord.
     */
    private void showClearMsgRecordDialog() {
        new NormalDialog.Builder().setMessage(getString(R.string.tips_delete_msg_record))
                .setNegativeText(getString(R.string.ensure_delete_msg_record))
                .setPositiveText(getString(R.string.cancel))
                .setPositiveTextColor(getResources().getColor(R.color.attach_c_afb4bc))
                .setPositiveClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        TrackEventHelper.trackOnClick(view);
                        VdsAgent.onClick(this, view);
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
                        clearMsgRecord();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(this)
                .show();
    }

    /**
     * Clears the stored chat history for this group session, then notifies MessageListPanelHelper
     * with the same teamId so any open message list for the group can drop what it is showing.
     */
    private void clearMsgRecord() {
        NIMClient.getService(MsgService.class).clearChattingHistory(teamId, SessionTypeEnum.Team);
        MessageListPanelHelper.getInstance().notifyClearMessages(teamId);
    }

    /**
     * team is null when the caller passed none, and isTop defaults to false when the extra is
     * absent.
     */
    private void parseIntentData() {
        team = (Team) getIntent().getSerializableExtra(EXTRA_TEAM);
        teamId = getIntent().getStringExtra(EXTRA_ID);
        isTop = getIntent().getBooleanExtra(EXTRA_IS_TOP, false);
    }

    //获取群信息 群成员
    private void loadTeamInfo() {
        // Three sources are tried in order: the Intent's Team, the provider cache, then a network
        // fetch. With a supplied Team and isTop true, the switch is checked directly and no
        // recent-contact query runs; with isTop false, one delayed query syncs the switch. The
        // early return skips the final requestMessages so the query is not posted twice.
        if (team != null) {
            updateTeamInfo(team);
            if (isTop) {
                mSwTeamToTopBtn.setChecked(true);
            } else {
                requestMessages(true, false);
            }
            return;
        } else {
            Team t = NimUIKit.getTeamProvider().getTeamById(teamId);
            if (t != null) {
                updateTeamInfo(t);
            } else {
                // The fetch is asynchronous, so the requestMessages call below is posted without
                // waiting for it; a failed fetch or a null result closes the screen through
                // onGetTeamInfoFailed.
                NimUIKit.getTeamProvider().fetchTeamById(teamId, new SimpleCallback<Team>() {
                    @Override
                    public void onResult(boolean success, Team team, int code) {
                        if (success && team != null) {
                            updateTeamInfo(team);
                        } else {
                            onGetTeamInfoFailed();
                        }
                    }
                });
            }
        }
        // Runs for both the cache and fetch paths, posting a 250 ms delayed read of the pin flag
        // that only updates the switch.
        requestMessages(true, false);

    }

    /**
     * Stores the given Team as the current one before checking it, so a null argument also clears
     * the field and closes the screen. Otherwise it fills the name, maps the notify type to the
     * mute switch, and formats the member count into a string resource.
     */
    private void updateTeamInfo(final Team t) {
        team = t;
        if (this.team == null) {
            Toast toast = Toast.makeText(this, getString(R.string.team_not_exist), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            finish();
            return;
        } else {
            //群创建者
            creator = team.getCreator();
            //是否是管理员
            boolean isManage = creator.equals(NimUIKit.getAccount());
            //群名称
            mTvTeamName.setText(team.getName());
            //群免打扰状态
            updateTeamNotifyText(team.getMessageNotifyType());
            //该群成员数量
            mTvTeamMemberCount.setText(getString(R.string.im_tv_team_member_team_info, team.getMemberCount()));
        }
    }

    /**
     * Uses the same "team not exist" toast as updateTeamInfo's null branch, then finishes the
     * activity.
     */
    private void onGetTeamInfoFailed() {
        Toast toast = Toast.makeText(this, getString(R.string.team_not_exist), Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
        finish();
    }

    /**
     * Dispatches on view id. The file and homework rows only navigate once handleMessage has
     * stored a count above zero, so taps made before the presenter responds, or when the count is
     * 0, do nothing.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case com.ixleria.android.cg.R.id.iv_back:
                finish();
                break;
            case R.id.layout_find_msg_record:
                SearchMessageActivity.start(TeamInfoActivity.this, teamId, SessionTypeEnum.Team);
                break;
            case R.id.layout_delete_msg_record:
                showClearMsgRecordDialog();
                break;
            case R.id.layout_team_homework_msg:
                //跳转作业列表
                if (teamHomework != null && teamHomework.getHomeworkCount() > 0) {
                    ImAllHomeworkListFragment.startImHomeworkFragment(this, teamId);
                }
                break;
            case R.id.layout_team_notice_msg:
                startImTeamNoticeFragment();
                break;
            // Opens the contact selector in team-member mode for this group: single choice, no
            // search box, and the selector stays open after an item is tapped; the result is tied
            // to request code 0x10.
            case R.id.layout_team_number_msg:
                ContactSelectActivity.Option sessionOption = new ContactSelectActivity.Option();
                sessionOption.title = "群成员";
                sessionOption.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                sessionOption.multi = false;
                sessionOption.teamId = this.teamId;
                sessionOption.searchVisible = false;
                sessionOption.itemOnclickIsFinish = false;
                sessionOption.maxSelectNum = 1;
                NimUIKit.startContactSelector(TeamInfoActivity.this, sessionOption, 0x10);
                break;
            case R.id.layout_team_studymaterial_msg:
                //跳转课件列表
                if (teamFile != null && teamFile.getFileCount() > 0) {
                    StudyMaterialFragment.goStudyMaterial(TeamInfoActivity.this, teamId);
                }
                break;
            case R.id.swbtn_team_not_disturb:
                //群消息免打扰
                setTeamMsgIsDisturb();
                break;
            // Unlike the initial sync, a tap passes isSettingTop true, so the delayed query
            // toggles the stored flag instead of just reading it.
            case R.id.swbtn_to_top:
                //聊天置顶
                requestMessages(true, true);
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    //跳转群通知列表
    public void startImTeamNoticeFragment() {
        ImTeamNoticeFragment.startImTeamNoticeFragment(this, teamId);
    }


    /**
     * Posts the work to the activity handler, delayed 250 ms when delay is true and run as soon as
     * possible otherwise, then queries all recent contacts asynchronously. Only the entry whose
     * contact id equals teamId is used; if there is no such entry, the switch and flags stay
     * unchanged.
     */
    private void requestMessages(boolean delay, final boolean isSettingTop) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable e) {
                                // Any code other than 200, or a null list, abandons the update
                                // silently, leaving the switch where it was.
                                if (code != 200 || recents == null) {
                                    return;
                                }

                                for (RecentContact r : recents) {
                                    if (r.getContactId().equals(teamId)) {
                                        // Toggle mode: for example, with flag 1L set, the flag is
                                        // removed, the switch unchecked and the main list
                                        // refreshed with 0L; with it unset, the flag is added, the
                                        // switch checked and the list refreshed with 1L.
                                        // updateRecent then saves the changed entry.
                                        if (isSettingTop) {
                                            //聊天是否置顶
                                            boolean isTop = RecentContactUtils.isFlagged(r, 1L);
                                            if (isTop) {
                                                RecentContactUtils.removeFlag(r, 1L);
                                                mSwTeamToTopBtn.setChecked(false);
                                                IMMainManager.refreshRecentConnects(r.getContactId(), 0L);
                                            } else {//置顶
                                                RecentContactUtils.addFlag(r, 1L);
                                                mSwTeamToTopBtn.setChecked(true);
                                                IMMainManager.refreshRecentConnects(r.getContactId(), 1L);
                                            }
                                            NIMClient.getService(MsgService.class).updateRecent(r);
                                        } else {
                                            // Read-only mode: the switch simply mirrors whether
                                            // flag 1L is set on the entry.
                                            boolean isTop = RecentContactUtils.isFlagged(r, 1L);
                                            if (isTop) {
                                                mSwTeamToTopBtn.setChecked(true);
                                            } else {
                                                mSwTeamToTopBtn.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        }, delay ? 250 : 0);
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        switch (buttonView.getId()) {
            // Only the mute switch is handled. Checked maps to Mute and unchecked to All, and the
            // new value is sent straight to TeamService.
            case R.id.swbtn_team_not_disturb:
                //免打扰
                TeamMessageNotifyTypeEnum notifyType = isChecked ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
                XLog.error(TAG, "button的状态是:" + mSwTeamNotDisturbBtn.isChecked());
                XLog.error(TAG, "免打扰被设置为:" + notifyType.getValue());
                NIMClient.getService(TeamService.class).muteTeam(teamId, notifyType).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        XLog.error(TAG, "免打扰设置成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        // The listener is removed while the switch is flipped back and then
                        // restored, so the revert does not come back here and send a second mute
                        // request.
                        mSwTeamNotDisturbBtn.setOnCheckedChangeListener(null);
                        mSwTeamNotDisturbBtn.setChecked(!mSwTeamNotDisturbBtn.isChecked());
                        mSwTeamNotDisturbBtn.setOnCheckedChangeListener(TeamInfoActivity.this);
                        XLog.error(TAG, "免打扰设置失败,code:" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        // Same revert as onFailed, this time for an exception thrown by the
                        // request.
                        mSwTeamNotDisturbBtn.setOnCheckedChangeListener(null);
                        mSwTeamNotDisturbBtn.setChecked(!mSwTeamNotDisturbBtn.isChecked());
                        mSwTeamNotDisturbBtn.setOnCheckedChangeListener(TeamInfoActivity.this);
                        XLog.error(TAG, "免打扰设置异常" + exception.getMessage());
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 设置群免打扰
     */
    private void setTeamMsgIsDisturb() {
        //群通知消息类型
        TeamMessageNotifyTypeEnum notifyType = mSwTeamNotDisturbBtn.isChecked() ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
        XLog.error(TAG, "button的状态是:" + mSwTeamNotDisturbBtn.isChecked());
        XLog.error(TAG, "免打扰被设置为:" + notifyType.getValue());
        // Derives the notify type from the switch's current checked state, checked meaning Mute
        // and unchecked meaning All, and flips the switch back if the request fails or throws.
        // Unlike onCheckedChanged, the listener stays attached during that revert.
        NIMClient.getService(TeamService.class).muteTeam(teamId, notifyType).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                XLog.error(TAG, "免打扰设置成功");
            }

            @Override
            public void onFailed(int code) {
                mSwTeamNotDisturbBtn.setChecked(!mSwTeamNotDisturbBtn.isChecked());
                XLog.error(TAG, "免打扰设置失败,code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                mSwTeamNotDisturbBtn.setChecked(!mSwTeamNotDisturbBtn.isChecked());
                XLog.error(TAG, "免打扰设置异常" + exception.getMessage());
            }
        });
    }

    /**
     * Both All and Manager show the switch off, and only Mute shows it on; any other value leaves
     * the switch as it was.
     */
    private void updateTeamNotifyText(TeamMessageNotifyTypeEnum notifyType) {
        if (notifyType == TeamMessageNotifyTypeEnum.All) {
            mSwTeamNotDisturbBtn.setChecked(false);
        } else if (notifyType == TeamMessageNotifyTypeEnum.Manager) {
            mSwTeamNotDisturbBtn.setChecked(false);
        } else if (notifyType == TeamMessageNotifyTypeEnum.Mute) {
            mSwTeamNotDisturbBtn.setChecked(true);
        }
    }

    /**
     * ********* 群公告、课件、作业相关 ***********
     */

    TeamInfoResponse.TeamNotice teamNotice;
    /**
     * Set only by handleMessage and null until the presenter responds; onClick reads teamFile and
     * teamHomework to decide whether their rows navigate.
     */
    TeamInfoResponse.TeamFile teamFile;
    TeamInfoResponse.TeamHomework teamHomework;

    /**
     * Each of the three sections shows exactly one of its two layouts. The notice needs non-empty
     * latest content; files and homework need a count above zero, for example a file count of 3
     * shows "3份". Each setVisibility call is paired with a VdsAgent call that reports the same
     * visibility.
     */
    private void setTeamInfo() {
        //群公告
        if (teamNotice == null || TextUtils.isEmpty(teamNotice.getLatestNoticeContent())) {//无群公告
            mLayoutTeamNoticeMsgNull.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLayoutTeamNoticeMsgNull, View.VISIBLE);
            mLayoutTeamNoticeMsg.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLayoutTeamNoticeMsg, View.GONE);
        } else {//有群公告
            mLayoutTeamNoticeMsgNull.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLayoutTeamNoticeMsgNull, View.GONE);
            mLayoutTeamNoticeMsg.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLayoutTeamNoticeMsg, View.VISIBLE);
            mTxtNotifyContent.setText(teamNotice.getLatestNoticeContent());
        }

        //课件
        if (teamFile != null && teamFile.getFileCount() > 0) {//有课件
            mLayoutHaveFile.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLayoutHaveFile, View.VISIBLE);
            mLayoutNoFile.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLayoutNoFile, View.GONE);
            mTxtStudyMaterialCount.setText(teamFile.getFileCount() + "份");
        } else {//无课件
            mLayoutHaveFile.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLayoutHaveFile, View.GONE);
            mLayoutNoFile.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLayoutNoFile, View.VISIBLE);
        }

        //作业
        if (teamHomework != null && teamHomework.getHomeworkCount() > 0) {//有作业
            mLayoutHaveHomework.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLayoutHaveHomework, View.VISIBLE);
            mLayoutNoHomework.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLayoutNoHomework, View.GONE);
            mTvHomeworkCount.setText(teamHomework.getHomeworkCount() + "份");
        } else {//无作业
            mLayoutHaveHomework.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mLayoutHaveHomework, View.GONE);
            mLayoutNoHomework.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLayoutNoHomework, View.VISIBLE);
        }
    }

    /**
     * Returns the activity itself as the Context the presenter works with.
     */
    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Loading indicators and network-failure messages from the presenter are ignored on this
     * screen.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void loadNetFail(String msg) {
    }

    /**
     * Only message 60005 is handled. The TeamInfoResponse in msg.obj is unpacked into the three
     * fields and the sections are redrawn.
     */
    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            case 60005:
                //获取群信息公告、课件、作业
                TeamInfoResponse response = (TeamInfoResponse) msg.obj;
                // A response without a body returns early, leaving any earlier notice, file and
                // homework values and their layouts untouched.
                if (response.getObj() == null) {
                    return;
                }
                teamNotice = response.getObj().getTeamNotice(); //群公告
                teamFile = response.getObj().getTeamFile();     //群课件
                teamHomework = response.getObj().getTeamHomework();//群作业

                setTeamInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Presenter toasts go through the application-wide helper rather than this activity's Toast
     * calls.
     */
    @Override
    public void toast(String msg) {
        BaseApplication.toast(msg);
    }

    /**
     * Detaching stops the presenter from calling back into the destroyed activity; nulling the
     * field keeps a second onDestroy pass from detaching again.
     */
    @Override
    protected void onDestroy() {
        if (presenter != null) {
            //退出将通信接口置空
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }

    /**
     * Reports the key press to the NBS instrumentation and then keeps the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The restart, resume, start and stop overrides wrap the super call with NBS state reporting
     * and change no screen state.
     */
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
