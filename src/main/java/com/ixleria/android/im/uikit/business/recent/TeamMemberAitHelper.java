/*
 * Tracks whether a team session holds a mention of the current user. The flag is a Boolean under
 * the "ait" key of the recent contact's extension map. setRecentContactAited checks messages with
 * isAitMessage and, on the first match, sets the flag and saves the contact through the SDK.
 * hasAitExtension reads the flag, and clearRecentContactAited removes it and saves again.
 */
package com.ixleria.android.im.uikit.business.recent;

import com.ixleria.android.im.uikit.api.NimUIKit;
import com.ixleria.android.im.uikit.business.team.helper.TeamHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 群消息里“@我”的标记：文字消息含“@我的群昵称”即为 @ 我
 */
public class TeamMemberAitHelper {
    /**
     * One key shared by set, read and clear, so all three act on the same flag.
     */
    private static final String KEY_AIT = "ait";

    public static String getAitAlertString(String content) {
        // The marker is an HTML font tag, so it only shows in colour when the text goes through
        // Html.fromHtml. For example, content "hi" becomes the marker followed by "hi".
        String alertString = "<font color=\"" + "#ff7e96" + "\">[有人@你] </font>";
        return alertString + content;
    }

    public static boolean isAitMessage(IMMessage message) {
        // Only team text messages with content can count, and with no logged-in account nothing
        // counts.
        if (message == null || message.getSessionType() != SessionTypeEnum.Team || message.getMsgType() != MsgTypeEnum.text
                || message.getContent() == null || NimUIKit.getAccount() == null) {
            return false;
        }
        // The name is the current account's display name in this team. The match is a plain
        // substring search for "@" plus that name anywhere in the text.
        String name = TeamHelper.getTeamMemberDisplayName(message.getSessionId(), NimUIKit.getAccount());
        return message.getContent().contains("@" + name);
    }

    public static boolean hasAitExtension(RecentContact recent) {
        if (recent == null || recent.getSessionType() != SessionTypeEnum.Team) {
            return false;
        }
        Map<String, Object> extension = recent.getExtension();
        // Boolean.TRUE.equals makes a missing key or a non-Boolean value read as false.
        return extension != null && Boolean.TRUE.equals(extension.get(KEY_AIT));
    }

    public static void clearRecentContactAited(RecentContact recent) {
        if (recent == null || recent.getSessionType() != SessionTypeEnum.Team) {
            return;
        }
        Map<String, Object> extension = recent.getExtension();
        // With nothing to clear it returns early, so updateRecent is not called.
        if (extension == null || !extension.containsKey(KEY_AIT)) {
            return;
        }
        extension.remove(KEY_AIT);
        // The map is set back and written with updateRecent, so the SDK's copy of the contact
        // loses the flag too.
        recent.setExtension(extension);
        NIMClient.getService(MsgService.class).updateRecent(recent);
    }

    /** Marks the team contact as having an @ for me when any of the messages is one. */
    public static void setRecentContactAited(RecentContact recent, Set<IMMessage> messages) {
        if (recent == null || messages == null || recent.getSessionType() != SessionTypeEnum.Team) {
            return;
        }
        // Stops at the first mention, so later messages are not checked and the contact is saved
        // at most once per call.
        for (IMMessage message : messages) {
            if (isAitMessage(message)) {
                Map<String, Object> extension = recent.getExtension();
                if (extension == null) {
                    // A contact with no extension yet gets a new map that holds only the flag.
                    extension = new HashMap<>();
                }
                extension.put(KEY_AIT, true);
                recent.setExtension(extension);
                NIMClient.getService(MsgService.class).updateRecent(recent);
                return;
            }
        }
    }
}
