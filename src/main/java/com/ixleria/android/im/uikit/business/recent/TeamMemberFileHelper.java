/*
 * Keeps a list of study material entries for a team session in a RecentContact's extension map
 * under the teamfile key, each entry a JSON string holding a message uuid and a title.
 * setRecentContactTeamFile drops the homework, notice and ait keys, folds each incoming message
 * into the list through buildTeamFileExtensionByMessage and saves the contact with
 * MsgService.updateRecent. hasTeamFileExtension and getFileName read the list back, getFileName
 * reporting the title of its last entry, and clearRecentContactTeamFile empties it. The alert
 * string and the span method supply the [学习资料] label and its colouring for display.
 */
package com.ixleria.android.im.uikit.business.recent;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.ixleria.android.im.session.extension.StudyMaterialAttachment;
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
 * Description: 快聊列表学习资料工具箱
 */
@NBSInstrumented
public class TeamMemberFileHelper {
    public static final String KEY_TEAMFILE = "teamfile";


    /**
     * Prepends a coloured [学习资料] label in a font tag, so the result is HTML markup rather than
     * plain text.
     */
    public static String getTeamFileAlertString(String homework) {
        return "<font color=\"#ff7e96\">[学习资料] </font>" + homework;
    }

    /**
     * Colours the label red only where it opens the message; matches at any later index are
     * skipped. For "[学习资料] 课件" the match runs from index 0 to 6, so those six characters get the
     * span. The indexes come from message but are applied to spannable, so both must hold the same
     * text.
     */
    public static void replaceTeamFileForeground(String message, SpannableString spannable) {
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
            // EXCLUSIVE_INCLUSIVE means text later inserted right after the label takes the colour
            // too.
            spannable.setSpan(new ForegroundColorSpan(0xffff0000), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
    }

    private static Pattern WORD_PATTERN = Pattern.compile("(\\[学习资料\\])");

    public static boolean isTeamFileMessage(IMMessage message){
        if (message != null) {
            if (message.getSessionType() == SessionTypeEnum.Team) {
                return message.getAttachment() instanceof StudyMaterialAttachment;
            }
        }
        return false;
    }

    /**
     * Only a non-empty list under teamfile counts as present; a missing key, a null value such as
     * clearRecentContactTeamFile stores, or an empty list all give false.
     */
    public static boolean hasTeamFileExtension(RecentContact recentContact){
        if (recentContact != null && recentContact.getSessionType() == SessionTypeEnum.Team){
            Map<String, Object> extension = recentContact.getExtension();
            if(extension == null){
                return false;
            }
            List<String> files = (List<String>) extension.get(KEY_TEAMFILE);

            return files != null && !files.isEmpty();
        }
        return false;
    }

    public static String getFileName(RecentContact recentContact){
        String fileName = "";
        if(hasTeamFileExtension(recentContact)){
            Map<String, Object> extension = recentContact.getExtension();
            if (extension != null) {
                List<String> files = (List<String>) extension.get(KEY_TEAMFILE);
                if (files != null && files.size() > 0) {
                    // Entries are appended in the order messages are folded in, so the last one
                    // belongs to the latest folded message; an entry without a title leaves the
                    // empty string.
                    String file_json = files.get(files.size() - 1);
                    if (JSON.parseObject(file_json).containsKey("title")) {
                        fileName = JSON.parseObject(file_json).getString("title");
                    }
                }
            }
        }
        return fileName;
    }

    public static void clearRecentContactTeamFile(RecentContact recentContact) {
        if (recentContact != null && recentContact.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> ext = recentContact.getExtension();
            if (ext != null) {
                // Stores null instead of removing the key; hasTeamFileExtension treats a null
                // value the same as no entries.
                ext.put(KEY_TEAMFILE, null);
            }
            recentContact.setExtension(ext);
            NIMClient.getService(MsgService.class).updateRecent(recentContact);
        }
    }

    /**
     * Adds one entry to the list in messageExt, creating the list when absent. The attachment is
     * cast without a check, so callers must pass only messages that isTeamFileMessage accepts.
     * Duplicates are found by comparing whole JSON strings, so the same uuid with a different
     * title is added again.
     */
    public static void buildTeamFileExtensionByMessage(Map<String, Object> messageExt, IMMessage msg) {
        if (messageExt != null && msg != null && msg.getSessionType() == SessionTypeEnum.Team) {
            List<String> files = (List<String>) messageExt.get(KEY_TEAMFILE);
            if (files == null) {
                files = new ArrayList<>();
            }
            StudyMaterialAttachment attachment = (StudyMaterialAttachment)msg.getAttachment();
            String title = attachment.getImMessageContent().fileName;
            JSONObject item = new JSONObject();
            try {
                item.put("uuid", msg.getUuid());
                item.put("title", title);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String file_json;
            if (!(item instanceof JSONObject)) {
                file_json = item.toString();
            } else {
                file_json = NBSJSONObjectInstrumentation.toString((JSONObject) item);
            }

            if (!files.contains(file_json)) {
                files.add(file_json);
            }
            messageExt.put(KEY_TEAMFILE, files);
        }
    }

    public static void setRecentContactTeamFile(RecentContact recentContact, Set<IMMessage> messages) {
        if (recentContact != null && messages != null && recentContact.getSessionType() == SessionTypeEnum.Team) {
            Map<String, Object> ext = recentContact.getExtension();
            if (ext == null) {
                ext = new HashMap<>();
            }
            // 学习资料和通知不共存
            ext.remove(TeamMemberHomeworkHelper.KEY_HOME_WORK);
            ext.remove("notice");
            ext.remove("ait");

            // 创建学习资料extension
            for (IMMessage msg : messages) {
                // Every message appends to the same list; the Set's iteration order decides which
                // entry ends up last and so which title getFileName shows.
                buildTeamFileExtensionByMessage(ext, msg);
            }

            recentContact.setExtension(ext);
            NIMClient.getService(MsgService.class).updateRecent(recentContact);
        }
    }
}
