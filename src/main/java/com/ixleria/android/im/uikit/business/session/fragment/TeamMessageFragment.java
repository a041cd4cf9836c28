package com.ixleria.android.im.uikit.business.session.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.R;
import com.ixleria.android.event.Message2;
import com.ixleria.android.event.MvpView;
import com.ixleria.android.im.expand.homework.ui.ImAllHomeworkListFragment;
import com.ixleria.android.im.expand.notice.model.ImTeamNoticeModel;
import com.ixleria.android.im.expand.notice.model.ImUnreadTeamNoticeResponse;
import com.ixleria.android.im.expand.notice.presenter.ImTeamNoticePresenter;
import com.ixleria.android.im.expand.notice.presenter.ImTeamNoticePresenterImpl;
import com.ixleria.android.im.expand.notice.ui.IMTeamAnnouncementDialog;
import com.ixleria.android.im.expand.notice.ui.ImTeamNoticeDetailFragment;
import com.ixleria.android.im.expand.notice.ui.ImTeamNoticeFragment;
import com.ixleria.android.im.expand.studymaterial.fragment.StudyMaterialFragment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.business.contact.core.provider.TeamMemberDataProvider;
import com.ixleria.android.im.uikit.business.team.helper.TeamHelper;
import com.ixleria.android.im.utils.MessageFilterUtils;
import com.ixleria.android.utils.AppUtils;
import com.ixleria.android.utils.rx.RxBus;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamAllMuteModeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.TrackEventHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * 群聊界面
 */
@NBSInstrumented
public class TeamMessageFragment extends MessageFragment implements View.OnClickListener, MvpView {
    private Team team;
    private TextView toolsTeacher;
    private Drawable drawableTeacher;
    private Drawable drawableWhole;

    private ImTeamNoticePresenter imTeamNoticePresenter;


