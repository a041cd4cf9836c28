/*
 * Serializable value of one recording block, kept as the tag of its view. The url starts as a
 * local path and is later swapped for the upload address. The copy constructor copies url,
 * duration and ext one field at a time.
 */
package com.ixleria.xrichtext;

import java.io.Serializable;

/**
 * 富文本中的一段录音：地址（本地路径或上传后的网址）、时长（毫秒）、扩展名
 */
public class AudioEntity implements Serializable {
    private String url;
    private long duration;
    private String ext;

    public AudioEntity() {
    }

    public AudioEntity(String url, long duration) {
        this.url = url;
        this.duration = duration;
    }

    public AudioEntity(String url, int duration) {
        // Widens an int millisecond count and delegates to the long constructor.
        this(url, (long) duration);
    }

    public AudioEntity(AudioEntity entity) {
        this(entity.url, entity.duration);
        this.ext = entity.ext;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
