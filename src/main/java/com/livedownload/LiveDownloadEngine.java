package com.livedownload;

import android.content.Context;

/** Holds who downloads live replays and where they go; set once the app starts. */
public class LiveDownloadEngine {
    private static LiveDownloadEngine instance;
    private String userId;
    private String rootPath;

    public static synchronized LiveDownloadEngine getInstance(Context context) {
        if (instance == null) {
            instance = new LiveDownloadEngine();
        }
        return instance;
    }

    public void init(String userId, String rootPath) {
        this.userId = userId;
        this.rootPath = rootPath;
    }
}
