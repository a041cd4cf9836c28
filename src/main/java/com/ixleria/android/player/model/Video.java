package com.ixleria.android.player.model;

import java.io.Serializable;

/**
 * One lesson video as the players play it: where it is, whose it is, and where playback stands.
 */
public class Video implements Serializable {
    public String userId;
    public long productId;
    public long courseId;
    public long nodeId;
    public String videoId;
    public String name;
    public String url;
    public String cwCode;
    public boolean isNativeVideo;
    public boolean isChuGuo;
    public int currentPosition;
    public int totalPosition;
    public long start;
    public int isFinished;
    public boolean isSave;
    public boolean isSaveLastLearning = true;
    public boolean isRecommend;
    public int hlsType;
    public long learningSubjectId;
    public long subjectId;
    public String beginDate;
    public String endDate;
    /** A video of the app's own platform (as opposed to one of the partner's). */
    public boolean isIxleria;
    public boolean isNotSupport;
    public boolean isFirstOpen;
    public boolean isPrepare;
    /** The partner platform's URL, when it has one. */
    public String kurl;

    public Video() {
    }

    public Video(String name, String url, long nodeId) {
        this.name = name;
        this.url = url;
        this.nodeId = nodeId;
    }
}
