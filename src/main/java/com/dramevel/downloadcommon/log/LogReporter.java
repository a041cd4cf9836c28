/*
 * Keeps logging settings in static fields. A Config collects them and copies all of them at once
 * in commit, and each Entry.commit reads them to filter and route one event. Nothing applies
 * before commit, and a later init(...).commit() replaces every setting. Before any commit, events
 * at level 1 or above reach logcat only at level 5 or more, and nothing is saved or uploaded.
 */
package com.dramevel.downloadcommon.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.Map;

import com.dramevel.downloadcommon.utils.HttpClient;

/**
 * Event log of the downloader. init(context, address).commit() sets it up once (the downloader
 * gives its log server's address); create()...commit() writes one event to logcat, when saving
 * locally appends it to files/logreporter/events.log, and when uploading posts it to the address.
 * Events below the lowest level set are dropped.
 */
public class LogReporter {
    /**
     * Shared by every Entry and written only by Config.commit.
     */
    private static Context appContext;
    private static String address = "";
    private static boolean debug;
    private static boolean saveLocal;
    private static boolean upload;
    private static int minLevel = 1;

    public static Config init(Context context, String key) {
        return new Config(context, key);
    }

    public static Entry create() {
        return new Entry();
    }

    public static class Config {
        private final Context context;
        private final String key;
        private boolean cDebug, cSaveLocal, cUpload;
        private int cMinLevel = 1;

        Config(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        public Config setDebug(boolean debug) {
            cDebug = debug;
            return this;
        }

        public Config setSaveLocal(boolean save) {
            cSaveLocal = save;
            return this;
        }

        public Config setUpload(boolean up) {
            cUpload = up;
            return this;
        }

        /** The levels kept, from the highest to the lowest. */
        public Config setLevels(int highest, int lowest) {
            // Only the smaller bound is kept, so argument order does not matter: setLevels(5, 2)
            // keeps levels 2 and up, and no upper limit is applied.
            cMinLevel = Math.min(highest, lowest);
            return this;
        }

        public void commit() {
            appContext = context.getApplicationContext();
            address = key == null ? "" : key;
            debug = cDebug;
            saveLocal = cSaveLocal;
            upload = cUpload;
            minLevel = cMinLevel;
        }
    }

    public static class Entry {
        private String tag = "";
        /**
         * Defaults to 0, below the default minimum of 1, so an entry committed without setLevel is
         * dropped.
         */
        private int level;
        private String source = "";
        private String message = "";

        public Entry setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Entry setLevel(int level) {
            this.level = level;
            return this;
        }

        public Entry setSource(String source) {
            this.source = source;
            return this;
        }

        public Entry setMessage(String message) {
            this.message = message;
            return this;
        }

        public void commit() {
            if (level < minLevel) return;
            // Gives, for example, "<millis> [3] net Downloader: timeout" for level 3, source net
            // and tag Downloader.
            String line = System.currentTimeMillis() + " [" + level + "] " + source + " " + tag + ": " + message;
            // Levels 5 and above reach logcat even when debug is off.
            if (debug || level >= 5) Log.w("LogReporter", line);
            // Skipped before the first commit, when no context is known. Write errors are printed
            // and swallowed, so committing an event does not throw for them.
            if (saveLocal && appContext != null) {
                try {
                    File dir = new File(appContext.getFilesDir(), "logreporter");
                    dir.mkdirs();
                    try (FileWriter w = new FileWriter(new File(dir, "events.log"), true)) {
                        w.write(line + "\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Only the four entry fields are sent, not the formatted line with its time.
            if (upload) {
                Map<String, String> event = new HashMap<>();
                event.put("tag", tag);
                event.put("level", String.valueOf(level));
                event.put("source", source);
                event.put("message", message);
                HttpClient.getInstance().request(address, event, true, null);
            }
        }
    }
}
