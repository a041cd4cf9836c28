/*
 * Shared base for download tasks. It holds the task's info, manager, queue and HTTP clients, and
 * keeps each task's state in the static DownloadManager3.taskStates map under a key hashed from
 * the product, structure and knowledge ids. setState writes that map and getState reads it,
 * falling back to WAIT when nothing is stored. saveState copies the current map value into info
 * and the DAO, so setState must run before it. pause, stop and onError are the exits: each sets
 * the state, notifies the manager and shuts down the executor, while pause and onError also
 * persist and onError removes the task from the queue.
 */
package com.ixleria.downLoad.task;

import android.content.Context;
import android.util.Log;

import com.ixleria.downLoad.DownLoadManager;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadException;
import com.ixleria.downLoad.database.DownLoadDaoFactory;
import com.ixleria.downLoad.dao.DownLoadDao;
import com.ixleria.downLoad.utils.DownloadFileUtils;
import com.ixleria.downLoad.utils.OkHttpClientHolder;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.ExecutorService;

import net.ixleria.lib.net.NetworkManager;

import okhttp3.OkHttpClient;

/**
 * 下载任务抽象类
 */
public abstract class AbstractDownLoadTask implements DownLoadTask {
    protected IxleriaDownLoadInfo info;

    protected ExecutorService executor;
    protected DownLoadManager manager;
    protected OkHttpClient downloadClient;
    protected OkHttpClient networkClient;
    protected String userId;
    protected DownLoadController.TaskQueue queue;
    protected Context context;
    protected IxleriaDownLoadProductType productType;


    /**
     * userId and productType are read from info once here, so later changes to info do not change
     * which user or DAO the task writes to.
     */
    public AbstractDownLoadTask(IxleriaDownLoadInfo info,
                                DownLoadManager manager, DownLoadController.TaskQueue queue, Context context) {
        this.info = info;
        this.manager = manager;
        this.queue = queue;
        this.productType = info.getProductType();
        this.context = context;
        this.downloadClient = OkHttpClientHolder.getClient();
        this.networkClient = NetworkManager.getInstance(context).getOkHttpClient();
        this.userId = info.getUserId();
    }

    @Override
    public DownLoadTaskState getState() {
        String key = buildKey(info);
        // State is kept in the shared map rather than in a field, so a task built anew for the
        // same ids sees the state an earlier task left.
        return DownloadManager3.taskStates.get(key) != null ? DownloadManager3.taskStates.get(key) : DownLoadTaskState.WAIT;
    }

    /**
     * 暂停任务
     */
    @Override
    public void pause() {
        // PAUSED goes into the map before saveState, which reads it back from there to persist it.
        setState(DownLoadTaskState.PAUSED);
        info.setDownState(DownLoadTaskState.PAUSED.value);
        saveState();
        manager.notifyPaused(info,context);
        shutdownExecutor();
    }

    @Override
    public void stop() {
        // Unlike pause, nothing is written to info or the DAO, so the stored state stays as it
        // was.
        setState(DownLoadTaskState.PAUSED);
        manager.notifyPaused(info,context);
        shutdownExecutor();
    }

    /**
     * 下载结果错误
     *
     * @param exception
     */
    public void onError(IxleriaDownloadException exception) {

        // Only a running task reports an error, so a later error after pause, stop, completion or
        // an earlier error is dropped and the manager is not notified twice.
        if (getState() != DownLoadTaskState.STARTED) {
            return;
        }
        // 停止线程池
        shutdownExecutor();

        DownloadFileUtils.logDownloadError(info, exception);
        setState(DownLoadTaskState.ERROR);
        saveState();
        saveInfo();

        manager.notifyError(info, exception,context);
        queue.remove(info);
    }

    /**
     * 保存下载信息
     */
    protected synchronized void saveState() {
        // The state comes from the shared map, not from a parameter, so callers set it first.
        DownLoadTaskState state = getState();
        info.setDownState(state.value);
        DownLoadDao dao = DownLoadDaoFactory.getDao(productType, context);
        dao.updateTaskState(userId, info.getProductId(), info.getStructureId(), info.getKnowledgeId(), state);
    }

    /**
     * 更新下载信息
     */
    protected void saveInfo() {
        DownLoadDao dao = DownLoadDaoFactory.getDao(productType, context);
        dao.updateTaskInfo(userId, info.getProductId(), info.getStructureId(), info.getKnowledgeId());
    }

    /**
     * 保存任务状态
     *
     * @param state
     */
    protected void setState(DownLoadTaskState state) {

        Log.d("setDownLoadState", "\nknowledgeId:" + info.getKnowledgeId() + "\ntastState:" + stateName(state) + "\n" +
                " koolDownState" + info.getDownState()
                + "\ndir:" + info.getDir());

        String key = buildKey(info);
        DownloadManager3.taskStates.put(key, state);
    }

    protected void shutdownExecutor() {
        if (executor != null) {
            // shutdownNow interrupts running work and drops queued work; an executor that was
            // never set is skipped.
            executor.shutdownNow();
        }
    }

    protected void closeQuietly(Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected String stateName(DownLoadTaskState state) {
        // Numeric state values are mapped to names only for the log, and any value not listed
        // prints as WAIT.
        switch (state.value) {
            case 0:
                return "WAIT";
            case 1:
                return "STARTED";
            case 2:
                return "PAUSED";
            case 3:
                return "ERROR";
            case 10:
                return "COMPLETE";
            default:
                return "WAIT";
        }
    }

    /**
     * 取字符串的hashCode作为key
     *
     * @param key
     * @return
     */
    private String hashKey(String key) {
        if (key == null) {
            throw new NullPointerException("Tag can't be null!");
        }
        return String.valueOf(key.hashCode());
    }

    protected String buildKey(IxleriaDownLoadInfo info) {
        if (info == null){
            Log.i("key---get","");
            return "";
        }
        // The ids are joined without a separator, so 12, 3 and 45 give the text 12345, and that
        // string's hashCode becomes the key.
        return hashKey(info.getProductId() + "" + info.getStructureId() + "" + info.getKnowledgeId());
    }

}
