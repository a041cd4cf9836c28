/*
 * Keeps a team recent contact's announcement marker in its extension map under "notice", as a list
 * of JSON strings that each hold a message uuid and title. setRecentContactNoticeed drops the
 * other marker keys, adds one entry per message through buildNoticeExtensionByMessage, then saves
 * the contact with MsgService.updateRecent. getNotice shows the title of the last entry,
 * hasNoticeExtension tests for a non-empty list, and clearRecentContactNoticeed nulls the list and
 * saves again. The other two helpers style the "[群公告]" tag for display, as an HTML font prefix or
 * as a red span.
 */
package com.ixleria.android.im.uikit.business.recent;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.ixleria.android.im.session.extension.NoticeAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理群公告提醒
 */
@NBSInstrumented()
public class TeamMemberNoticeHelper {
    public static final String KEY_NOTICE = "notice";
    /**
     * Matches the literal tag "[群公告]", five characters long, so a match at the start covers
     * indices 0 to 5.
     */
    private static Pattern WORD_PATTERN = Pattern.compile("(\\[群公告\\])");

    /**
     * Returns HTML markup, not plain text: for "abc" the result is the pink font tag around "[群公告]
     * " followed by "abc", so the caller must render it as HTML.
     */
    public static String getNoticeAlertString(String content) {
        String alertString= "<font color=\""+"#ff7e96"+"\">[群公告] </font>";
        return alertString + content;
    }

    /**
     * Spans are placed on result at positions found in content, so both must hold the same text in
     * the same order.
     */
    public static void replaceNoticeForeground(String content, SpannableString result) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(result)) {
            return;
        }
        Matcher matcher = WORD_PATTERN.matcher(content);

        while (matcher.find()) {
            int index = matcher.start();
            // Only a tag at the very start is colored. For "[群公告]x[群公告]" the first match covers 0
            // to 5 and is colored, and the second is skipped.
            if(index != 0) {
                continue;
            }
            int startPos = matcher.start();
            int endPos = matcher.end();

            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
            // EXCLUSIVE_INCLUSIVE lets text inserted right after the tag take on the red color.
            result.setSpan(span, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    public static boolean isNoticeMessage(IMMessage message) {
        if (message != null && message.getSessionType() == SessionTypeEnum.Team) {
            return message.getAttachment() instanceof NoticeAttachment;
        } else {
            return false;
        }
    }

    /**
     * True only for a team contact whose "notice" value is a non-empty list. Null, a missing key
     * and an empty list all give false.
     */
    public static boolean hasNoticeExtension(RecentContact recent) {
        if (recent != null && recent.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> extension = recent.getExtension();
            if (extension == null) {
                return false;
            }
            List<String> teamInfoNoticeList = (List<String>) extension.get(KEY_NOTICE);
            return teamInfoNoticeList != null && !teamInfoNoticeList.isEmpty();

        } else {
            return false;
        }
    }

    /**
     * Returns "" unless the last list entry, the one added most recently, parses as JSON with a
     * "title" key.
     */
    public static String getNotice(RecentContact recent) {
        String notice = "";
        if (hasNoticeExtension(recent)) {
            Map<String, Object> extension = recent.getExtension();
            if (extension != null) {
                List<String> teamInfoNoticeList = (List<String>) extension.get(KEY_NOTICE);
                if (teamInfoNoticeList != null && teamInfoNoticeList.size() > 0) {
                    String last = teamInfoNoticeList.get(teamInfoNoticeList.size() - 1);
                    if (JSON.parseObject(last).containsKey("title")) {
                        notice = JSON.parseObject(last).getString("title");
                    }

                }
            }
        }
        return notice;
    }

    /**
     * Puts null under the key rather than removing it, and hasNoticeExtension treats null the same
     * as no notices. The contact is saved even when it has no extension map.
     */
    public static void clearRecentContactNoticeed(RecentContact recent) {
        if (recent != null && recent.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> extension = recent.getExtension();
            if (extension != null) {
                extension.put(KEY_NOTICE, null);
            }
            recent.setExtension(extension);
            NIMClient.getService(MsgService.class).updateRecent(recent);
        }
    }

    /**
     * Adds to the list already in the map, or to a new one, then puts that list back, so the
     * caller's map is changed in place. Non-team messages and null arguments leave it as it is.
     */
    public static void buildNoticeExtensionByMessage(Map<String, Object> extension, IMMessage message) {
        if (extension == null || message == null) {
            return;
        }
        if (message.getSessionType() != SessionTypeEnum.Team) {
            return;
        }


        List<String> teamNoticeList = (List<String>) extension.get(KEY_NOTICE);

        if (teamNoticeList == null) {
            teamNoticeList = new ArrayList<>();
        }

        String title = ((NoticeAttachment) message.getAttachment()).getImMessageContent().getNoticeTitle();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uuid", message.getUuid());
            jsonObject.put("title", title);

        } catch (JSONException e) {
            // If put fails, the object keeps whatever fields were set before the error, and it is
            // still serialized and stored.
            e.printStackTrace();
        }

        String jsonStr = !(jsonObject instanceof JSONObject)? jsonObject.toString():NBSJSONObjectInstrumentation.toString((JSONObject) jsonObject);
        // The same uuid and title produce the same string, so a message sent again adds no second
        // entry and the list keeps its order.
        if (!teamNoticeList.contains(jsonStr)) {
            teamNoticeList.add(jsonStr);
        }
        extension.put(KEY_NOTICE, teamNoticeList);
    }

    /**
     * 设置群组最近联系人为被“notice”状态
     */
    public static void setRecentContactNoticeed(RecentContact recent, Set<IMMessage> messages) {
        if (recent == null || messages == null) {
            return;
        }
        if (recent.getSessionType() != SessionTypeEnum.Team) {
            return;
        }

        // A contact with no extension gets a new map, which is attached to it below.
        Map<String, Object> extension = recent.getExtension();
        if (extension == null) {
            extension = new HashMap<>();
        }
        // A notice replaces any study-material, homework or @ marker set on this contact.
        extension.remove("teamfile");
        extension.remove("homework");
        extension.remove("ait");
        // Entries follow the Set's iteration order, which decides the last entry and so the title
        // getNotice shows.
        for (IMMessage message : messages) {
            buildNoticeExtensionByMessage(extension, message);
        }
        recent.setExtension(extension);
        NIMClient.getService(MsgService.class).updateRecent(recent);
    }

}
