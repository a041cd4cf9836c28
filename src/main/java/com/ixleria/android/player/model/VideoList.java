package com.ixleria.android.player.model;

import java.io.Serializable;
import java.util.List;

/**
 * The videos of one chapter, played one after another.
 */
public class VideoList implements Serializable {
    public String name;
    private List<Video> videoList;

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }
}
