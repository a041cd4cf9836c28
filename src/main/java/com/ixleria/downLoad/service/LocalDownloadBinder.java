/*
 * Service-side DownloadBinder that turns each operation into calls on the DownLoadManager2 and
 * DownloadManager3 singletons and on the task DAO. The add, remove, stop, state-update, listener,
 * URL-provider and running-state methods use DownLoadManager2 only. startTask and startTasks first
 * cancel the tasks there and then run them in DownloadManager3, so one task is not transferred by
 * both. initDownloader applies its configuration through a Handler message rather than directly.
 */
package com.ixleria.downLoad.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixleria.downLoad.DownLoadManager2;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.DownloadManager3;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.UrlProvider;
import com.ixleria.downLoad.database.DownLoadDaoFactory;

import java.util.List;

public class LocalDownloadBinder extends DownloadBinder {

    private final String tag = getClass().getName();
    private Context context;

    public LocalDownloadBinder(Context context) {
        // The application context is kept so the binder does not hold on to the service that
        // created it.
        this.context = context.getApplicationContext();
    }


    /**
     * 下载初始化和设置callback
     */
    @Override
    public void initDownloader(IxleriaDownloadConfiguration config, UrlProvider callback) {

        // config is dereferenced here, so it must not be null; callback may be null and is passed
        // on as is.
        Log.i("config---", config.getDebugInfo() + "");

        Bundle bundle = new Bundle();
        // The configuration travels as a Parcelable in the message data and the callback as
        // msg.obj, so both reach handleMessage together.
        bundle.putParcelable("config", config);
        Message msg = handler.obtainMessage();
        msg.obj = callback;
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that built this
     * binder. That is the service's main thread when the binder is created in
     * IxleriaDownloadService.onCreate.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (bundle != null) {
                IxleriaDownloadConfiguration config = (IxleriaDownloadConfiguration) bundle.get("config");
                DownLoadManager2.getInstance(context).configure(config);
            }
            UrlProvider urlProvider = (UrlProvider) msg.obj;
            // The provider is installed by going back through the proxy singleton, which forwards
            // to addCallback here only when its binder is set; a null provider is passed along
            // too.
            DownloadServiceProxy.getInstance(context).addCallback(urlProvider);

        }
    };

    /**
     * 添加一个任务
     */
    @Override
    public void addTask(IxleriaDownLoadInfo info) {
        DownLoadManager2.getInstance(context).startTask(info);
    }

    @Override
    void addTasks(List<IxleriaDownLoadInfo> infos) {
        DownLoadManager2.getInstance(context).startTasks(infos);
    }

    /**
     * 批量更新下载状态
     */
    @Override
    void updateTasksState(List<IxleriaDownLoadInfo> infos, DownLoadTaskState downLoadTaskState) {
        DownLoadManager2.getInstance(context).saveTasks(infos, downLoadTaskState);
    }

    /**
     * 取消一个任务
     */
    @Override
    public void removeTask(IxleriaDownLoadInfo info) {
        // Removing only pauses the task in DownLoadManager2; nothing is deleted from storage,
        // unlike deleteTasks.
        DownLoadManager2.getInstance(context).pauseTask(info);

    }

    @Override
    void removeTasks(List<IxleriaDownLoadInfo> infos) {
        DownLoadManager2.getInstance(context).pauseTasks(infos);
    }

    /**
     * 取消所有任务
     */
    @Override
    public void stopAll() {
        DownLoadManager2.getInstance(context).pauseAll();
    }

    @Override
    void startTask(IxleriaDownLoadInfo info, IxleriaDownLoadProductType productType) {
        // Same order as startTasks: the DownLoadManager2 run is cancelled before DownloadManager3
        // starts the task with the given productType.
        DownLoadManager2.getInstance(context).cancelTask(info);
        DownloadManager3.getInstance(context).startTask(info, context, productType);
    }

    @Override
    void startTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        DownLoadManager2.getInstance(context).cancelTasks(infos);
        DownloadManager3.getInstance(context).startTasks(infos, context, productType);
    }

    @Override
    void deleteTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        // Running transfers, in both managers, are cancelled before their stored records are deleted.
        DownLoadManager2.getInstance(context).cancelTasks(infos);
        DownloadManager3.getInstance(context).pauseTasks(infos);
        DownLoadDaoFactory.getInstance(null, context).deleteTasks(infos);
    }

    @Override
    void pauseTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        // Cancels running transfers in both managers (startTasks runs them in DownloadManager3),
        // then changes the stored state. Nothing is restarted here, and resumeTasks follows the
        // same pattern.
        DownLoadManager2.getInstance(context).cancelTasks(infos);
        DownloadManager3.getInstance(context).pauseTasks(infos);
        DownLoadDaoFactory.getInstance(null, context).pauseTasks(infos);
    }

    @Override
    void resumeTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        // Unlike pauseTasks, DownloadManager3 is not called; only DownLoadManager2 and the stored
        // state are touched.
        DownLoadManager2.getInstance(context).cancelTasks(infos);
        DownLoadDaoFactory.getInstance(null, context).resumeTasks(infos);
    }

    @Override
    public void addCallback(UrlProvider provider) {
        DownLoadManager2.getInstance(context).setUrlProvider(provider);
    }

    /**
     * 添加监听器
     */
    @Override
    public void addListener(DownloadListener listener) {
        DownLoadManager2.getInstance(context).addListener(listener);
    }

    /**
     * 移除监听器
     */
    @Override
    public void removeListener(DownloadListener listener) {
        DownLoadManager2.getInstance(context).removeListener(listener);
    }

    /**
     * 是否是下载状态
     */
    @Override
    boolean isDownloading() {
        // Only DownLoadManager2 is asked, so transfers run by DownloadManager3 through startTask
        // or startTasks are not counted.
        return DownLoadManager2.getInstance(context).hasRunningTasks();
    }


}
