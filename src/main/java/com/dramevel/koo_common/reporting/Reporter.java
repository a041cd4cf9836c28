/*
 * Sends JSON log entries to a server, with settings held in static fields shared by every
 * instance. The four-argument constructor, reached through ReporterBuilder.build, installs the
 * tag, enabled levels and the server and log switches. The LogEntry constructor then formats and
 * posts one entry, and createEntry seeds new entries with the stored tag.
 */
package com.dramevel.koo_common.reporting;

import android.content.Context;

import com.dramevel.koo_log.KLog;

import java.util.HashSet;
import java.util.Set;

public class Reporter {
    private static Set enabledLevels = new HashSet();
    private static String appTag = "";
    private static boolean serverEnabled = true;
    private static boolean logEnabled = true;

    private static void sendJson(String url, String json,
                                 ResponseCallback responseCallback) {
        if (logEnabled) {
            KLog.info("toServerJson :  " + json, KLog.LogLevel.HIGH_LOG);
        }
        if (serverEnabled) {
            JsonHttpClient.postJson(url, json, responseCallback);
        }
    }

    private void sendJson(String url, String json) {
        if (logEnabled) {
            KLog.info("toServerJson :  " + json);
        }
        if (serverEnabled) {
            JsonHttpClient.postJson(url, json, null);
        }
    }

    /**
     * level and userId are inserted unquoted, so userId must already be a JSON literal; info and
     * model are escaped. For example, level 2, userId 42 and info a"b give
     * {"level":2,"userId":42,"info":"a\"b",...}.
     */
    private static String formatJson(int level, String userId, String info,
                                     String model) {
        return String.format(
                "{\"level\":%s,\"userId\":%s,\"info\":\"%s\",\"model\":\"%s\"}",
                level + "", userId, escapeJson(info), escapeJson(model));
    }

    // Escapes characters that would otherwise end or corrupt a JSON string value.
    private static String escapeJson(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /**
     * An entry whose level is not enabled leaves json empty. It is still logged when logging is
     * on, but postJson then drops it.
     */
    public Reporter(LogEntry builder, ResponseCallback responseCallback) {
        String json = "";
        if (enabledLevels.contains(builder.level)) {
            json = formatJson(builder.level, builder.userId, builder.info,
                    builder.model);
        }
        JsonHttpClient.initClient();
        if (responseCallback != null) {
            sendJson(builder.url, json, responseCallback);
        } else {
            sendJson(builder.url, json);
        }
    }

    public Reporter(final String tag, Set levels, boolean serverEnabled,
                    boolean logEnabled) {
        // Writes go to the static fields, so each new configuration replaces the previous one for
        // all reporters.
        this.appTag = tag;
        this.enabledLevels.clear();
        this.enabledLevels.addAll(levels);
        this.serverEnabled = serverEnabled;
        this.logEnabled = logEnabled;
    }

    public static ReporterBuilder createBuilder(Context context, String tag) {
        return new ReporterBuilder(context, tag);
    }

    public static LogEntry createEntry() {
        return new LogEntry(appTag);
    }

}
