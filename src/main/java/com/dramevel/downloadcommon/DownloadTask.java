package com.dramevel.downloadcommon;

import com.dramevel.downloadcommon.download.DownloadTask2;
import com.dramevel.downloadcommon.listener.ProgressListener;
import com.dramevel.downloadcommon.module.FilePoint;

/**
 * One file download, set up with a Builder: the URL, the file name (setPath), the directory it is
 * saved in (setTotalSize, as DownloadManager2 hands them over) and the file's size. It runs as a
 * resumable range download (DownloadTask2).
 */
public class DownloadTask {
    private final DownloadTask2 task;

    private DownloadTask(Builder builder) {
        FilePoint point = new FilePoint();
        point.setUrl(builder.url);
        point.setFilePath(builder.totalSize);
        point.setFileName(builder.path);
        point.setTotalLength(builder.size);
        task = new DownloadTask2(point, builder.url, builder.listener);
    }

    public void start() {
        task.start();
    }

    public void cancel() {
        task.pause();
    }

    public static class Builder {
        private String path;
        private String url;
        private long size;
        private String totalSize;
        private Object extra;
        private ProgressListener listener;

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        /** The directory the file is saved in (the callers pass the class's download folder here). */
        public Builder setTotalSize(String totalSize) {
            this.totalSize = totalSize;
            return this;
        }

        public Builder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        public Builder setListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
