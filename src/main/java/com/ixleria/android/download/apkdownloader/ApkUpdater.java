/*
 * Keeps the updater's settings in one process-wide instance and starts app updates from it.
 * Callers chain the setters, call init with the Application, then call update, which applies the
 * Wi-Fi rule and hands the entity and progress listener to the update starter. DownloadService
 * later reads the context and HTTP service back from this same instance, so both must be set
 * before an update runs. Errors raised here or during the download all pass through onUpdateError
 * to the optional failure listener.
 */
package com.ixleria.android.download.apkdownloader;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixleria.android.download.apkdownloader.entity.UpdateEntity;
import com.ixleria.android.download.apkdownloader.entity.UpdateError;
import com.ixleria.android.download.apkdownloader.listener.OnUpdateFailureListener;
import com.ixleria.android.download.apkdownloader.proxy.IUpdateHttpService;
import com.ixleria.android.download.apkdownloader.proxy.UpdateStarter;
import com.ixleria.android.download.apkdownloader.proxy.binding.ServiceUpdateStarter;
import com.ixleria.android.download.apkdownloader.service.DownloadProgressListener;

/**
 * Settings of the app updater and its entry: {@link #update} downloads a published version's APK
 * through the HTTP service, then installs it; failures go to the failure listener.
 */
public class ApkUpdater {
    /**
     * Created eagerly when the class loads; get returns this one object, so settings made anywhere
     * apply everywhere.
     */
    private static final ApkUpdater instance = new ApkUpdater();

    /**
     * Null until init runs; onWifi and DownloadService.bindService both read it.
     */
    private Application context;
    private boolean wifiOnly;
    private boolean getRequest;
    private boolean autoMode;
    private boolean silentInstall;
    private OnUpdateFailureListener onUpdateFailureListener;
    private IUpdateHttpService updateHttpService;
    /**
     * Default starter; nothing in this class replaces it.
     */
    private UpdateStarter updateStarter = new ServiceUpdateStarter();

    public static ApkUpdater get() {
        return instance;
    }

    public ApkUpdater setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public ApkUpdater setGetRequest(boolean getRequest) {
        this.getRequest = getRequest;
        return this;
    }

    public ApkUpdater setAutoMode(boolean autoMode) {
        this.autoMode = autoMode;
        return this;
    }

    public ApkUpdater setSilentInstall(boolean silentInstall) {
        this.silentInstall = silentInstall;
        return this;
    }

    public ApkUpdater setOnUpdateFailureListener(OnUpdateFailureListener listener) {
        this.onUpdateFailureListener = listener;
        return this;
    }

    public ApkUpdater setUpdateHttpService(IUpdateHttpService service) {
        this.updateHttpService = service;
        return this;
    }

    public void init(Application application) {
        this.context = application;
    }

    public Context getContext() {
        return context;
    }

    public IUpdateHttpService getUpdateHttpService() {
        return updateHttpService;
    }

    /** Starts downloading the given version, unless Wi-Fi is required and missing. */
    public void update(UpdateEntity entity, DownloadProgressListener listener) {
        // Wi-Fi is checked only when wifiOnly is set; otherwise any connection, or none at all,
        // reaches the starter.
        if (wifiOnly && !onWifi()) {
            onUpdateError(new UpdateError(UpdateError.CHECK_NO_WIFI, "not on Wi-Fi"));
            return;
        }
        updateStarter.startUpdate(entity, listener);
    }

    public void onUpdateError(UpdateError error) {
        // With no listener set, the error is dropped without any other signal.
        if (onUpdateFailureListener != null) {
            onUpdateFailureListener.onFailure(error);
        }
    }

    private boolean onWifi() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the lack of an active network both count as not on
        // Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
