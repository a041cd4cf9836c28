package com.dramevel.koo_common.SubsectionSeekBar;

/**
 * A point on the replay seek bar (a quiz start): its time, name and link. Marks sort by time.
 */
public class SeekBarMark implements Comparable<SeekBarMark> {
    private long time;
    private String name;
    private String url;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int compareTo(SeekBarMark other) {
        return time < other.time ? -1 : (time == other.time ? 0 : 1);
    }
}
