/*
 * Wraps one IxleriaDownLoadInfo; the Builder only forwards setInfo to the constructor, so building
 * without setInfo yields a task holding null. DownLoadManager2 builds one per start.
 */
package com.ixleria.downLoad;

public class DownLoadTask {

    private IxleriaDownLoadInfo downloadInfo;

    public DownLoadTask(IxleriaDownLoadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public IxleriaDownLoadInfo getInfo() {
        return downloadInfo;
    }


    public static class Builder {
        private IxleriaDownLoadInfo downloadInfo;

        public Builder setInfo(IxleriaDownLoadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            return this;
        }

        public DownLoadTask build() {
            return new DownLoadTask(downloadInfo);
        }
    }
}
