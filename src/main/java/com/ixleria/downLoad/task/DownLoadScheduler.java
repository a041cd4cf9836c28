/*
 * Runs one download item. start builds a task through DownLoadTaskFactory and marks it WAIT in the
 * shared state map. It then hands the task to the thread pool if it is an M3u8 task, and to the
 * serial executor otherwise. A partial wake lock is taken on start and released on pause, cancel
 * or stop. Those three calls go through currentTask, so start must have run first.
 */
package com.ixleria.downLoad.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

public class DownLoadScheduler implements DownLoadController {
    private Context context;
    private com.ixleria.downLoad.DownLoadTask item;
    private ThreadPoolExecutor threadPool;
    private Executor serialExecutor;
    private DownLoadManager manager;
    private DownLoadController.TaskQueue queue;
    private PowerManager.WakeLock wakeLock = null;
    private DownLoadTask currentTask;

    public DownLoadScheduler(com.ixleria.downLoad.DownLoadTask item, ThreadPoolExecutor threadPool, Executor serialExecutor, DownLoadManager
            manager, DownLoadController.TaskQueue queue, Context context) {
        this.item = item;
        this.threadPool = threadPool;
        this.serialExecutor = serialExecutor;
        this.manager = manager;
        this.queue = queue;
        this.context = context;
    }

    /**
     * 是否正在下载或等待下载
     *
     * @return
     */
    @Override
    public boolean isRunning() {
        // Before start no task exists, so the item counts as not running; WAIT counts as running
        // because the task is queued.
        if (currentTask == null) {
            return false;
        } else {
            return currentTask.getState() == DownLoadTaskState.STARTED || currentTask.getState() == DownLoadTaskState.WAIT;
        }
    }

    @Override
    public void start() {
        acquireWakeLock();
        IxleriaDownLoadInfo info = item.getInfo();
        // A new task is built on every start, so anything kept between runs lives in the shared
        // map and the DAO, not in the task object.
        this.currentTask = DownLoadTaskFactory.create(info, manager, queue, context);
        // 先把任务标记为等待状态
        DownloadManager3.taskStates.put(DownloadManager3.getKey(info), DownLoadTaskState.WAIT);
        if (currentTask instanceof M3u8DownloadTask) {
            threadPool.execute(currentTask);
        } else {
            serialExecutor.execute(currentTask);
        }
    }

    @Override
    public void pause() {
        cancel();
    }

    @Override
    public void cancel() {
        currentTask.pause();
        if (currentTask instanceof M3u8DownloadTask) {
            // Removing from the pool takes the task off the pool's queue if it has not begun. The
            // serial executor has no such call, so a queued file task relies on the PAUSED check
            // at the top of its own run.
            threadPool.remove(currentTask);
        }
        releaseWakeLock();
    }

    @Override
    public void stop() {
        // stop leaves the persisted state untouched, unlike cancel, which pauses the task.
        currentTask.stop();
        releaseWakeLock();
    }

    /**
     * 获取CPU锁
     */
    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        try {
            // A lock is made only when this scheduler holds none, so repeated starts do not stack
            // locks.
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                            | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
                    if (wakeLock != null) {
                        // The timeout is 60 × 60 × 1000 = 3,600,000 ms, one hour, after which the
                        // system drops the lock even without a release.
                        wakeLock.acquire(60 * 60 * 1000L);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放CPU锁定
     */
    private void releaseWakeLock() {
        try {
            if (wakeLock != null) {
                // Releasing a lock that has already timed out throws, so only a held lock is released.
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                // Clearing the field lets the next start create a fresh lock.
                wakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
