/*
 * Hosts the download engine as an Android Service. It creates one LocalDownloadBinder when
 * created, returns that same binder to every bind request, and pauses all tasks through it when
 * destroyed.
 */
package com.ixleria.downLoad.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class IxleriaDownloadService extends Service {

    private final String tag = getClass().getName();
    private DownloadBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(tag, "onCreate--");
        binder = new LocalDownloadBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Hands the start command to VdsAgent before the default handling.
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        Log.i(tag, "onStartCommand--");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(tag, "onBind--");
        return binder;
    }


    @Override
    public void onRebind(Intent intent) {
        Log.i(tag, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(tag, "onUnbind--");
        // Returning true asks the system to call onRebind, not onBind, when clients bind again
        // after all have unbound.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag, "onDestroy--");
        if (binder != null) {
            binder.stopAll();
        }
    }
}
