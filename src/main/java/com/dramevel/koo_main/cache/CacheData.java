/*
 * Process-wide singleton that keeps playback speed, per-class progress and live line number in
 * fields, and persists them as strings through PrefsUtil. It also stores boolean flags for guide
 * page, message and back-play. loadCacheData(classId) must run before addProgressCacheData,
 * because progress is saved under the current classId as its preference key.
 */
package com.dramevel.koo_main.cache;

import android.content.Context;

import com.dramevel.koo_core.utils.StringUtil2;
import com.dramevel.koo_core.utils.prefs.PrefsUtil;

public class CacheData {
    public static final String KEY_BACKPLAY = "backplay";
    public static final String KEY_MESSAGE = "messageshow";
    public static final String KEY_GUIDEPAGE = "guidepage";
    public static final String KEY_LINENAME = "lineName";
    public static final String KEY_SPEED = "speedName";
    public static final String KEY_PROGRESS = "progress";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CacheData INSTANCE
            = new CacheData();

    private int line;
    private long progress;
    private String classId;
    private String speedName;

    public static CacheData getInstance() {
        return INSTANCE;
    }

    public String getSpeedName() {
        return speedName;
    }

    public long getProgress() {
        return progress;
    }

    public void loadCacheData(String classId) {
        this.classId = classId;
        speedName = PrefsUtil.getString3(KEY_SPEED);
        // An empty stored speed is turned into null, so callers only need to test for null.
        if (StringUtil2.isEmpty(speedName)) {
            speedName = null;
        }
        String currProgress = PrefsUtil.getString3(classId);
        if (StringUtil2.isEmpty(currProgress)) {
            progress = 0;
        } else {
            // Stored progress is the decimal text written by addProgressCacheData, for example
            // "125000". Text that is not numeric throws NumberFormatException here, unlike
            // getLine.
            progress = Long.parseLong(currProgress);
        }
    }

    public void loadLiveCacheData() {
        line = getLine();
    }

    public void addCacheData(String key, String value) {
        PrefsUtil.putString2(key, value);
    }

    public void addSpeedCacheData(String currSpeedName) {
        this.speedName = currSpeedName;
        addCacheData(KEY_SPEED, currSpeedName);
    }

    public void addLine(int line) {
        this.line = line;
        addCacheData(KEY_LINENAME, line + "");
    }

    public int getLine() {
        String line = PrefsUtil.getString3(KEY_LINENAME);
        if (StringUtil2.isEmpty(line)) {
            return 0;
        } else {
            // Falls back to 0 when the stored text is not an integer, the same result as when
            // nothing is stored.
            try {
                return Integer.parseInt(line);
            } catch (Exception e) {
            }
        }
        return 0;
    }

    public void addProgressCacheData(Long currProgress) {
        // The key is the classId from the last loadCacheData, so progress is kept separately for
        // each class, for example "125000" under that id.
        addCacheData(classId, "" + currProgress);
        this.progress = currProgress;
    }

    public void cleanAllCache() {
        PrefsUtil.clearAll();
    }

    public void cleanAllCache(Context context) {
        // Initialises PrefsUtil with the given context before clearing, for callers where it may
        // not be set up yet.
        PrefsUtil.init(context);
        PrefsUtil.clearAll();
    }

    public void setNotSupportBackPlay(boolean flag) {
        PrefsUtil.putBoolean2(KEY_BACKPLAY, flag);
    }

    public boolean isNotSupportBackPlay() {
        return PrefsUtil.getBoolean3(KEY_BACKPLAY);
    }

    public boolean isMessageShow() {
        return PrefsUtil.getBoolean3(KEY_MESSAGE);
    }

    public void setMessageShow() {
        PrefsUtil.putBoolean2(KEY_MESSAGE, true);
    }

    public void setGuidPageFlag() {
        PrefsUtil.putBoolean2(KEY_GUIDEPAGE, true);
    }

    public boolean isFirstGuidPageFlag() {
        // Inverted, so this returns true until setGuidPageFlag has been called once.
        return !PrefsUtil.getBoolean3(KEY_GUIDEPAGE);
    }
}
