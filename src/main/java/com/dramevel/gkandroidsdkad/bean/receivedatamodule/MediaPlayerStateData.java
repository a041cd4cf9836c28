/*
 * Plain holder of a shared media file's state, with a getter and setter for each of its twelve
 * fields. It does no checks or conversion, so values stay as set.
 */
package com.dramevel.gkandroidsdkad.bean.receivedatamodule;

/**
 * State of a teacher-shared media file, as pushed over the class-event websocket: the file, its play status and position.
 */
public class MediaPlayerStateData {
    /**
     * The file id and name are null until set.
     */
    private String file_id;
    private String file_name;
    private String desc;
    private String url;
    /**
     * Duration and position are longs with no unit fixed here, so callers must agree on one; both
     * default to 0.
     */
    private long total_duration;
    private long current_time;
    /**
     * Play status is a bare int code, and no values are defined in this class.
     */
    private int status;
    /**
     * Size is text, not a number as the duration fields are, so it must be parsed before any
     * arithmetic.
     */
    private String file_size;
    private String file_type;
    /**
     * Width and height default to 0 when not set.
     */
    private int width;
    private int height;
    /**
     * Defaults to false when not set.
     */
    private boolean syncData;

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getTotal_duration() {
        return total_duration;
    }

    public void setTotal_duration(long total_duration) {
        this.total_duration = total_duration;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSyncData() {
        return syncData;
    }

    public void setSyncData(boolean syncData) {
        this.syncData = syncData;
    }
}
