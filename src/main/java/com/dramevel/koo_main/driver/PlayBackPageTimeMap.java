/*
 * Keeps one shared map from a playback second, written as a decimal string, to a page id, so
 * playback can find which page is showing at a given second. Callers clear it with initData,
 * record the seconds where the page changes with formatePageTimeData, then call formateOtherData,
 * which fills every second up to the total on a background thread. getPageId reads the exact
 * second, clamped to the total, and getPrePageId looks back for the nearest earlier second. The
 * map and the total are static and shared by all callers, and writers and readers lock on the
 * class.
 */
package com.dramevel.koo_main.driver;

import java.util.HashMap;

/**
 * 时间和页面id键值对，关于时间的键值对需要全部存在
 */
public class PlayBackPageTimeMap extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    private static PlayBackPageTimeMap mInstance;
    /**
     * Total playback length in seconds, set by formateOtherData and used by getPageId as the
     * highest key it will look up.
     */
    private static long alltime;

    private PlayBackPageTimeMap() {
    }

    /**
     * Lazily creates the single instance. The null check inside the lock stops two threads from
     * each creating one.
     */
    public static PlayBackPageTimeMap getInstance() {
        if (mInstance == null) {
            synchronized (PlayBackPageTimeMap.class) {
                if (mInstance == null) {
                    mInstance = new PlayBackPageTimeMap();
                }
            }
        }
        return mInstance;
    }

    public static synchronized void initData() {
        getInstance().clear();
    }

    public static synchronized void formatePageTimeData(long timestamp, String pageId) {
        getInstance().put(String.valueOf(timestamp), pageId);
    }

    /**
     * Walks seconds 0 to totalTime, inclusive, and carries forward the last recorded id into each
     * missing second. Example: with 0→A, 5→B and a total of 7, seconds 1 to 4 get A, and 6 and 7
     * get B. Seconds before the first recorded one get the fixed default id. The method returns
     * before the fill ends, so lookups made right after it may still find gaps.
     */
    public static void formateOtherData(long totalTime) {
        alltime = totalTime;
        new Thread(new Runnable() {

            @Override
            public void run() {
                PlayBackPageTimeMap map = getInstance();
                String temid = "00010001";
                for (long i = 0; i <= totalTime; i++) {
                    String key = String.valueOf(i);
                    // Locks per second rather than for the whole loop, so getPageId and
                    // getPrePageId can run between steps of the fill.
                    synchronized (PlayBackPageTimeMap.class) {
                        if (map.containsKey(key)) {
                            temid = map.get(key);
                        } else {
                            map.put(key, temid);
                        }
                    }
                }
            }
        }).start();
    }

    public static synchronized String getPageId(String str) {
        // Long.parseLong throws NumberFormatException for text that is not a whole number.
        long time = Long.parseLong(str);
        String key = null;
        // Times past the end read the last second's id, so the final page stays shown.
        if (time > alltime) {
            key = String.valueOf(alltime);
        } else {
            key = str;
        }
        PlayBackPageTimeMap map = getInstance();
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            return null;
        }
    }

    /**
     * Scans back from the second before the given one and returns the first id it finds, or null
     * for time 0 or below.
     */
    public static synchronized String getPrePageId(String str) {
        long time = Long.parseLong(str);
        if (time <= 0) {
            return null;
        }
        PlayBackPageTimeMap map = getInstance();
        for (long i = time - 1; i >= 0; i--) {
            if (map.containsKey(String.valueOf(i))) {
                return map.get(String.valueOf(i));
            }
        }
        return null;
    }
}
