/*
 * Decides whether a message should be hidden from a chat view, where true means hide. Only team
 * sessions are ever hidden: some attachment notices are dropped first, and then, while the static
 * isJustLookManager switch is on, messages from ordinary members are dropped as well. isMeMute
 * serves the mute case by checking whether the current account is among the targets.
 */
package com.ixleria.android.im.utils;

import com.ixleria.android.im.session.extension.HomeWorkSubmitAttachment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class MessageFilterUtils {

    /**
     * Process-wide switch shared by every caller of filterData; changing it changes filtering for
     * all team sessions at once, with no synchronization.
     */
    public static boolean isJustLookManager = false;//默认没有开启
    /**
     * 判断此条消息是否被过滤
     *
     * @param message
     * if(message == null) return false; 消息为空
     * if(message.getSessionType() == SessionTypeEnum.Team) 群聊
     * if(message.getAttachment() instanceof HomeWorkSubmitAttachment) 提交作业
     * if(message.getAttachment() instanceof MemberChangeAttachment) 邀请成员 || 通过入群申请
     * if(message.getAttachment() instanceof MuteMemberAttachment) 禁言的不是自己
     * if(isJustLookManager) 只看老师：非管理员且不是自己的消息
     *
     * @return
     */
    public static boolean filterData(IMMessage message) {
        if (message == null) return false;

        // Non-team sessions skip every check and fall through to false, so they are never hidden.
        if (message.getSessionType() == SessionTypeEnum.Team) {
            if (message.getAttachment() != null) {
                //如果是 作业提交 系统消息
                if (message.getAttachment() instanceof HomeWorkSubmitAttachment) {
                    return true;
                }
                if (message.getAttachment() instanceof MemberChangeAttachment) {
                    NotificationType type = ((MemberChangeAttachment) message.getAttachment()).getType();
                    if (type == NotificationType.InviteMember || type == NotificationType.PassTeamApply) {
                        return true;
                    }
                }
                // A mute notice is hidden unless it concerns the current account. With targets [A,
                // B] and current account C the notice is hidden; with current account A it stays,
                // subject to the manager check below.
                if (message.getAttachment() instanceof MuteMemberAttachment) {
                    NotificationType type = ((MuteMemberAttachment) message.getAttachment()).getType();
                    if (type == NotificationType.MuteTeamMember) {
                        List<String> list = ((MuteMemberAttachment) message.getAttachment()).getTargets();
                        boolean isMute = isMeMute(list);
                        if (!isMute) {
                            return true;
                        }
                    }
                }
            }

            // Runs for every team message that no attachment rule hid, including other notices. A
            // sender with no team member record counts as a non-manager and is hidden too; the
            // current account's own messages always stay.
            if (isJustLookManager) {//只看老师

                TeamMember teamMember = NimUIKit.getTeamProvider().getTeamMember(message.getSessionId(), message.getFromAccount());
                if ((teamMember == null || !TeamHelper.isManager(teamMember)) && !message.getFromAccount().equals(NimUIKit.getAccount())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True only when the current account appears in the list; an empty list gives false.
     */
    private static boolean isMeMute(List<String> list){
        for(String memberAccount : list){
            if(memberAccount.equals(NimUIKit.getAccount())){
                return true;
            }
        }
        return false;
    }
}
