/*
 * Serializable bean for one stretch in a live class. It holds begin and end timestamps, an int ts,
 * the live and user ids, a sep string, and the app, IP and device strings. toString prints every
 * field.
 */
package com.ixleria.android.player.model;

import java.io.Serializable;

/**
 * A stretch of time spent in a live class, as uploaded (JSON).
 */
public class UploadLiveingProgress implements Serializable {
    private long begints;
    private long endts;
    /**
     * ts is an int while begints and endts are longs; nothing here derives ts from them or checks
     * that the three agree.
     */
    private int ts;
    /**
     * Named in lower case (liveid), unlike liveId in the other upload beans.
     */
    private int liveid;
    private long userid;
    private String sep;
    private String appid;
    private String userip;
    private String dev;

    public long getBegints() {
        return begints;
    }

    public void setBegints(long begints) {
        this.begints = begints;
    }

    public long getEndts() {
        return endts;
    }

    public void setEndts(long endts) {
        this.endts = endts;
    }

    public int getTs() {
        return ts;
    }

    public void setTs(int ts) {
        this.ts = ts;
    }

    public int getLiveid() {
        return liveid;
    }

    public void setLiveid(int liveid) {
        this.liveid = liveid;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getSep() {
        return sep;
    }

    public void setSep(String sep) {
        this.sep = sep;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getUserip() {
        return userip;
    }

    public void setUserip(String userip) {
        this.userip = userip;
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }

    @Override
    public String toString() {
        // Example: begints 100, endts 160, ts 60 and nothing else set print
        // UploadLiveingProgress{begints=100, endts=160, ts=60, liveid=0, userid=0, sep=null,
        // appid=null, userip=null, dev=null}.
        return "UploadLiveingProgress{" + "begints=" + begints + ", " + "endts=" + endts + ", " + "ts=" + ts + ", " + "liveid=" + liveid + ", " + "userid=" + userid + ", " + "sep=" + sep + ", " + "appid=" + appid + ", " + "userip=" + userip + ", " + "dev=" + dev + "}";
    }
}
