/*
 * Downloads an M3U8 stream. It first checks cancellation, pause, network permission and free
 * space. It then asks the settings' URL provider for the final address, fetches and parses the
 * playlist through M3u8Downloader, and reads the cached segment URLs from TsUrlCache. Segments not
 * yet on disk are handed to SegmentDownloadTask jobs on a five-thread pool, and all of these jobs
 * share this task's info object, executor and key manager. The run blocks until the pool drains,
 * then marks the task complete when the downloaded count reaches the total or every segment was
 * already present.
 */
package com.ixleria.downLoad.task;

import android.content.Context;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadSettings;
import com.ixleria.downLoad.DownLoadStatus;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.database.DownLoadDaoFactory;
import com.ixleria.downLoad.m3u8.M3u8Downloader;
import com.ixleria.downLoad.m3u8.TsUrlCache;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.downLoad.utils.DownloadUtils;
import com.ixleria.downLoad.utils.M3u8Response;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class M3u8DownloadTask extends AbstractDownLoadTask {
    private final String tag = M3u8DownloadTask.class.getName();

    private String localM3u8Path = "";

    private boolean keyFile = false;

    /**
     * Size of the fixed pool built in the constructor, so at most this many segment jobs run at
     * once.
     */
    private int threadCount = 5;

    public M3u8DownloadTask(IxleriaDownLoadInfo info, DownLoadManager manager,
                            DownLoadController.TaskQueue queue, Context context) {
        super(info, manager, queue, context);
        // The task is recorded as waiting and registered with the manager before it is ever run.
        info.setStatus(DownLoadTaskState.WAIT.value);
        manager.registerTask(info, context);
        executor = Executors.newFixedThreadPool(threadCount);
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        download();
    }

    /**
     * @Title: download
     * @Description: 下载
     * @return: void
     */
    private void download() {
        // The global cancel flag turns this run into a pause before any status or database change
        // is made.
        if (DownLoadStatus.isCanceled) {
            pause();
            return;
        }
        if (getState() == DownLoadTaskState.PAUSED) {
            queue.saveState(info);
            return;
        }
        // When the current network does not allow downloading, the task pauses and persists its
        // info and queue state so a later run can resume it.
        if (!DownloadUtils.isDownloadAllowed(context)) {
            pause();
            saveInfo();
            queue.saveState(info);
            return;
        }
        info.setStatus(DownLoadTaskState.STARTED.value);
        DownLoadDaoFactory.getDao(productType, context).updateState(userId, info.getTaskId(), info.getUrl(), info.getFileName(), DownLoadTaskState.STARTED);
        manager.onTaskStarted(info, context);
        // Re-checked after the start callback because a pause can arrive between the first check
        // and this point.
        if (getState() == DownLoadTaskState.PAUSED) {
            queue.saveState(info);
            return;
        }
        setState(DownLoadTaskState.STARTED);
        if (!DownloadUtils.hasEnoughSpace(info.getSavePath())) {
            onError(new IxleriaDownloadException(100103,
                    "M3U8下载失败--存储空间不足--"));
            return;
        }
        //由外部监听器拼接下载地址
        if(DownLoadSettings.getInstance(context).getUrlProvider() == null){

            onError(new IxleriaDownloadException(100000,
                    "M3U8下载失败--未知错误--IxleriaJoinDownLoadUrlListener is null"));
            return;

        }
        // The provider's URL replaces info's URL, so the later DAO lookups keyed by URL use this
        // new value.
        String url = DownLoadSettings.getInstance(context).getUrlProvider().joinDownLoadUrl(info);
        info.setUrl(url);

        //首先下载m3u8并解析得到所有url,缓存到本地，下载失败则退出
        M3u8Downloader downloader = new M3u8Downloader(context, info);
        M3u8Response cacheResult = downloader.downloadM3u8();
        // Any non-zero code from the playlist fetch aborts the task with that same code and
        // message, and the URL is recorded as the failed one.
        if (cacheResult.getCode() != 0) {
            info.setFailedUrl(url);
            onError(new IxleriaDownloadException(cacheResult.getCode(),
                    cacheResult.getMessage()));
            return;
        }

        // 获得m3u8文件本地缓存路径
        localM3u8Path = DownLoadDaoFactory.getDao(productType, context).queryLocalPath(userId, info.getTaskId(), info.getUrl(), info.getFileName());
        if (null == localM3u8Path || "".equals(localM3u8Path)) {
            onError(new IxleriaDownloadException(100102,
                    "M3U8下载失败--缓存路径错误--"));
            return;
        }
        // 创建子切片目录
        File cacheDir = new File(DownloadFileUtils.getTaskDir(info));
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        List<String> urls = new TsUrlCache(info).load();
        // 下载切片
        int urlCount = urls.size();
        int localUrlCount = 0;
        // Each iteration re-checks cancel, network and pause before queuing a segment. A state
        // other than STARTED stops further queuing but still falls through to wait for the jobs
        // already queued.
        for (String tsUrl : urls) {
            //取消每个切片前先判断任务状态
            if (DownLoadStatus.isCanceled) {
                pause();
                return;
            }
            //每个切片下载前重新判断网络状况
            if (!DownloadUtils.isDownloadAllowed(context)) {
                pause();
                saveInfo();
                queue.saveState(info);
                return;
            }
            //每个切片下载前判断是否已暂停
            DownLoadTaskState newState = getState();
            String taskId = buildKey(info);
            DownLoadTaskState currentState;
            if (DownLoadStatus.stateMap.get(taskId) != null) {
                currentState = DownLoadStatus.stateMap.get(taskId);
            } else {
                currentState = DownLoadTaskState.WAIT;
            }
            //不等于下载中，结束本次循环
            if (newState != DownLoadTaskState.STARTED) {
                queue.saveState(info);
                break;
            }

            String fileName = DownloadUtils.getFileNameFromUrl(tsUrl);
            // Any name not ending in .ts, .TS or .Ts is treated as the encryption key and saved
            // under the task's key file name instead of its URL name.
            if (!fileName.endsWith(".ts")
                    && !fileName.endsWith(".TS")
                    && !fileName.endsWith(".Ts")) {// 非TS切片按KEY文件处理
                fileName = DownloadUtils.getM3u8KeyFileName(info);
                keyFile = true;
            } else {
                keyFile = false;
            }

            // 如果存在则跳过, 否则下载
            File file = new File(cacheDir, fileName);
            // Files already renamed into place by an earlier run count as local and are not
            // fetched again; a leftover _temp file is a partial write and is removed before
            // retrying.
            if (file.exists()) {
                localUrlCount++;
            } else {
                String tempFileName = fileName + "_temp";
                File tempFile = new File(cacheDir, tempFileName);
                // 如果存在临时文件则删除
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                SegmentDownloadTask segmentDownloadTask = new SegmentDownloadTask(info, manager, queue, context);
                segmentDownloadTask.setKeyMode(keyFile);
                segmentDownloadTask.hashKey(tsUrl);
                segmentDownloadTask.setKeyManager(downloader);
                segmentDownloadTask.setTempFile(tempFile);

                segmentDownloadTask.setExecutor(executor);

                if (!executor.isShutdown()) {
                    executor.execute(segmentDownloadTask);
                }
            }
        }

        // shutdown refuses new jobs, and awaitTermination blocks this thread until every queued
        // segment job finishes, so the counts read below are final.
        executor.shutdown();
        try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //已下载切片数或任务总数为0时，更新任务记录
        updateTaskRecord();

        long totalCount = info.getTotalCount();
        long downloadedCount = info.getDownloadedCount();
        //总数不为0，已下载成功的切片数不小于总数则触发完成回调
        if (0 != totalCount && totalCount <= downloadedCount) {
            setState(DownLoadTaskState.COMPLETE);
            saveState();
            manager.onTaskCompleted(info, context);
            info.setStatus(getState().value);
            queue.saveState(info);

        } else if (localUrlCount == urlCount) {
            info.setDownloadedCount(localUrlCount);
            setState(DownLoadTaskState.COMPLETE);
            saveState();
            manager.onTaskCompleted(info, context);
            info.setStatus(getState().value);
            queue.saveState(info);
        }
    }

    /**
     * The full record is written only while downloadedCount or totalCount is still zero, such as
     * before any progress has been saved.
     */
    private void updateTaskRecord() {
        long downCount = info.getDownloadedCount();
        long totalCount = info.getTotalCount();
        if (downCount == 0 || totalCount == 0) {
            DownLoadDaoFactory.getDao(info.getType(), context).updateRecord(info);
        }
    }

}
