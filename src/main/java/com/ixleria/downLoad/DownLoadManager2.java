/*
 * Tracks downloads under a key built from product, course and knowledge ids, keeping one
 * DownLoadController per key in a concurrent map and mirroring state changes into
 * DownLoadStateHolder and a DAO. Starting a task builds a DownLoadScheduler that runs on the two
 * pools created by configure; until configure runs, both pools are null. Controllers report back
 * through the notify methods, which post Messages to DownloadHandler; its looper thread calls
 * dispatchEvent, which passes each event to every registered DownloadListener. Batch methods pass
 * a flag so the per-item DAO write is skipped and one updateStates call covers the whole list.
 */
package com.ixleria.downLoad;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ixleria.downLoad.database.DownLoadDaoFactory;
import com.ixleria.downLoad.task.DownLoadController;
import com.ixleria.downLoad.task.DownLoadScheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载管理器
 */
public class DownLoadManager2 implements DownLoadController.Callback {

    /**
     * Posts notify events onto the looper chosen in the constructor, so listeners are called on
     * that thread.
     */
    private DownloadHandler handler;//下载提示
    /**
     * Worker pool built by configure; null until then, and handed as it is to every
     * DownLoadScheduler.
     */
    private ThreadPoolExecutor threadPool = null;
    private ExecutorService priorityPool = null;
    /**
     * DownloadHandler sends every event to this instance's listeners, whichever manager posted it.
     */
    private static DownLoadManager2 instance = null;
    private Context context;
    /**
     * Only stored and returned here; the app sets it through setUrlProvider.
     */
    private UrlProvider urlProvider;

    /**
     * Plain ArrayList; dispatchEvent iterates a copy, so a listener may add or remove listeners
     * from inside a callback.
     */
    private List<DownloadListener> listeners = new ArrayList<>();
    /*已经开始和监听的下载项*/
    private Map<String, DownLoadController> downloadTasks;

    /**
     * Builds the Handler on the calling thread's looper, or on the main looper if the thread has
     * none, so listener callbacks run on a thread whose looper handles messages.
     */
    public DownLoadManager2(Context context) {
        super();
        // The instance is kept in a static field, so it holds the application context rather than
        // the caller's context.
        this.context = context.getApplicationContext();
        this.downloadTasks = new ConcurrentHashMap<String, DownLoadController>();
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        handler = new DownloadHandler(this.context, looper);
    }

    //单例
    public static synchronized DownLoadManager2 getInstance(Context context) {
        // Only the first call constructs the manager; later calls return it whatever context they
        // pass.
        if (instance == null) {
            synchronized (DownLoadManager2.class) {
                instance = new DownLoadManager2(context);
            }
        }
        return instance;
    }

