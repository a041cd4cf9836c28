/*
 * A process-wide singleton that keeps the first start time seen for each key in a concurrent map.
 * Null or empty keys are ignored, and recording the same key again keeps the first time; for
 * example, ("a", 100) then ("a", 200) leaves 100. Each new entry starts as active.
 */
package com.dramevel.koo_common.util;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RecordCache {
    private Map<String, Entry> entries = new ConcurrentHashMap<>();

    private static RecordCache instance;

    public static RecordCache getInstance() {
        if (instance == null) {
            synchronized (RecordCache.class) {
                if (instance == null) {
                    instance = new RecordCache();
                }
            }
        }
        return instance;
    }

    private RecordCache() {}

    public void recordIfAbsent(String key, long startTime) {
        if (entries == null)
            return;
        if (TextUtils.isEmpty(key))
            return;
        if (!entries.containsKey(key))
            entries.put(key, new Entry(startTime));
    }

    class Entry {
        private long timestamp;
        private boolean active = true;

        public Entry(long timestamp) {
            this.timestamp = timestamp;
        }
    }

}
