/*
 * Receives connectivity broadcasts, tells a single NetworkChangeListener about Wi-Fi, mobile or
 * lost connectivity, and pauses queued downloads when the connection drops or mobile data may not
 * be used. register and unregister add and remove the receiver for CONNECTIVITY_ACTION.
 * setNetworkChangeListener must be called before the first broadcast arrives, because onReceive
 * calls the listener directly.
 */
package com.ixleria.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.ixleria.android.BaseApplication;
import com.ixleria.android.DownloadQueueManager;
import com.ixleria.android.IxleriaApp;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.UnicomSdkManager;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.downLoad.DownLoadTaskState;
import com.ixleria.downLoad.utils.DownloadPreferences;
import com.ixleria.klivedownloadlib.KLiveDownloadManager;

/**
 * 监听网络变化
 */

public class ConnectivityReceiver extends BroadcastReceiver {

    public ConnectivityReceiver(Context context) {
        // intentionally empty
    }
    private NetworkChangeListener listener;

    public interface NetworkChangeListener{
        void onNetworkChangeToWifi();
        void onNetworkChangeToMobile();
        void onNetworkUnavailable();
    }


    private ConnectivityManager connectivityManager;

    private boolean receiverRegistered = false;

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);
    }

    //解绑
    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    /**
     * A missing active network and an unavailable one are handled the same way: the listener is
     * told and downloads are paused. On Wi-Fi, the Liantong-free flag is cleared in both
     * preference stores. Network types other than Wi-Fi and mobile are ignored.
     */
    @Override
    public void onReceive(Context ctx, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, ctx, intent);
        connectivityManager = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager==null){
            return;
        }
        final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo == null) {
                listener.onNetworkUnavailable();
                pauseDownloads();
                return;
        }
        if (activeNetInfo.isAvailable()) {
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    AppPreferences.setLiantongFree(false);
                    DownloadPreferences.getInstance(BaseApplication.getBaseApplication()).setLiantongFree(false);
                    listener.onNetworkChangeToWifi();
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                {
                    listener.onNetworkChangeToMobile();
                    // When downloading over mobile data is turned off, downloads pause unless the
                    // Liantong-free flag is set. In that case the early return also skips
                    // checkOrderStatus.
                    if(!AppPreferences.isDownloadFor2g3g4g()){
                        //流量下载
                        // 非联通卡的流量等同于无网络
                        if(AppPreferences.isLiantongFree()){
                            return;
                        }
                        pauseDownloads();
                    }
                    // 查询用户是否开通联通卡服务
                    UnicomSdkManager.getInstance().checkOrderStatus();
                }
                break;
                default:
                    break;
            }
        } else {
                listener.onNetworkUnavailable();
                pauseDownloads();
        }
    }

    /**
     * Acts only when the download queue is non-empty. It stops all tasks, clears the queue, pauses
     * live downloads, marks every task PAUSED, and then posts a Message with what 1023 on RxBus.
     */
    private void pauseDownloads() {
        if (!DownloadQueueManager.getInstance().isQueueEmpty()){
            DownloadFacade.stopAll();
            DownloadQueueManager.getInstance().clearQueue();
            KLiveDownloadManager.getInstance(IxleriaApp.getInstance()).pauseAll();
            DownloadFacade.updateAllTaskState(DownLoadTaskState.PAUSED);
            Message message = Message.obtain();
            message.what = 1023;
            RxBus.getInstance().post(message);
        }
    }

    public void setNetworkChangeListener(NetworkChangeListener listener){
        this.listener = listener;
    }
}
