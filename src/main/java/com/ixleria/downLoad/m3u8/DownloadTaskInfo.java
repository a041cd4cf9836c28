/*
 * Holds one download task's status, sizes, times and ids as public mutable fields with no logic of
 * its own; errorMessage starts as an empty string, while productType starts as null.
 */
package com.ixleria.downLoad.m3u8;

import com.ixleria.downLoad.IxleriaDownLoadProductType;

public class DownloadTaskInfo {
    public int status;                         //状态
    public long duration;                      //视频总时长
    public long downloadedBytes;       //已下载字节数
    public long totalBytes;            //Ts文件总字节数
    public long lastModified;         //M3u8文件最后更新时间
    public IxleriaDownLoadProductType productType;
    public boolean finished;                   //是否下载成功
    public long lastUpdateTime;
    public String errorMessage = "";           //错误信息
    public long productId;
    public long courseId;
    public int downloadedCount;
    public long downloadedSize;
    public long latestDownloadTime;
    public long createTime;

}