    protected CompositeDisposable mComDisposable;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inintView();
        initPreseter();
    }

    private void inintView() {
        View topToolsLayout = findView(R.id.ll_top_tools_layout);
        topToolsLayout.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(topToolsLayout, View.VISIBLE);
        View ll_message_layout = findView(R.id.ll_message_layout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The message list starts 47dp down, leaving room for the tool bar that was just made
        // visible over it.
        layoutParams.setMargins(0, AppUtils.dpToPx(47.0F), 0, 0);
        ll_message_layout.setLayoutParams(layoutParams);
        toolsTeacher = findView(R.id.tv_im_top_tools_teacher);
        findView(R.id.fl_im_top_tools_teacher).setOnClickListener(this);
        findView(R.id.ll_im_top_tools_announcement).setOnClickListener(this);
        findView(R.id.fl_im_top_tools_learning_materials).setOnClickListener(this);
        findView(R.id.ll_im_top_tools_homework).setOnClickListener(this);
        drawableTeacher = getResources().getDrawable(R.drawable.im_top_tools_icon_teacher);
        drawableWhole = getResources().getDrawable(R.drawable.im_top_tools_icon_teacher_checked);
        /// 这一步必须要做,否则不会显示.
        drawableTeacher.setBounds(0, 0, drawableTeacher.getMinimumWidth(), drawableTeacher.getMinimumHeight());
        drawableWhole.setBounds(0, 0, drawableWhole.getMinimumWidth(), drawableWhole.getMinimumHeight());
        // setCompoundDrawables uses the drawables' own bounds, which is why both were given bounds
        // above. The WithIntrinsicBounds variant would not need them.
        toolsTeacher.setCompoundDrawables(drawableTeacher, null, null, null);
        toolsTeacher.setText("只看老师");
        // A newly shown team screen always starts in "show all" mode, whatever an earlier screen
        // left in the shared flag.
        MessageFilterUtils.isJustLookManager = false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The bus subscription is made before super.onCreate runs, so it already exists when the
        // base fragment sets up. Events that arrive before a team is set are dropped by the null
        // check in the consumer.
        subscriptionRxBus();
        super.onCreate(savedInstanceState);
    }

    private void initPreseter() {
        imTeamNoticePresenter = new ImTeamNoticePresenterImpl();
        imTeamNoticePresenter.attachView(this);
        // sessionId is filled from the "account" argument on first use. The assignment inside the
        // ternary stores it, so later calls reuse the stored value.
        imTeamNoticePresenter.getUnreadNotice(sessionId == null ? sessionId = getArguments().getString("account") : sessionId);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        TrackEventHelper.trackOnClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.fl_im_top_tools_teacher:
                // isJustLookManager is a class-wide flag read by MessageFilterUtils, not per
                // instance. For that reason inintView and onDestroy reset it to false.
                MessageFilterUtils.isJustLookManager = !MessageFilterUtils.isJustLookManager;
                if (MessageFilterUtils.isJustLookManager) {
                    toolsTeacher.setCompoundDrawables(drawableWhole, null, null, null);
                    toolsTeacher.setTextColor(getResources().getColor(R.color.green2));
                    if (messageListPanel != null) {
                        if (messageListPanel.incomingMsgPrompt != null)
                            messageListPanel.incomingMsgPrompt.changeJustLookManagerStatus(View.GONE);
                        if (messageListPanel.unReadMsgPrompt != null)
                            messageListPanel.unReadMsgPrompt.changeJustLookManagerStatus(View.GONE);
                    }
                } else {
                    toolsTeacher.setCompoundDrawables(drawableTeacher, null, null, null);
                    toolsTeacher.setTextColor(getResources().getColor(R.color.c_2E2C3C));
                    if (messageListPanel != null) {
                        if (messageListPanel.incomingMsgPrompt != null)
                            messageListPanel.incomingMsgPrompt.changeJustLookManagerStatus(View.VISIBLE);
                        if (messageListPanel.unReadMsgPrompt != null)
                            messageListPanel.unReadMsgPrompt.changeJustLookManagerStatus(View.VISIBLE);
                    }
                }
                // Team members are reloaded whenever the filter is toggled. The list is redrawn
                // only if loading succeeded and the panel still exists.
                TeamMemberDataProvider.loadTeamMemberDataAsync(sessionId == null ? sessionId = getArguments().getString("account") : sessionId, new TeamMemberDataProvider.LoadTeamMemberCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result && messageListPanel != null) {
                            messageListPanel.refreshMessageList();
                        }
                    }
                });
                break;
            case R.id.ll_im_top_tools_homework:
                // All three tool entries share this guard: users outside the team get a toast
                // instead of navigation. A dismissed team gets its own message.
                if (getContext() != null && !isInTeam()) {
                    if (TeamHelper.isTeamDismiss(team)) {
                        BaseApplication.toast(R.string.team_is_dismiss_tips);
                    } else {
                        BaseApplication.toast(R.string.im_team_to_announcement_not_allow);
                    }
                    // Every return path must call onClickEventExit to match the onClickEventEnter
                    // at the top of the method.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ImAllHomeworkListFragment.startImHomeworkFragment(getContext(), sessionId == null ? sessionId = getArguments().getString("account") : sessionId);
                break;
            case R.id.ll_im_top_tools_announcement:
                if (getContext() != null && !isInTeam()) {
                    if (TeamHelper.isTeamDismiss(team)) {
                        BaseApplication.toast(R.string.team_is_dismiss_tips);
                    } else {
                        BaseApplication.toast(R.string.im_team_to_announcement_not_allow);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                startImTeamNoticeFragment();
                break;
            case R.id.fl_im_top_tools_learning_materials:
                if (getContext() != null && !isInTeam()) {
                    if (TeamHelper.isTeamDismiss(team)) {
                        BaseApplication.toast(R.string.team_is_dismiss_tips);
                    } else {
                        BaseApplication.toast(R.string.im_team_to_study_material_not_allow);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                StudyMaterialFragment.goStudyMaterial(getContext(), sessionId == null ? sessionId = getArguments().getString("account") : sessionId);
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public boolean isAllowSendMessage(final IMMessage message) {
        // The team is looked up lazily by sessionId and cached in the field. It stays null, and
        // sending is refused, while the provider does not know it.
        if (team == null) {
            team = NimUIKit.getTeamProvider().getTeamById(sessionId);
        }
        if (team == null || !team.isMyTeam()) {
            if (TeamHelper.isTeamDismiss(team)) {
                BaseApplication.toast(R.string.team_send_message_not_allow_by_dismiss);
            } else {
                BaseApplication.toast(R.string.team_send_message_not_allow);
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * Returns true only for a team the provider knows and that the current user belongs to. The
     * lookup is cached the same way as in isAllowSendMessage.
     */
    public boolean isInTeam() {
        if (team == null) {
            team = NimUIKit.getTeamProvider().getTeamById(sessionId);
        }
        return team != null && team.isMyTeam();
    }

    /**
     * 设置禁言状态
     *
     * @param team
     */
    public void setTeam(Team team) {
        this.team = team;
        if (team != null) {
            // The member can be null, for example when the user is not in the team. In that case
            // the individual-mute check is skipped.
            TeamMember member = NimUIKit.getTeamProvider().getTeamMember(team.getId(), NimUIKit.getAccount());
            if (member != null && TeamHelper.isMute(member)) {
                inputPanel.setMute(true, false);
            }
            // 在群组全体禁言的情况，只允许管理员与个人解禁的成员发言
            if (team.getMuteMode() == TeamAllMuteModeEnum.MuteNormal || team.getMuteMode() == TeamAllMuteModeEnum.MuteALL) {
                if (TeamHelper.isManager(NimUIKit.getTeamProvider().getTeamMember(team.getId(), NimUIKit.getAccount()))
                        && member != null && !TeamHelper.isMute(member)) {
                    inputPanel.setMute(false, true);
                } else {
                    inputPanel.setMute(true, true);
                }

            }
        }
    }

    void subscriptionRxBus() {
        // This catch covers only building the chain. Exceptions raised later, inside the consumer,
        // do not pass through it.
        try {
            RxBus.getInstance()
                    .observe(Message.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Consumer<Disposable>() {
                        @Override
                        public void accept(@NonNull Disposable disposable) throws Exception {
                            // Every subscription is recorded here so that unSubscribe in onDestroy
                            // can end it. Without this, the consumer would keep touching
                            // inputPanel after the fragment is gone.
                            addSubscrebe(disposable);
                        }
                    })
                    .subscribe(new Consumer<Message>() {
                        @Override
                        public void accept(@NonNull Message message) {
                            // Mute events mean nothing until setTeam or a lookup has supplied a
                            // team, so they are ignored until then.
                            if (team == null) {
                                return;
                            }
                            TeamMember member = NimUIKit.getTeamProvider().getTeamMember(team.getId(), NimUIKit.getAccount());
                            switch (message.what) {
                                // All-mute rule: only a manager who is not individually muted may
                                // speak. Everyone else is muted with the second flag set to true.
                                case 10057:

                                    // 在群组全体禁言的情况，只允许管理员与个人解禁的成员发言
                                    if (TeamHelper.isManager(NimUIKit.getTeamProvider().getTeamMember(team.getId(), NimUIKit.getAccount()))
                                            && member != null && !TeamHelper.isMute(member)) {
                                        inputPanel.setMute(false, true);
                                    } else {
                                        inputPanel.setMute(true, true);
                                    }

                                    break;

                                case 10058:
                                    // This case only ever unmutes, and only a member who has no
                                    // personal mute. Otherwise the input state is left unchanged.
                                    if (member != null && !TeamHelper.isMute(member)) {
                                        inputPanel.setMute(false, true);
                                    }
                                    break;
                                case 10059:
                                    // This case always mutes. The second flag is true only while
                                    // the team is in MuteNormal or MuteALL mode.
                                    if (team != null
                                            && (team.getMuteMode() == TeamAllMuteModeEnum.MuteNormal
                                            || team.getMuteMode() == TeamAllMuteModeEnum.MuteALL)) {
                                        inputPanel.setMute(true, true);
                                    } else {
                                        inputPanel.setMute(true, false);
                                    }
                                    break;
                                case 10060:
                                    // 管理员取消成员禁言
                                    if (member != null && team != null) {
                                        // With all-mute cancelled, the user's own mute status
                                        // decides. Under all-mute, only managers are unmuted and
                                        // everyone else stays muted.
                                        if (team.getMuteMode() == TeamAllMuteModeEnum.Cancel) {
                                            // 全体都解禁
                                            if (!TeamHelper.isMute(member)) {
                                                inputPanel.setMute(false, true);
                                            }
                                        } else {
                                            // 只允许管理员解禁个人
                                            if (team.getMuteMode() != TeamAllMuteModeEnum.Cancel) {
                                                if (TeamHelper.isManager(NimUIKit.getTeamProvider().getTeamMember(team.getId(), NimUIKit.getAccount()))) {
                                                    inputPanel.setMute(false, true);
                                                } else {
                                                    inputPanel.setMute(true, true);
                                                }
                                            }
                                        }
                                    }
                                    break;
                            }
                        }
                    });
        } catch (Exception e) {

        }
    }

    /**
     * This view shows no loading state, so both callbacks stay empty.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void toast(String msg) {
        BaseApplication.toast(msg);
    }

    @Override
    public void handleMessage(Message2 msg) {
        switch (msg.what) {
            // For this code the payload is cast to ImUnreadTeamNoticeResponse. Any other code is
            // ignored.
            case 60002:
                showImTeamNoticeDialog(((ImUnreadTeamNoticeResponse) msg.obj));
                break;
        }
    }


    /**
     * 展示未读公告消息
     *
     * @param respons
     */
    public void showImTeamNoticeDialog(ImUnreadTeamNoticeResponse respons) {
        // The dialog appears only when the response carries an unread notice with a non-zero type.
        // Any null in the chain means nothing is shown.
        if (respons == null || respons.getObj() == null || respons.getObj().getUnReadNotice() == null || respons.getObj().getUnReadNotice().getNoticeType() == 0)
            return;
        final ImTeamNoticeModel model = respons.getObj().getUnReadNotice();
        IMTeamAnnouncementDialog.Builder builder = new IMTeamAnnouncementDialog.Builder()
                .setNoticeType(model.getNoticeType())
                .setContent(model.getNoticeContent())
                .setTitle(model.getNoticeTitle())
                .setSubTitle(model.getPublisher(), model.getPublishDate())
                .setNoticeId(model.getNoticeId());
        // This uses the same lazy sessionId fallback, so the dialog's team id matches the other
        // entry points.
        IMTeamAnnouncementDialog announcementDialog = builder.setTid(sessionId == null ?
                sessionId = getArguments().getString("account") :
                sessionId)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        TrackEventHelper.trackOnClick(v);
                        VdsAgent.onClick(this, v);
                        startImTeamNoticeDetailFragment(model);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                }).build(getActivity());
        announcementDialog.show();
        VdsAgent.showDialog((Dialog) announcementDialog);
    }

    /**
     * 公告列表
     */
    public void startImTeamNoticeFragment() {
        ImTeamNoticeFragment.startImTeamNoticeFragment(getContext(), sessionId == null ? sessionId = getArguments().getString("account") : sessionId);
    }

    public void startImTeamNoticeDetailFragment(ImTeamNoticeModel model) {
        ImTeamNoticeDetailFragment.startImTeamNoticeDetailFragment(getContext(), model, sessionId == null ? sessionId = getArguments().getString("account") : sessionId);
    }

    @Override
    public void onDestroy() {
        // Bus events are stopped first, then the presenter is detached and cleared so that late
        // callbacks find no view.
        unSubscribe();
        if (imTeamNoticePresenter != null) {
            imTeamNoticePresenter.detachView();
            imTeamNoticePresenter = null;
        }
        super.onDestroy();
        // The shared filter flag is reset so the next team screen does not open in teacher-only
        // mode.
        MessageFilterUtils.isJustLookManager = false;
    }

    ///RxBus回收
    protected void addSubscrebe(Disposable disposable) {
        // The container is created on first use. Once disposed, it disposes any disposable added
        // to it later right away.
        if (mComDisposable == null) {
            mComDisposable = new CompositeDisposable();
        }
        mComDisposable.add(disposable);
    }

    protected void unSubscribe() {
        if (mComDisposable != null) {
            mComDisposable.dispose();
        }
    }
}
