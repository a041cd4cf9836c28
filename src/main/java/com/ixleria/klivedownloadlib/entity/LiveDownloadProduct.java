/*
 * Holds download totals for one product, keyed by userProductId and courseType: the number of
 * finished items, their combined size and the latest download time. The fields are public and
 * there is no logic beyond toString.
 */
package com.ixleria.klivedownloadlib.entity;

public class LiveDownloadProduct {

    public long userProductId;
    public int downloadedCount; // 下载完毕的课件数量
    public int courseType;
    public long downloadedSize; //是课件文件大小
    public long latestDownloadTime;

    @Override
    public String toString() {
        return "KLiveDownloadProduct{" +
                "userProductId=" + userProductId +
                ", downloadedCount=" + downloadedCount +
                ", courseType=" + courseType +
                ", downloadedSize=" + downloadedSize +
                ", latestDownloadTime=" + latestDownloadTime +
                '}';
    }
}
