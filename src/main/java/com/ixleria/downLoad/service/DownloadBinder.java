/*
 * Declares, as package-private abstract methods, the operations of the download service:
 * configuring the downloader, adding, starting, pausing, resuming, removing and deleting tasks,
 * updating their stored state, managing listeners and the URL provider, and asking whether
 * anything is downloading. DownloadServiceProxy implements them on the client side by forwarding
 * to a bound instance, and LocalDownloadBinder implements them inside the service by calling the
 * download managers.
 */
package com.ixleria.downLoad.service;

import android.os.Binder;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.UrlProvider;

import java.util.List;

/**
 * Extending Binder lets the service return an implementation from onBind, and a same-process
 * client then receives that object itself.
 */
public abstract class DownloadBinder extends Binder {

    abstract void stopAll();

    abstract void addTask(IxleriaDownLoadInfo info);

    abstract void startTask(IxleriaDownLoadInfo info, IxleriaDownLoadProductType productType);

    abstract void initDownloader(IxleriaDownloadConfiguration config, UrlProvider callback);

    abstract void addListener(DownloadListener listener);

    abstract void addCallback(UrlProvider provider);

    abstract void addTasks(List<IxleriaDownLoadInfo> infos);

    abstract void updateTasksState(List<IxleriaDownLoadInfo> infos, DownLoadTaskState downLoadTaskState);

    abstract void startTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType);

    abstract void removeTask(IxleriaDownLoadInfo info);

    abstract void removeListener(DownloadListener listener);

    abstract void removeTasks(List<IxleriaDownLoadInfo> infos);

    abstract void deleteTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType);

    abstract boolean isDownloading();

    abstract void pauseTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType);

    abstract void resumeTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType);

}
