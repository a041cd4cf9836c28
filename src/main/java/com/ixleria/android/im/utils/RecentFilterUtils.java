/*
 * Decides whether a recent-contact entry should be left out of the conversation list, where true
 * means leave out. It uses the same attachment rules as message filtering but has no session-type
 * check and no managers-only switch. It also drops leave-team and undefined member-change notices,
 * and it leaves out a null contact instead of keeping it.
 */
package com.ixleria.android.im.utils;

import com.ixleria.android.im.session.extension.HomeWorkSubmitAttachment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;

import java.util.List;

public class RecentFilterUtils {

    /**
     * 判断此最近会话是否被过滤
     *
     * @param contact
     * if(contact == null) return true; 会话为空
     * if(contact.getAttachment() instanceof HomeWorkSubmitAttachment) 提交作业
     * if(contact.getAttachment() instanceof MemberChangeAttachment) 邀请成员 || 通过入群申请 || 退群 || 未定义
     * if(contact.getAttachment() instanceof MuteMemberAttachment) 禁言的不是自己
     *
     * @return
     */
    public static boolean filterRecent(RecentContact contact) {
        if (contact == null ) return true;
        //如果是 作业提交 系统消息
        if (contact.getAttachment() != null && contact.getAttachment() instanceof HomeWorkSubmitAttachment) {
            return true;
        }
        // Any member-change type other than these four keeps the entry in the list.
        if (contact.getAttachment() instanceof MemberChangeAttachment) {

            NotificationType type = ((MemberChangeAttachment) contact.getAttachment()).getType();
            if (type == NotificationType.InviteMember || type == NotificationType.PassTeamApply || type == NotificationType.LeaveTeam || type == NotificationType.undefined) {
                return true;
            }
        }
        // The entry is dropped only when the attachment is a mute notice whose targets do not
        // include the current account.
        if (contact.getAttachment() instanceof MuteMemberAttachment) {
            NotificationType type = ((MuteMemberAttachment) contact.getAttachment()).getType();
            if (type == NotificationType.MuteTeamMember) {
                List<String> list = ((MuteMemberAttachment) contact.getAttachment()).getTargets();
                boolean isMute = isMeMute(list);
                if (!isMute) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same membership check as in MessageFilterUtils: true only if the current account is among
     * the targets.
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
