/*
 * Client-side entry point that starts and binds IxleriaDownloadService, then forwards each task
 * operation to the DownloadBinder the service hands back. initDownloader must come first: it keeps
 * the configuration and URL provider and starts binding. Once onServiceConnected delivers the
 * binder, those two values are passed on to it. Until then each forwarding method returns without
 * doing anything and isDownloading reports false, so calls made before the connection are lost
 * rather than queued.
 */
package com.ixleria.downLoad.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.DownloadListener;
import com.ixleria.downLoad.IxleriaDownLoadInfo;
import com.ixleria.downLoad.IxleriaDownLoadProductType;
import com.ixleria.downLoad.IxleriaDownloadConfiguration;
import com.ixleria.downLoad.UrlProvider;

import java.util.List;

public class DownloadServiceProxy extends DownloadServiceConnection {

    /**
     * Lazily created singleton; volatile makes the double-checked creation in getInstance see a
     * fully built object.
     */
    private static volatile DownloadServiceProxy instance;
    /**
     * Null until onServiceConnected; every forwarding method tests it first.
     */
    private DownloadBinder binder;
    private Context context;
    /**
     * Held only so onServiceConnected can pass it, together with callback, to the binder.
     */
    private IxleriaDownloadConfiguration configuration;
    private UrlProvider callback;

    public DownloadServiceProxy(Context context) {
        this.context = context;
    }


    /**
     * Only the context from the first call is kept; later contexts are ignored once the instance
     * exists.
     */
    public static DownloadServiceProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadServiceProxy.class) {
                if (instance == null) {
                    instance = new DownloadServiceProxy(context);
                }
            }
        }
        return instance;
    }


    public void bindDownloadService() {
        try {
            // The service is both started and bound, so it is not destroyed when this connection
            // unbinds. BIND_AUTO_CREATE creates the service if it is not running. Failures are
            // only logged.
            Intent bindService = new Intent(context, IxleriaDownloadService.class);
            context.startService(bindService);
            context.bindService(new Intent(context, IxleriaDownloadService.class), this, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.d("BindService", "IxleriaDownloadServiceProxy bindService failure :" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void initDownloader(IxleriaDownloadConfiguration config, UrlProvider callback) {
        this.configuration = config;
        this.callback = callback;
        // Binding is asynchronous: config and callback reach the service only later, in
        // onServiceConnected.
        bindDownloadService();
    }

    @Override
    public void addTask(IxleriaDownLoadInfo info) {
        // Dropped silently if the service is not yet connected; the other forwarding methods below
        // behave the same way.
        if (binder == null) {
            return;
        }
        binder.addTask(info);
    }

    @Override
    public void addTasks(List<IxleriaDownLoadInfo> infos) {
        if (binder == null) {
            return;
        }
        binder.addTasks(infos);
    }

    @Override
    public void updateTasksState(List<IxleriaDownLoadInfo> infos, DownLoadTaskState downLoadTaskState) {
        if (binder == null) {
            return;
        }
        binder.updateTasksState(infos, downLoadTaskState);
    }

    @Override
    public void removeTask(IxleriaDownLoadInfo info) {
        if (binder == null) {
            return;
        }
        binder.removeTask(info);
    }


    @Override
    public void removeTasks(List<IxleriaDownLoadInfo> infos) {
        if (binder == null) {
            return;
        }
        binder.removeTasks(infos);
    }

    @Override
    public void stopAll() {
        if (binder == null) {
            return;
        }
        binder.stopAll();
    }

    @Override
    public void startTask(IxleriaDownLoadInfo info, IxleriaDownLoadProductType productType) {
        if (binder == null) {
            return;
        }
        binder.startTask(info, productType);
    }

    @Override
    public void startTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        if (binder == null) {
            return;
        }
        binder.startTasks(infos, productType);
    }

    @Override
    public void deleteTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        if (binder == null) {
            return;
        }
        binder.deleteTasks(infos, productType);
    }

    @Override
    public void pauseTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        if (binder == null) {
            return;
        }
        binder.pauseTasks(infos, productType);
    }

    @Override
    public void resumeTasks(List<IxleriaDownLoadInfo> infos, IxleriaDownLoadProductType productType) {
        if (binder == null) {
            return;
        }
        binder.resumeTasks(infos, productType);
    }

    @Override
    public void addCallback(UrlProvider provider) {
        if (binder == null) {
            return;
        }
        binder.addCallback(provider);
    }

    @Override
    public void addListener(DownloadListener listener) {
        if (binder == null) {
            return;
        }
        binder.addListener(listener);
    }

    @Override
    public void removeListener(DownloadListener listener) {
        if (binder == null) {
            return;
        }
        binder.removeListener(listener);
    }

    @Override
    public boolean isDownloading() {
        if (binder == null) {
            // Not connected counts as not downloading.
            return false;
        }
        return binder.isDownloading();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i("-DownloadService", "onServiceConnected--");
        // A local, same-process service hands over its Binder object itself. The cast relies on
        // IxleriaDownloadService returning a DownloadBinder.
        if (service instanceof Binder) {
            binder = (DownloadBinder) service;
            // LocalDownloadBinder posts this to its handler, which routes the callback back
            // through getInstance(context).addCallback. That only reaches the service if the
            // singleton's binder is set, as it is when this object is the singleton.
            binder.initDownloader(configuration, callback);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs; binder keeps its last value, so later calls are still forwarded to it.
        Log.i("-DownloadService", "onServiceDisconnected--");

    }
}
