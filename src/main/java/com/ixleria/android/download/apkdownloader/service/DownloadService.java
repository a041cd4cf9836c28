/*
 * Bound service that runs one update download per binder. A caller binds through bindService, then
 * calls prepare on the returned DownloadBinder with the entity and listener, and after that calls
 * start. start has ApkUpdater's HTTP service fetch the APK, relays progress, lets the listener
 * reject the file and then opens the installer. Download failures go both to the listener and
 * through ApkUpdater.
 */
package com.ixleria.android.download.apkdownloader.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import com.ixleria.android.download.apkdownloader.ApkUpdater;
import com.ixleria.android.download.apkdownloader.entity.UpdateEntity;
import com.ixleria.android.download.apkdownloader.entity.UpdateError;
import com.ixleria.android.download.apkdownloader.proxy.IUpdateHttpService;
import com.ixleria.android.download.apkdownloader.utils.DownloadFileNameUtils;
import com.ixleria.android.utils.StorageUtils;

import java.io.File;

/**
 * Downloads an update's APK into the Downloads folder and opens the installer for it.
 */
public class DownloadService extends Service {

    /**
     * Uses ApkUpdater's context, so ApkUpdater.init must already have run; BIND_AUTO_CREATE
     * creates the service if it is not running.
     */
    public static void bindService(ServiceConnection connection) {
        Context context = ApkUpdater.get().getContext();
        context.bindService(new Intent(context, DownloadService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownloadBinder();
    }

    /**
     * start reads the entity that prepare stores, so prepare has to be called first.
     */
    public class DownloadBinder extends Binder {
        private UpdateEntity entity;
        private DownloadProgressListener listener;

        public void prepare(UpdateEntity entity, DownloadProgressListener listener) {
            this.entity = entity;
            this.listener = listener;
        }

        public void start() {
            String url = entity.getDownloadUrl();
            String dir = StorageUtils.getDownloadDir();
            // The file name is the URL's hashed name plus a suffix, e.g. 'x.apk' becomes
            // 'x.apk_temp', so repeated downloads of one URL target one file.
            String name = DownloadFileNameUtils.getFileName(url) + "_temp";
            ApkUpdater.get().getUpdateHttpService().download(url, dir, name, new IUpdateHttpService.DownloadListener() {
                @Override
                public void onProgress(float progress, long total) {
                    if (listener != null) {
                        listener.onProgress(progress, total);
                    }
                }

                @Override
                public void onSuccess(File file) {
                    // Verification happens only when a listener exists; without one, the file goes
                    // straight to the installer.
                    if (listener != null && !listener.verifyFile(file)) {
                        ApkUpdater.get().onUpdateError(new UpdateError(UpdateError.DOWNLOAD_VERIFY_FAILED, file.getPath()));
                        return;
                    }
                    install(file);
                }

                @Override
                public void onError(Throwable t) {
                    if (listener != null) {
                        listener.onError(t);
                    }
                    // String.valueOf turns a null message into the text 'null' instead of failing.
                    ApkUpdater.get().onUpdateError(new UpdateError(UpdateError.DOWNLOAD_FAILED, String.valueOf(t.getMessage())));
                }
            });
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service rather than
     * from an activity context.
     */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