    public void configure(IxleriaDownloadConfiguration configuration) {
        // Core and maximum size are both getThreadPoolSize() and the LinkedBlockingQueue is
        // unbounded, so extra jobs wait in the queue instead of adding threads; the zero
        // keep-alive has no effect when core equals maximum.
        this.threadPool = new ThreadPoolExecutor(configuration.getThreadPoolSize(), configuration.getThreadPoolSize(), 0l, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        this.priorityPool = Executors.newFixedThreadPool(1);
        // One thread draining a PriorityBlockingQueue: jobs that have to wait are taken in their
        // natural ordering rather than arrival order, so they need to be Comparable.
        this.priorityPool = new ThreadPoolExecutor(1, 1, 0l, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    /**
     * 开始下载功能
     *
     * @param downloadInfo  下载实体信息
     * @param multipleTasks 判断是否为批量下载标志
     */
    public void startTaskWithFlag(IxleriaDownLoadInfo downloadInfo, boolean multipleTasks) {
        // Any start clears the batch-pause flag that pauseTasks sets.
        DownLoadStateHolder.batchPaused = false;
        DownLoadTask task = new DownLoadTask.Builder()
                .setInfo(downloadInfo)
                .build();
        // Same key that pause, cancel and onTaskRemoved compute, so all of them find this
        // controller.
        String key = taskKey(task.getInfo());
        boolean firstStart = false;
        // A key already in the map means a controller is still registered; nothing new is created
        // and only the DAO check below runs.
        if (isTaskAbsent(key)) {//第一次进来
            firstStart = true;
            // Marks the task as waiting in the shared state table before its controller starts.
            DownLoadStateHolder.taskStates.put(taskKey(downloadInfo), DownLoadTaskState.WAIT);
            TaskStateTracker tracker = new TaskStateTracker();
            DownLoadController downLoadController = new DownLoadScheduler(task, threadPool, priorityPool, tracker, this, this.context);
            // Registered before start() so the entry is already present when the controller
            // reports back through onTaskRemoved.
            downloadTasks.put(key, downLoadController);
            downLoadController.start();
        } else {
            Log.d("threadId", "start 错误");
        }
        // Batch calls skip this write because startTasks updates the whole list at once. For a
        // single call the row is set to WAIT when the task was just created, when the info's state
        // is not STARTED, or when the registered controller is not running; a repeat start of an
        // info marked STARTED whose controller is running writes nothing.
        if (!multipleTasks && (firstStart || downloadInfo.getDownloadState() != DownLoadTaskState.STARTED.value || !downloadTasks.get(key).isRunning())) {
            DownLoadDaoFactory.getDao(downloadInfo.getDaoKey(), this.context)
                    .updateState(downloadInfo.getUserId(), downloadInfo.getProductId(), downloadInfo.getCourseId(), downloadInfo.getKnowledgeId(), DownLoadTaskState.WAIT);
        }
    }

    /**
     * 开始下载
     *
     * @param downloadInfo
     */
    public void startTask(IxleriaDownLoadInfo downloadInfo) {
        // Single-item start, so the DAO row is written inside startTaskWithFlag.
        startTaskWithFlag(downloadInfo, false);
    }

    /*根据多个实体开始下载*/
    public void startTasks(List<IxleriaDownLoadInfo> downloadInfoList) {
        // A null or empty list returns before the DAO lookup, which reads the first item.
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            return;
        }
        /*批量开始下载*/
        for (IxleriaDownLoadInfo ixleriaDownLoadInfo : downloadInfoList) {
            // true defers the DAO write to the one updateStates call below, which uses the first
            // item's DAO key for every item.
            startTaskWithFlag(ixleriaDownLoadInfo, true);
        }

        /*更改多项数据库状态*/
        DownLoadDaoFactory.getDao(downloadInfoList.get(0).getDaoKey(), this.context)
                .updateStates(downloadInfoList, DownLoadTaskState.WAIT);
    }

    /**
     * The list must hold at least one item, since get(0) picks the DAO used for all entries.
     */
    public void saveTasks(List<IxleriaDownLoadInfo> downloadInfoList, DownLoadTaskState status) {
        DownLoadDaoFactory.getDao(downloadInfoList.get(0).getDaoKey(), this.context)
                .updateStates(downloadInfoList, status);
    }

    /**
     * Only a running controller is paused and dropped from the map; one that is registered but not
     * running stays registered.
     */
    public void pauseTaskWithFlag(IxleriaDownLoadInfo downloadInfo, boolean multipleTasks) {
        // With no controller registered at all the method returns here, so neither the state table
        // nor the DAO is set to PAUSED.
        if (downloadTasks == null || downloadTasks.size() == 0) {
            return;
        }
        String key = taskKey(downloadInfo);
        if (downloadTasks.containsKey(key)) {
            DownLoadController task = this.downloadTasks.get(key);
            if (task != null) {
                if (task.isRunning()) {
                    task.pause();
                    downloadTasks.remove(key);
                } else {
                    Log.d("threadId", "pause 错误1");
                }
            } else {
                Log.d("threadId", "pause 错误2");
            }
        }
        // Reached whether or not a controller was found under the key, as long as the map was
        // non-empty.
        DownLoadStateHolder.taskStates.put(DownLoadStateHolder.getKey(downloadInfo), DownLoadTaskState.PAUSED);
        // Batch pauses leave the row update to pauseTasks.
        if (!multipleTasks) {
            DownLoadDaoFactory.getDao(downloadInfo.getDaoKey(), this.context)
                    .updateState(downloadInfo.getUserId(), downloadInfo.getProductId(), downloadInfo.getCourseId(), downloadInfo.getKnowledgeId(), DownLoadTaskState.PAUSED);
        }
    }

    /**
     * 暂停下载
     *
     * @param downloadInfo 下载信息
     */
    public void pauseTask(IxleriaDownLoadInfo downloadInfo) {
        pauseTaskWithFlag(downloadInfo, false);
    }

    /*根据多个实体暂停下载*/
    public void pauseTasks(List<IxleriaDownLoadInfo> downloadInfoList) {
        // Set before the empty check, so even a null or empty list marks a batch pause;
        // startTaskWithFlag clears it again.
        DownLoadStateHolder.batchPaused = true;
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            return;
        }
        /*暂停多项下载*/
        for (int i = downloadInfoList.size() - 1; i >= 0; i--) {
            IxleriaDownLoadInfo ixleriaDownLoadInfo = downloadInfoList.get(i);
            // Items are paused from last to first; true skips the per-item DAO write, and the
            // updateStates call below covers all of them with the first item's DAO key.
            pauseTaskWithFlag(ixleriaDownLoadInfo, true);
        }

        /*更改多项数据库状态*/
        DownLoadDaoFactory.getDao(downloadInfoList.get(0).getDaoKey(), this.context)
                .updateStates(downloadInfoList, DownLoadTaskState.PAUSED);
    }

    public void pauseAll() {
        if (downloadTasks == null || downloadTasks.size() == 0) {
            return;
        }
        // ConcurrentHashMap allows removal through its iterator while iterating.
        Iterator<Map.Entry<String, DownLoadController>> it = downloadTasks.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DownLoadController> next = it.next();
            DownLoadController value = next.getValue();
            // Only running controllers are paused, but every entry is removed; the state table and
            // DAO are not updated here.
            if (value != null && value.isRunning()) {
                value.pause();
            }
            it.remove();
        }
        // Also drops any entry the weakly consistent iterator did not visit.
        downloadTasks.clear();
    }

