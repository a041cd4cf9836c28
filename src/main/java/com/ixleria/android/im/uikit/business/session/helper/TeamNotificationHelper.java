/*
 * Builds the display line for a team notification from its attachment type. Each affected account
 * is turned into its team display name through TeamHelper.
 */
package com.ixleria.android.im.uikit.business.session.helper;

import com.ixleria.android.im.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.MuteMemberAttachment;

import java.util.List;

/**
 * 群通知消息的文字
 */
public class TeamNotificationHelper {

    public static String getTeamNotificationText(String tid, String fromAccount, NotificationAttachment attachment) {
        // Each case casts the attachment to the class its type carries; any type not listed gets
        // the generic label.
        switch (attachment.getType()) {
            case InviteMember:
            case PassTeamApply:
                return names(tid, ((MemberChangeAttachment) attachment).getTargets()) + " 加入了群";
            case KickMember:
                return names(tid, ((MemberChangeAttachment) attachment).getTargets()) + " 被移出了群";
            case LeaveTeam:
                // Leaving has no target list, so the sender's account is the one named.
                return TeamHelper.getTeamMemberDisplayName(tid, fromAccount) + " 离开了群";
            case MuteTeamMember:
                MuteMemberAttachment mute = (MuteMemberAttachment) attachment;
                return names(tid, mute.getTargets()) + (mute.isMute() ? " 被禁言" : " 被解除禁言");
            default:
                return "[群通知]";
        }
    }

    private static String names(String tid, List<String> accounts) {
        StringBuilder sb = new StringBuilder();
        // Names are joined with "、". For example, targets a and b shown as Li and Wang give
        // "Li、Wang", and an empty target list gives an empty string before the suffix.
        for (String account : accounts) {
            sb.append(sb.length() > 0 ? "、" : "").append(TeamHelper.getTeamMemberDisplayName(tid, account));
        }
        return sb.toString();
    }
}
