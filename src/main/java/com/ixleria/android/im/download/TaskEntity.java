/*
 * Mutable record of one download, shared by the manager, the task and its listeners. The status
 * and byte counts are volatile, so values written on the download thread, or by pause and cancel,
 * are seen by the other threads.
 */
package com.ixleria.android.im.download;

/**
 * One download: where from, where to, how far. Status: 0 new, 1 queued, 2 connecting, 3 downloading,
 * 4 cancelled, 5 paused, 6 request error, 7 storage error, 8 finished.
 */
public class TaskEntity {
    private String taskId;
    private String url;
    private String fileName;
    /**
     * Set by DownloadManager.addTask to the download folder, not to the file itself; DownloadTask
     * joins it with fileName.
     */
    private String filePath;
    private volatile int taskStatus;
    /**
     * Grows by each chunk written; together with totalSize it gives progress, and a totalSize of 0
     * means the length was unknown.
     */
    private volatile long completedSize;
    private volatile long totalSize;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Changing the URL after build leaves taskId at the old URL's hash.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public static class Builder {
        private final TaskEntity entity = new TaskEntity();

        public Builder url(String url) {
            entity.url = url;
            return this;
        }

        public Builder fileName(String fileName) {
            entity.fileName = fileName;
            return this;
        }

        /** The task id is the decimal hash of the URL, which is how callers look tasks up. */
        public TaskEntity build() {
            // A null url throws NullPointerException here.
            entity.taskId = String.valueOf(entity.url.hashCode());
            return entity;
        }
    }
}
