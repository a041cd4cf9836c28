/*
 * Holds one shared registry of download tasks keyed by task id and runs them on a fixed thread
 * pool, saving into a folder under the app's files directory. Pause and cancel set a status that
 * the running task polls so it stops itself. Cancel also drops the task and deletes its file, and
 * resume queues the task again. init must come before addTask, since folder is null until then.
 */
package com.ixleria.android.im.download;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads of team files (study materials, homework attachments), keyed by task id. */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private ExecutorService executor = Executors.newFixedThreadPool(3);
    private File folder;

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, int threadCount) {
        executor = Executors.newFixedThreadPool(threadCount);
        folder = new File(context.getFilesDir(), "im_download");
        folder.mkdirs();
    }

    public DownloadTask getTask(String taskId) {
        return tasks.get(taskId);
    }

    /**
     * Status 1 replaces any pause or cancel, so the task's run loop proceeds; a pause arriving
     * while the task still waits in the pool makes run return at once.
     */
    public void addTask(DownloadTask task) {
        TaskEntity entity = task.getTaskEntity();
        entity.setFilePath(folder.getPath());
        tasks.put(entity.getTaskId(), task);
        task.setStatus(1, 0);
        executor.execute(task);
    }

    public void pauseTask(DownloadTask task) {
        task.setStatus(5, 0);
    }

    public void resumeTask(DownloadTask task) {
        // Status 3 means bytes are already being copied; any other state queues the task again,
        // and it continues from the partial file's length.
        if (task.getTaskEntity().getTaskStatus() != 3) {
            addTask(task);
        }
    }

    public void cancelTask(DownloadTask task) {
        tasks.remove(task.getTaskEntity().getTaskId());
        task.setStatus(4, 0);
        new File(folder, task.getTaskEntity().getFileName()).delete();
    }

    public boolean isCancelTask(DownloadTask task) {
        return task.getTaskEntity().getTaskStatus() == 4;
    }

    public boolean isPauseTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        return task != null && task.getTaskEntity().getTaskStatus() == 5;
    }

    public boolean isFinishTask(String taskId) {
        DownloadTask task = tasks.get(taskId);
        // Status 8 alone is not enough: the file must also still exist on disk.
        return task != null && task.getTaskEntity().getTaskStatus() == 8
                && new File(folder, task.getTaskEntity().getFileName()).exists();
    }
}
