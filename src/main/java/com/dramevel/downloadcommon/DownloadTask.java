package com.dramevel.downloadcommon;

import com.dramevel.downloadcommon.download.DownloadTask2;
import com.dramevel.downloadcommon.listener.ProgressListener;
import com.dramevel.downloadcommon.module.FilePoint;

import java.io.File;

/**
 * One file download, set up with a Builder: the URL, the file path to save to and the file's
 * size. It runs as a resumable range download (DownloadTask2).
 */
public class DownloadTask {
    private final DownloadTask2 task;

    private DownloadTask(Builder builder) {
        FilePoint point = new FilePoint();
        File file = new File(builder.path);
        point.setUrl(builder.url);
        point.setFilePath(file.getParent());
        point.setFileName(file.getName());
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

        /** Size of the whole class download, as the caller keeps it. */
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