    /**
     * 取消下载
     *
     * @param downloadInfo 下载信息
     */
    public void cancelTask(IxleriaDownLoadInfo downloadInfo) {
        // Cancel changes only the map and the controller; the state table and DAO are untouched.
        if (downloadTasks == null || downloadTasks.size() == 0) {
            return;
        }
        String key = taskKey(downloadInfo);
        if (downloadTasks.containsKey(key)) {
            DownLoadController task = this.downloadTasks.get(key);
            if (task != null) {
                task.cancel();
            }
            // Removed whether or not a controller was found under the key.
            downloadTasks.remove(key);
        }
    }

    /**
     * 根据多个实体取消下载
     */
    public void cancelTasks(List<IxleriaDownLoadInfo> downloadInfoList) {
        if (downloadInfoList == null || downloadInfoList.size() == 0) {
            return;
        }
        /*取消多项下载*/
        for (int i = downloadInfoList.size() - 1; i >= 0; i--) {
            IxleriaDownLoadInfo ixleriaDownLoadInfo = downloadInfoList.get(i);
            // An item without a registered controller is passed over by cancelTask's containsKey
            // check.
            cancelTask(ixleriaDownLoadInfo);
        }
    }

    /**
     * 任务是否不存在
     */
    private boolean isTaskAbsent(String key) {
        // ConcurrentHashMap holds no null values, so a null get means the key is not registered.
        return downloadTasks.get(key) == null;
    }

    private String hashKey(String url) {
        if (url == null) {
            throw new NullPointerException("Tag can't be null!");
        }
        // Produces the decimal text of String.hashCode(); taskKey always passes a concatenated
        // string, which is never null.
        return String.valueOf(url.hashCode());
    }

    private String taskKey(IxleriaDownLoadInfo downloadInfo) {
        if (downloadInfo == null) {
            // A null info yields an empty key rather than throwing.
            Log.i("key---get", "");
            return "";
        }
        // userId is not part of the key. Example: product 12, course 5 and knowledge 7 give
        // "12_5_7", which hashKey turns into its hash code as text.
        String url = downloadInfo.getProductId() + "_" + downloadInfo.getCourseId() + "_" + downloadInfo.getKnowledgeId();
        return hashKey(url);
    }

    public boolean hasRunningTasks() {
        // Counts every registered controller, including ones that are registered but not running.
        return downloadTasks != null && downloadTasks.size() > 0;
    }

    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    public void setUrlProvider(UrlProvider urlProvider) {
        this.urlProvider = urlProvider;
    }

    @Override
    public void onTaskRemoved(IxleriaDownLoadInfo downloadInfo) {
        // Called by a controller to drop its own entry; an unknown key changes nothing.
        String key = taskKey(downloadInfo);
        if (downloadTasks.containsKey(key)) {
            downloadTasks.remove(key);
        }
    }

    /*注册监听器*/
    public void addListener(DownloadListener downloadListener) {
        // Duplicates are allowed and a listener added twice is called twice per event;
        // removeListener drops the first occurrence.
        listeners.add(downloadListener);
    }

    public void removeListener(DownloadListener downloadListener) {
        listeners.remove(downloadListener);
    }

