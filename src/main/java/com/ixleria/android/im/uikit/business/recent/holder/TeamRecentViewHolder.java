/*
 * Builds team row summaries on top of descOfMsg. For a message sent by another account it adds the
 * sender's team display name and, for notice, study-material or homework attachments, the
 * attachment's title or file name. It then marks the row with an @ alert or the unread count.
 * Messages sent by the current account, or with no sender, keep the plain digest and get no prefix
 * or marker.
 */
package com.ixleria.android.im.uikit.business.recent.holder;

import android.text.TextUtils;

import com.ixleria.android.im.session.extension.HomeWorkAttachment;
import com.ixleria.android.im.session.extension.NoticeAttachment;
import com.ixleria.android.im.session.extension.StudyMaterialAttachment;
import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.business.recent.TeamMemberAitHelper;
import com.ixleria.android.im.uikit.business.recent.TeamMemberFileHelper;
import com.ixleria.android.im.uikit.business.recent.TeamMemberHomeworkHelper;
import com.ixleria.android.im.uikit.business.recent.TeamMemberNoticeHelper;
import com.ixleria.android.im.uikit.business.team.helper.TeamHelper;
import com.ixleria.android.im.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.ixleria.android.im.utils.RecentFilterUtils;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * 群聊最近联系人列表项ViewHolder
 */
public class TeamRecentViewHolder extends CommonRecentViewHolder {

    public TeamRecentViewHolder(BaseQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getContent(RecentContact recent) {
        String content = descOfMsg(recent);

        String fromNick = recent.getFromAccount();

        // Messages the current account sent are shown without a name or unread marker.
        if (!TextUtils.isEmpty(fromNick) && !fromNick.equals(NimUIKit.getAccount())) {
            if(RecentFilterUtils.filterRecent(recent)){
                // A filtered recent shows an empty summary, with no prefix and no marker.
                return "";
            }

            String nick = getTeamUserDisplayName(recent.getContactId(), fromNick);

            //消息类型  提醒、学习资料、作业
            if (recent.getMsgType() == MsgTypeEnum.custom) {
                if (recent.getAttachment() instanceof NoticeAttachment) {
                    String title = ((NoticeAttachment) recent.getAttachment()).getImMessageContent().getNoticeTitle();
                    // The digest comes before the title, so a notice row reads "nick: " + digest +
                    // title.
                    content = nick + ": " + content + title;
                } else if (recent.getAttachment() instanceof StudyMaterialAttachment) {
                    String name = ((StudyMaterialAttachment) recent.getAttachment()).getImMessageContent().fileName;
                    content = nick + ": " + content + name;
                }else if (recent.getAttachment() instanceof HomeWorkAttachment) {
                    String title = ((HomeWorkAttachment) recent.getAttachment()).getImMessageContent().getTitle();
                    content = nick + ": " + content + title;
                } else {
                    content = nick + ": " + content;
                }
            } else if (recent.getMsgType() != MsgTypeEnum.notification) {
                content = nick + ": " + content;
            }

            //艾特提醒，否则显示未读条数
            if (TeamMemberAitHelper.hasAitExtension(recent)) {
                content = buildSpecialAitContent(recent, content);
            } else if (recent.getUnreadCount() != 0) {
                content = "[" + recent.getUnreadCount() + "条]"+ content;
            }
        }

        return content;
    }

    /**
     * Rendering a row with no unread messages clears the contact's @ marker and leaves content
     * unchanged. Otherwise getAitAlertString decorates the content.
     */
    private String buildSpecialAitContent(RecentContact recent, String content) {
        if (recent.getUnreadCount() == 0) {
            TeamMemberAitHelper.clearRecentContactAited(recent);
        } else {
            content = TeamMemberAitHelper.getAitAlertString(content);
        }
        return content;
    }

    /**
     * Follows the same pattern as the @ case. With zero unread it clears the study-material
     * marker, and otherwise it prefixes "[学习资料]" and the stored file name before styling the text.
     */
    private String buildSpecialFileContent(RecentContact recent, String content) {
        if (recent.getUnreadCount() == 0) {
            TeamMemberFileHelper.clearRecentContactTeamFile(recent);
        } else {
            content = TeamMemberFileHelper.getTeamFileAlertString("[学习资料]"+TeamMemberFileHelper.getFileName(recent)+ content);
        }
        return content;
    }

    private String buildSpecialNoticeContent(RecentContact recent, String content) {
        if (recent.getUnreadCount() == 0) {
            TeamMemberNoticeHelper.clearRecentContactNoticeed(recent);
        } else {
            // The helper adds its own tag in front of this text, which already starts with "[群公告]"
            // and the last stored notice title.
            content = TeamMemberNoticeHelper.getNoticeAlertString("[群公告]"+TeamMemberNoticeHelper.getNotice(recent)+ content);
        }
        return content;
    }

    /**
     * With zero unread it clears the homework marker, and otherwise it prefixes "[作业]" and the
     * stored homework text.
     */
    private String buildSpecialHomeworkContent(RecentContact recent, String content) {
        if (recent.getUnreadCount() == 0) {
            TeamMemberHomeworkHelper.clearRecentContactHomework(recent);
        } else {
            content = TeamMemberHomeworkHelper.getHomeworkAlertString("[作业]"+TeamMemberHomeworkHelper.getHomework(recent)+ content);
        }
        return content;
    }

    private String getTeamUserDisplayName(String tid, String account){
        return TeamHelper.getTeamMemberDisplayName(tid,account);
    }
}
