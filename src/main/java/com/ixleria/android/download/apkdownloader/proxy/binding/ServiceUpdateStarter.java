/*
 * Starts an update by binding DownloadService and, once the binder arrives, handing it the update
 * and listener and starting it. startUpdate only requests the bind, so when it returns the
 * download may not have begun.
 */
package com.ixleria.android.download.apkdownloader.proxy.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixleria.android.download.apkdownloader.entity.UpdateEntity;
import com.ixleria.android.download.apkdownloader.proxy.UpdateStarter;
import com.ixleria.android.download.apkdownloader.service.DownloadProgressListener;
import com.ixleria.android.download.apkdownloader.service.DownloadService;

public class ServiceUpdateStarter implements UpdateStarter {

    /**
     * True between onServiceConnected and onServiceDisconnected.
     */
    private boolean bound;
    private ServiceConnection connection;
    private DownloadService.DownloadBinder service;

    @Override
    public void startUpdate(@NonNull UpdateEntity updateEntity, @Nullable DownloadProgressListener updateProgressListener) {
        // Each call builds a new connection and replaces the stored one.
        connection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                bound = true;
                onServiceBound((DownloadService.DownloadBinder) service, updateEntity, updateProgressListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                bound = false;
            }
        };
        DownloadService.bindService(connection);
    }

    private void onServiceBound(DownloadService.DownloadBinder service,
                                @NonNull UpdateEntity updateEntity,
                                @Nullable DownloadProgressListener updateProgressListener) {
        // The binder gets the entity and listener through prepare before start is invoked.
        this.service = service;
        service.prepare(updateEntity, updateProgressListener);
        service.start();
    }
}