    public void notifyWaiting(IxleriaDownLoadInfo downloadInfo) {
        // Codes 1000 to 1006 map to the listener callbacks in dispatchEvent; a notify method may
        // be called from a worker thread, and sendMessage hands the info to the handler's looper
        // thread.
        Message message = handler.obtainMessage();
        message.what = 1000;
        Bundle bundle = new Bundle();
        // Stored under "download_info", the key handleMessage reads back.
        bundle.putParcelable("download_info", downloadInfo);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void notifyStarted(IxleriaDownLoadInfo downloadInfo) {
        Message message = handler.obtainMessage();
        // 1001 reaches onStarted.
        message.what = 1001;
        Bundle bundle = new Bundle();
        bundle.putParcelable("download_info", downloadInfo);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void notifyProgress(IxleriaDownLoadInfo downloadInfo) {
        Message message = handler.obtainMessage();
        // 1002 reaches onDownloadProgress.
        message.what = 1002;
        Bundle bundle = new Bundle();
        bundle.putParcelable("download_info", downloadInfo);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void notifySpeed(IxleriaDownLoadInfo downloadInfo, String speed) {
        Message message = handler.obtainMessage();
        message.what = 1006;
        Bundle bundle = new Bundle();
        bundle.putParcelable("download_info", downloadInfo);
        // Only speed events carry the "speed" string; for other events handleMessage reads null.
        bundle.putString("speed", speed);
        message.setData(bundle);
        handler.sendMessage(message);
    }


    public void notifyPaused(IxleriaDownLoadInfo downloadInfo) {
        Message message = handler.obtainMessage();
        // 1003 reaches onDownloadPaused.
        message.what = 1003;
        Bundle bundle = new Bundle();
        bundle.putParcelable("download_info", downloadInfo);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void notifyCompleted(IxleriaDownLoadInfo downloadInfo) {
        Message message = handler.obtainMessage();
        // 1004 reaches onDownloadCompleted.
        message.what = 1004;
        Bundle bundle = new Bundle();
        bundle.putParcelable("download_info", downloadInfo);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    public void notifyError(IxleriaDownLoadInfo downloadInfo, IxleriaDownloadException exception) {
        Message message = handler.obtainMessage();
        message.what = 1005;
        Bundle bundle = new Bundle();
        bundle.putParcelable("download_info", downloadInfo);
        // The key "exeption" must match the one handleMessage reads; the exception must be
        // Parcelable to be stored this way.
        bundle.putParcelable("exeption", exception);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void dispatchEvent(int event
            , IxleriaDownLoadInfo ixleriaDownLoadInfo
            , IxleriaDownloadException ixleriaDownloadException
            , String speed) {
        // Iterates a snapshot so callbacks may change the listener list; null entries are skipped
        // and unknown event codes do nothing.
        for (DownloadListener i : new ArrayList<>(listeners)) {
            if (i == null) continue;
            switch (event) {
                case 1000:
                    i.onWaiting(ixleriaDownLoadInfo);
                    break;
                case 1001:
                    i.onStarted(ixleriaDownLoadInfo);
                    break;
                case 1002:
                    i.onDownloadProgress(ixleriaDownLoadInfo);
                    break;
                case 1003:
                    i.onDownloadPaused(ixleriaDownLoadInfo);
                    break;
                case 1004:
                    i.onDownloadCompleted(ixleriaDownLoadInfo);
                    break;
                case 1005:
                    i.onDownloadError(ixleriaDownLoadInfo, ixleriaDownloadException);
                    break;
                case 1006:
                    i.onDownloadSpeed(ixleriaDownLoadInfo, speed);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Static, so it holds no reference to a manager; handleMessage looks up the singleton instead.
     */
    static class DownloadHandler extends Handler {

        private Context context;

        /**
         * Without a looper argument, the Handler binds to the calling thread's looper.
         */
        public DownloadHandler(Context context) {
            this.context = context;
        }

        /**
         * Used by the manager's constructor with the looper it picked.
         */
        private DownloadHandler(Context context, Looper looper) {
            super(looper);
            this.context = context;
        }

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Keys absent from the bundle yield null, so non-error events pass a null exception
            // and non-speed events a null speed.
            IxleriaDownLoadInfo info = bundle.getParcelable("download_info");
            IxleriaDownloadException exception = bundle.getParcelable("exeption");
            String speed = bundle.getString("speed");
            // getInstance returns the existing singleton here; the context only matters if none
            // has been created yet.
            DownLoadManager2.getInstance(context).dispatchEvent(msg.what
                    , info
                    , exception != null ? exception : null
                    , speed);
        }
    }
}
