package com.ixleria.downLoad.task;

import com.ixleria.downLoad.IxleriaDownLoadInfo;

/**
 * Starts and stops one task on its pool.
 */
public interface DownLoadController {
    void start();

    void pause();

    void cancel();

    void stop();

    boolean isRunning();

    /** Told when a task leaves the queue. */
    interface TaskQueue {
        void remove(IxleriaDownLoadInfo info);

        void saveState(IxleriaDownLoadInfo info);
    }

    /** The service manager's queue: a task that ends is removed. */
    interface Callback extends TaskQueue {
        void onTaskRemoved(IxleriaDownLoadInfo info);

        @Override
        default void remove(IxleriaDownLoadInfo info) {
            onTaskRemoved(info);
        }

        @Override
        default void saveState(IxleriaDownLoadInfo info) {
            onTaskRemoved(info);
        }
    }
}
