/*
 * Single process-wide download manager. It keeps one controller per started task, keyed by getKey,
 * and starts tasks through DownLoadScheduler on two pools. It persists task rows and their states
 * through the DAO and SqliteDownLoadStore, and relays task events to listeners on the main thread.
 * A task goes through startTask (state WAIT, controller stored), then reports events back through
 * the DownLoadManager methods. It ends in notifyComplete, saveState, remove, pauseTask,
 * pauseTaskById or stopAll, each of which drops the controller. taskStates is shared with
 * DownLoadStateHolder and DownLoadStatus, and most query and batch methods only delegate to
 * storage.
 */
package com.ixleria.downLoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixleria.downLoad.dao.DownLoadDao;
import com.ixleria.downLoad.database.DownLoadDaoFactory;
import com.ixleria.downLoad.database.SqliteDownLoadStore;
import com.ixleria.downLoad.m3u8.DownloadTaskInfo;
import com.ixleria.downLoad.task.DownLoadController;
import com.ixleria.downLoad.task.DownLoadScheduler;
import com.ixleria.downLoad.utils.OkHttpClientHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the downloads of lesson videos and files: video tasks on a pool sized by the configuration,
 * file tasks one at a time in their order. Task states are shared through {@link #taskStates};
 * records live in ixleria_download.db; listeners hear the events on the main thread.
 */
public class DownloadManager3 implements DownLoadManager, DownLoadController.TaskQueue {

    /**
     * The same map object as DownLoadStateHolder.taskStates and DownLoadStatus.stateMap. pauseTask
     * and pauseTaskById put PAUSED, resumeTaskById puts WAIT, and startTask leaves the map alone.
     * It is concurrent, so pool threads and callers can touch it at the same time.
     */
    public static final Map<String, DownLoadTaskState> taskStates = new ConcurrentHashMap<>();
    /**
     * Set by stopAll() and cleared by each startTask, together with DownLoadStatus.isCanceled;
     * volatile, so other threads see the change without a lock.
     */
    public static volatile boolean stopAll = false;

    private static DownloadManager3 instance;

    /**
     * Always the application context, so the static singleton holds on to no activity.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Maps the getKey key to the controller of a task that was started and not yet completed,
     * paused, saved or stopped; hasRunningTasks reads only this map.
     */
    private final Map<String, DownLoadController> controllers = new ConcurrentHashMap<>();
    private ThreadPoolExecutor threadPool;
    private ExecutorService priorityPool;

    private DownloadManager3(Context context) {
        // configure runs here with a default configuration, so both pools exist before
        // startDownload supplies the real one.
        this.context = context.getApplicationContext();
        configure(new IxleriaDownloadConfiguration());
    }

    public static synchronized DownloadManager3 getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager3(context);
        }
        return instance;
    }

    public static String getKey(IxleriaDownLoadInfo info) {
        // The product, structure and knowledge ids are joined as text, and the key is the decimal
        // text of that string's hashCode. For example, 12, 3 and 45 join to "12345". A negative
        // hash gives a key that starts with a minus sign.
        return String.valueOf((info.getProductId() + "" + info.getStructureId() + "" + info.getKnowledgeId()).hashCode());
    }

    private DownLoadDao dao() {
        // A DAO is fetched from the factory on each call rather than kept in a field.
        return DownLoadDaoFactory.getDao(null, context);
    }

    private void configure(IxleriaDownloadConfiguration configuration) {
        // A size of 0 or less becomes 1. The first pool is fixed-size with an unbounded queue, so
        // extra tasks wait instead of being rejected. The second pool runs one task at a time and
        // takes queued items in PriorityBlockingQueue order, which needs them to be comparable.
        // Schedulers created earlier keep the pools they were given.
        int size = Math.max(1, configuration.getThreadPoolSize());
        threadPool = new ThreadPoolExecutor(size, size, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        priorityPool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    }

    public void startDownload(IxleriaDownloadConfiguration configuration, UrlProvider provider, HashMap<String, String> headers) {
        // Order: client headers first, then new pools, then the URL provider; tasks started
        // afterwards get the new pools.
        OkHttpClientHolder.initWithHeaders(headers);
        configure(configuration);
        DownLoadSettings.getInstance(context).setUrlProvider(provider);
    }

    // ---- listeners ----

    public void addListener(DownloadListener listener) {
        // null and a listener already added are ignored, so a listener hears each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * This method and the three after it only forward to addListener and removeListener.
     */
    public void addDownloadListener(DownloadListener listener) {
        addListener(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        removeListener(listener);
    }

    public void registerDownloadListener(DownloadListener listener) {
        addListener(listener);
    }

    public void unregisterDownloadListener(DownloadListener listener) {
        removeListener(listener);
    }

    /**
     * Posts one runnable per event to the main looper. Codes 1000 to 1005 pick a callback, and any
     * other code, such as notifySpeed's 1006, goes to onDownloadSpeed. The info reference isn't
     * copied, so listeners read its fields as they are when the runnable runs.
     */
    private void dispatch(final int event, final IxleriaDownLoadInfo info, final IxleriaDownloadException e, final String speed) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Iterating a CopyOnWriteArrayList walks a snapshot, so a listener that removes
                // itself during a callback doesn't disturb the loop.
                for (DownloadListener l : listeners) {
                    switch (event) {
                        case 1000: l.onWaiting(info); break;
                        case 1001: l.onStarted(info); break;
                        case 1002: l.onDownloadProgress(info); break;
                        case 1003: l.onDownloadPaused(info); break;
                        case 1004: l.onDownloadCompleted(info); break;
                        case 1005: l.onDownloadError(info, e); break;
                        default: l.onDownloadSpeed(info, speed); break;
                    }
                }
            }
        });
    }

    // ---- DownLoadManager: events of the running tasks ----

    @Override
    public void notifyWaiting(IxleriaDownLoadInfo info, Context context) {
        dispatch(1000, info, null, null);
    }

    @Override
    public void notifyStarted(IxleriaDownLoadInfo info, Context context) {
        dispatch(1001, info, null, null);
    }

    @Override
    public void notifyProgress(IxleriaDownLoadInfo info, Context context) {
        dispatch(1002, info, null, null);
    }

    @Override
    public void notifySpeed(IxleriaDownLoadInfo info, Context context, String speed) {
        dispatch(1006, info, null, speed);
    }

    @Override
    public void notifyPaused(IxleriaDownLoadInfo info, Context context) {
        dispatch(1003, info, null, null);
    }

    @Override
    public void notifyComplete(IxleriaDownLoadInfo info, Context context) {
        // The controller is dropped before the event is posted, so hasRunningTasks already
        // reflects the completion when listeners run.
        controllers.remove(getKey(info));
        dispatch(1004, info, null, null);
    }

    @Override
    public void notifyError(IxleriaDownLoadInfo info, IxleriaDownloadException exception, Context context) {
        dispatch(1005, info, exception, null);
    }

    /**
     * registerTask and the four on* methods below only forward to the notify* methods.
     */
    @Override
    public void registerTask(IxleriaDownLoadInfo info, Context context) {
        notifyWaiting(info, context);
    }

    @Override
    public void onTaskStarted(IxleriaDownLoadInfo info, Context context) {
        notifyStarted(info, context);
    }

    @Override
    public void onProgress(IxleriaDownLoadInfo info, Context context) {
        notifyProgress(info, context);
    }

    @Override
    public void onSpeedChanged(IxleriaDownLoadInfo info, Context context, String speed) {
        notifySpeed(info, context, speed);
    }

    @Override
    public void onTaskCompleted(IxleriaDownLoadInfo info, Context context) {
        notifyComplete(info, context);
    }

    // ---- TaskQueue ----

    @Override
    public void remove(IxleriaDownLoadInfo info) {
        // Only forgets the controller; no state is written and listeners aren't told.
        controllers.remove(getKey(info));
    }

    @Override
    public void saveState(IxleriaDownLoadInfo info) {
        // The task's int state is written as the matching enum, and a value with no match is
        // stored as WAIT. For example, 10 becomes COMPLETE and 7 becomes WAIT.
        controllers.remove(getKey(info));
        dao().updateTaskState(info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId(),
                DownLoadTaskState.valueOf(stateName(info.getDownloadState())));
    }

    /**
     * A linear scan over the five states, returning the name so valueOf can turn it back into the
     * constant.
     */
    private static String stateName(int value) {
        for (DownLoadTaskState state : DownLoadTaskState.values()) {
            if (state.value == value) {
                return state.name();
            }
        }
        return DownLoadTaskState.WAIT.name();
    }

    // ---- adding, starting, pausing ----

    public boolean hasRunningTasks() {
        return !controllers.isEmpty();
    }

    /**
     * The stored record of the user's file (product, knowledge id), or null when none is stored: its caller
     * (DownloadFacade, for a room's handout) downloads the file anew on null and opens a completed record's file.
     */
    public IxleriaDownLoadInfo createDownloadInfo(String userId, long productId, long courseId, long knowledgeId, String name, Context context) {
        // Returns the first stored row for this knowledge id whose product matches; rows of other
        // products with the same knowledge id are skipped.
        for (IxleriaDownLoadInfo info : dao().queryById(userId, knowledgeId)) {
            if (info.getProductId() == productId) {
                return info;
            }
        }
        return null;
    }

    public boolean addDownloadTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType, Context context) {
        // null or empty input returns false without touching the database.
        if (infos == null || infos.isEmpty()) {
            return false;
        }
        // Each info is changed in place before the insert, so the caller's objects hold WAIT and
        // the new type even when insertAll fails. A null productType keeps each info's own type.
        for (IxleriaDownLoadInfo info : infos) {
            if (productType != null) {
                info.setProductType(productType);
            }
            info.setDownloadState(DownLoadTaskState.WAIT.value);
        }
        return dao().insertAll(infos);
    }

    public boolean addTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType, Context context) {
        return addDownloadTasks(infos, productType, context);
    }

    public boolean addDownloadTask(IxleriaDownLoadInfo info, Context context) {
        List<IxleriaDownLoadInfo> list = new ArrayList<>();
        list.add(info);
        // Passing the info's own type leaves its type as it was.
        return addDownloadTasks(list, info.getProductType(), context);
    }

    public void startTask(IxleriaDownLoadInfo info, IxleriaDownLoadProductType productType) {
        // Both stop flags are cleared first, so a start after stopAll leaves neither flag set.
        stopAll = false;
        DownLoadStatus.isCanceled = false;
        if (productType != null) {
            info.setProductType(productType);
        }
        String key = getKey(info);
        // A running controller for the same key makes this call a no-op, so repeated starts don't
        // create a second scheduler; a stored controller that isn't running is replaced.
        if (controllers.get(key) != null && controllers.get(key).isRunning()) {
            return;
        }
        // WAIT is written to the info and its row before the controller exists, ahead of anything
        // the started task reports.
        info.setDownloadState(DownLoadTaskState.WAIT.value);
        dao().updateTaskState(info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId(), DownLoadTaskState.WAIT);
        // The manager is passed twice: as the DownLoadManager that receives events, and as the
        // TaskQueue that receives remove and saveState.
        DownLoadController controller = new DownLoadScheduler(new DownLoadTask(info), threadPool, priorityPool, this, this, context);
        // Stored before start(), so a completion or saveState reported by the controller finds an
        // entry to remove.
        controllers.put(key, controller);
        controller.start();
    }

    public void startTask(IxleriaDownLoadInfo info, Context context, IxleriaDownLoadProductType productType) {
        startTask(info, productType);
    }

    public void startTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        if (infos == null) {
            return;
        }
        // Started in list order; startTask skips items whose controller is already running.
        for (IxleriaDownLoadInfo info : infos) {
            startTask(info, productType);
        }
    }

    public void startTasks(List<IxleriaDownLoadInfo> infos, Context context, IxleriaDownLoadProductType productType) {
        startTasks(infos, productType);
    }

    public void startTasks(List<IxleriaDownLoadInfo> infos) {
        startTasks(infos, (IxleriaDownLoadProductType) null);
    }

    public void startDownloads(List<IxleriaDownLoadInfo> infos) {
        startTasks(infos);
    }

    public void resumeTask(IxleriaDownLoadInfo info) {
        // A null type keeps the info's stored product type.
        startTask(info, (IxleriaDownLoadProductType) null);
    }

    public void pauseTask(IxleriaDownLoadInfo info) {
        // PAUSED goes into the shared map before the controller is paused, and then the info and
        // its row are set to PAUSED. A task without a controller still gets both the map entry and
        // the row update.
        taskStates.put(getKey(info), DownLoadTaskState.PAUSED);
        DownLoadController controller = controllers.remove(getKey(info));
        if (controller != null) {
            controller.pause();
        }
        info.setDownloadState(DownLoadTaskState.PAUSED.value);
        dao().updateTaskState(info.getUserId(), info.getProductId(), info.getCourseId(), info.getKnowledgeId(), DownLoadTaskState.PAUSED);
    }

    public void pauseTasks(List<IxleriaDownLoadInfo> infos) {
        for (IxleriaDownLoadInfo info : infos) {
            pauseTask(info);
        }
    }

    public void stopAll() {
        stopAll = true;
        // Every controller is stopped and the map cleared. This method writes no row state,
        // changes no taskStates entry and posts no event.
        for (DownLoadController controller : controllers.values()) {
            controller.stop();
        }
        controllers.clear();
    }

    public void updateTaskState(List<IxleriaDownLoadInfo> infos, DownLoadTaskState state) {
        dao().updateListState(infos, state);
    }

    public void updateAllTaskState(String userId, DownLoadTaskState state) {
        dao().updateStateByUser(userId, state);
    }

    public void pauseTaskById(String key) {
        // Unlike pauseTask, this writes no row and changes no info; only the controller map and
        // the shared map change.
        DownLoadController controller = controllers.remove(key);
        taskStates.put(key, DownLoadTaskState.PAUSED);
        if (controller != null) {
            controller.pause();
        }
    }

    public void resumeTaskById(String key) {
        // Only the shared map changes; no controller is created or started here.
        taskStates.put(key, DownLoadTaskState.WAIT);
    }

    // ---- queries ----

    public List<IxleriaDownLoadInfo> getUserDownloadInfos(String userId, Context context) {
        return SqliteDownLoadStore.getInstance(context).getExpiredInfos(userId, context);
    }

    public IxleriaDownLoadInfo getDownloadInfo(String userId, long productId, long knowledgeId) {
        return SqliteDownLoadStore.getInstance(context).getInfo(userId, productId, knowledgeId);
    }

    public void updateDownloadInfos(List<IxleriaDownLoadInfo> infos) {
        SqliteDownLoadStore.getInstance(context).updateVideoTimesBatch(infos);
    }

    public List<IxleriaDownLoadInfo> queryTasks(String userId, long productId, long courseId) {
        return dao().queryByIds(userId, productId, courseId);
    }

    public List<IxleriaDownLoadInfo> queryTasksByUser(String userId, long productId, Context context) {
        return dao().queryByProduct(userId, productId);
    }

    public List<IxleriaDownLoadInfo> queryTasksOfType(String userId, long productId, long learningSubjectId, long courseId) {
        return dao().queryByIds(userId, productId, courseId);
    }

    public List<IxleriaDownLoadInfo> queryTasksByCourse(String userId, Context context) {
        return dao().queryListByUser(userId);
    }

    public List<IxleriaDownLoadInfo> queryFinishedTasks(String userId, Context context) {
        return SqliteDownLoadStore.getInstance(context).getTasksByType(userId, IxleriaDownLoadProductType.IXLERIA);
    }

    public List<IxleriaDownLoadInfo> queryUnfinishedTasks(String userId, Context context) {
        return SqliteDownLoadStore.getInstance(context).getUnfinishedTasks(userId);
    }

    public void deleteTasks(String userId) {
        dao().deleteAll(userId);
    }

    public List<IxleriaDownLoadInfo> queryTasksByResource(String userId, long knowledgeId) {
        return dao().queryById(userId, knowledgeId);
    }

    public List<IxleriaDownLoadInfo> queryTasksByStatus(String userId, long productId) {
        return dao().queryCachedProducts(userId, productId);
    }

    public List<IxleriaDownLoadInfo> queryDownloadedTasks(String userId, long productId) {
        return dao().queryCachedProducts(userId, productId);
    }

    public List<IxleriaDownLoadInfo> queryPendingTasks(String userId, long productId) {
        List<IxleriaDownLoadInfo> pending = new ArrayList<>();
        for (IxleriaDownLoadInfo info : dao().queryByProduct(userId, productId)) {
            // Keeps every row whose state isn't COMPLETE (10); for example, states 0, 2 and 10
            // give the first two rows.
            if (info.getDownloadState() != DownLoadTaskState.COMPLETE.value) {
                pending.add(info);
            }
        }
        return pending;
    }

    public List<IxleriaDownLoadInfo> queryTasksPage(String userId, long limit, long offset) {
        List<IxleriaDownLoadInfo> all = dao().queryListByUser(userId);
        // Both bounds are clamped to the list size and the slice is copied. Example: 12 rows,
        // offset 5, limit 10 gives from 5 and an end of min(15, 12) = 12, so 7 rows return. An
        // offset of 20 gives an empty list.
        int from = (int) Math.min(offset, all.size());
        return new ArrayList<>(all.subList(from, (int) Math.min(from + limit, all.size())));
    }

    public List<IxleriaDownLoadInfo> queryTasksBySection(String userId, long productId) {
        return dao().queryByProduct(userId, productId);
    }

    public List<DownloadTaskInfo> queryTaskRecords(String userId) {
        return SqliteDownLoadStore.getInstance(context).getCompletedGroups(userId);
    }

    public List<DownloadTaskInfo> queryTaskRecordsByCourse(String userId) {
        return SqliteDownLoadStore.getInstance(context).getCompletedCourses(userId);
    }

    public List<IxleriaDownLoadInfo> queryTasksByCourseId(String userId) {
        return dao().queryDownloading(userId);
    }

    public List<IxleriaDownLoadInfo> queryTasksByType(String userId, IxleriaDownLoadProductType productType) {
        return dao().queryByType(userId, productType);
    }

    public long getTotalSize(String userId) {
        return dao().queryAllProgress(userId);
    }

    // ---- batch changes of records ----

    public boolean removeTasks(List<IxleriaDownLoadInfo> infos) {
        // Pausing first removes the controllers and marks the rows PAUSED before the rows are
        // deleted.
        pauseTasks(infos);
        return dao().deleteAllDownloads(infos);
    }

    /** The download manager's delete of whole products (DownLoadManagerPresenter.deleteDownloads): each product's downloaded lessons and their files go. */
    public boolean removeFinishedTasks(List<IxleriaDownLoadInfo> infos) {
        List<IxleriaDownLoadInfo> finished = new ArrayList<>();
        for (IxleriaDownLoadInfo info : infos) {
            // For each given info, the rows that queryCachedProducts returns for its user and
            // product are gathered, then deleted in one call.
            finished.addAll(dao().queryCachedProducts(info.getUserId(), info.getProductId()));
        }
        return dao().deleteAllDownloads(finished);
    }

    /** A product's downloads, delete of chosen items (DownLoadManagerPresenter.removeDownLoadInfos): the chosen downloaded attachments' rows and files go. */
    public boolean validateTasks(List<IxleriaDownLoadInfo> infos) {
        return SqliteDownLoadStore.getInstance(context).deleteCompletedZiliao(infos);
    }

    public boolean markTasksPaused(List<IxleriaDownLoadInfo> infos) {
        return dao().markList(infos);
    }

    public boolean clearTasks(List<IxleriaDownLoadInfo> infos) {
        return dao().deleteList(infos);
    }

    /** The same delete for the chosen downloaded papers: their rows and files go. */
    public boolean resetTasks(List<IxleriaDownLoadInfo> infos) {
        return SqliteDownLoadStore.getInstance(context).deleteCompletedShijuan(infos);
    }

    /** The attachments' delete (DownloadMgrAttachActivity, the previews): the chosen downloaded files' rows and files go. */
    public boolean restoreTasks(List<IxleriaDownLoadInfo> infos) {
        return SqliteDownLoadStore.getInstance(context).deleteCompletedZiliao(infos);
    }

    /** A downloaded paper's delete in its preview: its row and file go. */
    public boolean syncTasks(List<IxleriaDownLoadInfo> infos) {
        return SqliteDownLoadStore.getInstance(context).deleteCompletedShijuan(infos);
    }

    public boolean saveTasks(List<IxleriaDownLoadInfo> infos) {
        return dao().insertAll(infos);
    }

    public boolean updateTasks(List<IxleriaDownLoadInfo> infos) {
        return dao().updateAll(infos);
    }

    public boolean refreshTasks(List<IxleriaDownLoadInfo> infos) {
        return dao().refreshList(infos);
    }

    /** The download manager's delete of chosen lessons (DownLoadManagerPresenter.removeDownLoadInfos): their rows and files go. */
    public boolean archiveTasks(List<IxleriaDownLoadInfo> infos) {
        return dao().deleteAllDownloads(infos);
    }

    public void updateProgress(IxleriaDownLoadInfo info, long currentSize, long totalSize) {
        // Sizes are set on the info before the row is updated, so the caller's object and the
        // database hold the same values.
        info.setDownloadedBytes(currentSize);
        info.setTotalBytes(totalSize);
        dao().updateProgress(info);
    }

    public void updateTaskDetail(IxleriaDownLoadInfo info, long downloaded, long total, long speed) {
        updateProgress(info, downloaded, total);
        // The speed is sent as decimal text, so 2048 becomes "2048", after the progress row is
        // written.
        notifySpeed(info, context, String.valueOf(speed));
    }

    public void recordSpeed(long knowledgeId, long speed) {
    }

    public void setTaskField(String userId, long knowledgeId, String value) {
        dao().renameTask(userId, knowledgeId, value);
    }

    /** The data upgrade's steps move an old version's record to the lesson's user product and learning subject, with its size. */
    public void updateTaskTiming(IxleriaDownLoadInfo info, long userProductId, long learningSubjectId, long videoSize) {
        // KAOYAN_2019 takes its own migration; every other type, null included, takes
        // migrateTongyongProduct.
        if (info.getProductType() == IxleriaDownLoadProductType.KAOYAN_2019) {
            SqliteDownLoadStore.getInstance(context).migrateKaoyan2019Product(info, userProductId, learningSubjectId, videoSize);
        } else {
            SqliteDownLoadStore.getInstance(context).migrateTongyongProduct(info, userProductId, learningSubjectId, videoSize);
        }
    }

    /** The data upgrade marks an old version's records of a product with the product's download type. */
    public void setTaskStatus(String userId, long productId, int type) {
        SqliteDownLoadStore.getInstance(context).setProductType(userId, productId, type);
    }

    public void setTaskPriority(String userId, long productId, int priority) {
        dao().updateStateByProduct(userId, productId, priority);
    }

    public void setTaskValue(String userId, String value) {
        dao().updateValue(userId, value);
    }

    public void setTaskValues(String userId, String state, String newState) {
        dao().updateAllState(userId, state, newState);
    }
}
