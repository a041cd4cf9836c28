/*
 * Holds one download thread's share of a file: its id, the source url, the start and end of its
 * byte range and the finished count it has reached. It is a plain holder: values go in through the
 * constructor or setters and come back unchanged.
 */
package com.minevan.download.entites;

/**
 * One thread's byte range of a file download and how far it got.
 */
public class ThreadInfo {
    private int id;
    private String url;
    private long start;
    private long end;
    private long finished;

    public ThreadInfo() {
    }

    /**
     * Takes the values as given; nothing checks that start is at most end or that finished stays
     * inside the range.
     */
    public ThreadInfo(int id, String url, long start, long end, long finished) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
