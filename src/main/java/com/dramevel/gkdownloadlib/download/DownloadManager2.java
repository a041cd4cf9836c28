/*
 * Runs one file download on downloadcommon's DownloadTask and forwards its events to a
 * DownloadCallback. When startDownload gets a size of 0, it first probes the URL through
 * HttpDownloader and then calls itself again with the size it found. With a known size it builds a
 * DownloadTask, keeps it in currentTask and starts it. currentTask is the only shared state: it is
 * set when a task is built, cleared on pause, completion or error, and read by cancel, so a second
 * start leaves cancel reaching only the newest task.
 */
package com.dramevel.gkdownloadlib.download;

import com.dramevel.downloadcommon.DownloadTask;
import com.dramevel.downloadcommon.listener.DownloadListener;
import com.dramevel.downloadcommon.listener.ProgressListener;
import com.dramevel.downloadcommon.utils.HttpDownloader;
import com.dramevel.downloadcommon.utils.PathUtils;
import com.dramevel.gkdownloadlib.DownloadInfo;

public class DownloadManager2
{
    
    public DownloadTask currentTask = null;
    
    /**
     * onComplete, onPaused and onError each end a download; the size probe also reports through
     * onSpeedChange and onError.
     */
    public interface DownloadCallback
    {
        
        void onProgress(long progress);
        
        void onSpeedChange(long speed);
        
        void onComplete();

        void onPaused();
        
        void onError(int error, Exception e);
    }
    
    /**
     * 开始下载文件
     * 
     * @param fileUrl 文件下载地址
     * @param path 文件保存路径
     * @param task 下载任务信息
     * @param size 文件大小（字节）
     * @param totalSize 总大小
     * @param callback 下载回调接口
     */
    public void startDownload(final String fileUrl, final String path,
            final DownloadInfo task, final long size, final String totalSize,
            final DownloadCallback callback)
    {
        // 如果文件大小为0，先获取文件信息再重试下载
        if (size == 0)
        {
            // The probe passes no save path, and its onSize result becomes the size for the real
            // download.
            HttpDownloader.downloadFile(fileUrl, null, new DownloadListener()
            {
                @Override
                public void onSize(long currentSize)
                {
                    // A zero size stops here with 1003, since restarting with 0 would probe again
                    // without end.
                    if (currentSize == 0)
                    {
                        callback.onError(1003, null);
                        return;
                    }
                    // What onSpeedChange receives here is the probed size, not a speed.
                    callback.onSpeedChange(currentSize);
                    // Restarting with a nonzero size, for example 2097152, takes the else branch
                    // and builds the task.
                    DownloadManager2.this.startDownload(fileUrl, path, task, currentSize, totalSize, callback);
                }
                
                @Override
                public void onFailed(int statusCode)
                {
                    // Probe failures pass their status code straight to onError, without
                    // StatusCodeMapper.
                    callback.onError(statusCode, null);
                }
            });
        }
        else
        {
            // 开始下载文件
            String downloadUrl = fileUrl;
            // 文件大小小于1MB时使用转换后的下载地址
            if (size < 1024 * 1024)
            {
                // Files under 1048576 bytes, for example 524288, download from
                // PathUtils.stripLocalHost(fileUrl); 1048576 and above use fileUrl as given.
                downloadUrl = PathUtils.stripLocalHost(fileUrl);
            }
            
            currentTask = new DownloadTask.Builder()
                .setPath(path)
                .setTotalSize(totalSize)
                .setUrl(downloadUrl)
                .setExtra(null)
                .setSize(size)
                .setListener(new ProgressListener()
                {
                    @Override
                    public void onProgress(long pct)
                    {
                        callback.onProgress(pct);
                    }
                    
                    @Override
                    public void onPause()
                    {
                        callback.onPaused();
                        // currentTask is cleared only after the callback, so a callback that calls
                        // cancel still reaches the task, and later cancel calls do nothing.
                        currentTask = null;
                    }
                    
                    @Override
                    public void onComplete()
                    {
                        callback.onComplete();
                        currentTask = null;
                    }
                    
                    @Override
                    public void onError(int errorCode, Exception e)
                    {
                        callback.onError(errorCode, e);
                        currentTask = null;
                    }
                })
                .build();
            
            // currentTask is assigned before start, so cancel can reach the task as soon as it is
            // running.
            currentTask.start();
        }
    }
    
    /**
     * 取消当前任务
     */
    public void cancel()
    {
        // Before the first start, or after a pause, completion or error, this does nothing.
        if (currentTask != null)
        {
            currentTask.cancel();
        }
    }
}
