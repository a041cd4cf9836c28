/*
 * Chooses the task class by product type. ZILIAO, SHIJUAN and EEO get a FileDownLoadTask that
 * fetches one file by byte range. Any other type gets an M3u8DownloadTask, which DownLoadScheduler
 * runs on its thread pool instead of the serial executor.
 */
package com.ixleria.downLoad.task;

import android.content.Context;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;

public class DownLoadTaskFactory {
    /**
     * 按产品类型创建下载任务
     *
     * @param info
     * @param manager
     * @return
     */
    public static AbstractDownLoadTask create(IxleriaDownLoadInfo info, DownLoadManager manager, DownLoadController.TaskQueue queue
            , Context context) {
        // 如果产品类型是资料或者试卷 || EEO系列
        if (info.getProductType() == IxleriaDownLoadProductType.ZILIAO ||
                info.getProductType() == IxleriaDownLoadProductType.SHIJUAN ||
                info.getProductType() == IxleriaDownLoadProductType.EEO) {
            return new FileDownLoadTask(info, manager, queue, context);
        } else {
            return new M3u8DownloadTask(info, manager, queue, context);
        }
    }
}
