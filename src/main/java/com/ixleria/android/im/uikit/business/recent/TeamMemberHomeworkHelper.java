/*
 * Keeps a list of homework entries for a team session in a RecentContact's extension map under the
 * homework key, each entry a JSON string holding a message uuid and a homework title.
 * setRecentContactHomework removes the team file, notice and ait keys, adds each message through
 * buildHomeworkExtensionByMessage and persists the contact with MsgService.updateRecent.
 * hasHomeworkExtension and getHomework read the list back, getHomework giving the title of its
 * last entry, while clearRecentContactHomework empties it. The alert string and the span method
 * provide the [作业] label and its colouring for display.
 */
package com.ixleria.android.im.uikit.business.recent;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.ixleria.android.im.session.extension.HomeWorkAttachment;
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
 * Description: 快聊列表作业通知
 */
@NBSInstrumented
public class TeamMemberHomeworkHelper {
    public static final String KEY_HOME_WORK = "homework";

    /**
     * Puts a coloured [作业] label in a font tag before the given text, so the result is HTML markup
     * rather than plain text.
     */
    public static String getHomeworkAlertString(String homework) {
        return "<font color=\"#ff7e96\">[作业] </font>" + homework;
    }

    /**
     * Colours the label red only when it starts the message; matches found later are skipped. For
     * "[作业] 练习" the match runs from index 0 to 4, so those four characters are coloured. Match
     * indexes come from message but are set on spannable, so both must contain the same text.
     */
    public static void replaceNoticeForeground(String message, SpannableString spannable) {
        if(TextUtils.isEmpty(message) || TextUtils.isEmpty(spannable)) {
            return;
        }

        Matcher matcher = WORD_PATTERN.matcher(message);
        while (matcher.find()) {
            int start = matcher.start();
            if (start != 0) {
                continue;
            }

            int end = matcher.end();
            // EXCLUSIVE_INCLUSIVE extends the colour to text later inserted right after the label.
            spannable.setSpan(new ForegroundColorSpan(0xffff0000), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    private static Pattern WORD_PATTERN = Pattern.compile("(\\[作业\\])");

    public static boolean isHomeworkMessage(IMMessage message){
        if (message != null) {
            if (message.getSessionType() == SessionTypeEnum.Team) {
                return message.getAttachment() instanceof HomeWorkAttachment;
            }
        }
        return false;
    }

    /**
     * True only for a team contact whose homework value is a non-empty list; a missing key, the
     * null that clearRecentContactHomework stores, or an empty list give false.
     */
    public static boolean hasHomeworkExtension(RecentContact recentContact){
        if (recentContact != null && recentContact.getSessionType() == SessionTypeEnum.Team){
            Map<String, Object> extension = recentContact.getExtension();
            if(extension == null){
                return false;
            }
            List<String> homeworks = (List<String>)extension.get(KEY_HOME_WORK);
            return homeworks != null && !homeworks.isEmpty();
        }
        return false;
    }

    public static String getHomework(RecentContact recentContact){
        String homeworkTitle = "";
        if(hasHomeworkExtension(recentContact)){
            Map<String, Object> extension = recentContact.getExtension();
            if (extension != null) {
                List<String> homeworks = (List<String>) extension.get(KEY_HOME_WORK);
                if (homeworks != null && homeworks.size() > 0) {
                    // New entries are appended, so the last element belongs to the latest message
                    // folded in; if it has no title the empty string is returned.
                    String homework_json = homeworks.get(homeworks.size() - 1);
                    if (JSON.parseObject(homework_json).containsKey("title")) {
                        homeworkTitle = JSON.parseObject(homework_json).getString("title");
                    }
                }
            }
        }
        return homeworkTitle;
    }

    public static void clearRecentContactHomework(RecentContact recentContact) {
        if (recentContact != null && recentContact.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> ext = recentContact.getExtension();
            if (ext != null) {
                // Writes null instead of removing the key; hasHomeworkExtension reads a null value
                // as no homework.
                ext.put(KEY_HOME_WORK, null);
            }
            recentContact.setExtension(ext);
            NIMClient.getService(MsgService.class).updateRecent(recentContact);
        }
    }

    /**
     * Adds one entry to the list in messageExt, creating the list when it is absent. The
     * attachment is cast without a check, so only messages accepted by isHomeworkMessage may be
     * passed. Duplicates are found by whole JSON string equality, so one uuid with a changed title
     * yields a second entry.
     */
    public static void buildHomeworkExtensionByMessage(Map<String, Object> messageExt, IMMessage msg) {
        if (messageExt != null && msg != null && msg.getSessionType() == SessionTypeEnum.Team) {
            List<String> homeworks = (List<String>) messageExt.get(KEY_HOME_WORK);
            if (homeworks == null) {
                homeworks = new ArrayList<>();
            }
            HomeWorkAttachment attachment = (HomeWorkAttachment)msg.getAttachment();
            String title = attachment.getImMessageContent().getTitle();

            JSONObject item = new JSONObject();
            try {
                item.put("uuid", msg.getUuid());
                item.put("title", title);
            } catch (JSONException e) {
                // A failure is only printed; the entry is still stored with whichever fields were
                // put before it.
                e.printStackTrace();
            }
            String homework_json;
            if (!(item instanceof JSONObject)) {
                homework_json = item.toString();
            } else {
                homework_json = NBSJSONObjectInstrumentation.toString((JSONObject) item);
            }

            if (!homeworks.contains(homework_json)) {
                homeworks.add(homework_json);
            }
            messageExt.put(KEY_HOME_WORK, homeworks);
        }
    }

    public static void setRecentContactHomework(RecentContact recentContact, Set<IMMessage> messages) {
        if (recentContact != null && messages != null && recentContact.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> ext = recentContact.getExtension();
            if (ext == null) {
                ext = new HashMap<>();
            }
            // 作业与学习资料、通知不共存
            ext.remove(TeamMemberFileHelper.KEY_TEAMFILE);
            ext.remove("notice");
            ext.remove("ait");

            // 创建作业extension
            for (IMMessage msg : messages) {
                // All messages append to one list; the Set's iteration order decides which entry
                // ends up last and so which title getHomework returns.
                buildHomeworkExtensionByMessage(ext, msg);
            }

            recentContact.setExtension(ext);
            NIMClient.getService(MsgService.class).updateRecent(recentContact);
        }
    }
}
