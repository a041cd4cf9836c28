/*
 * Reports connectivity broadcasts to one optional listener: mobile and Wi-Fi networks get their
 * own callbacks, and no network or an unavailable one counts as a disconnect.
 */
package com.dramevel.koo_common.InterNetListening;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private   NetWorkStateListener listener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo  activeNetwork = connectivityManager.getActiveNetworkInfo();

        // A null active network means none is active; it is handled like an unavailable one and
        // reported as a disconnect.
        if(activeNetwork != null && activeNetwork.isAvailable()){

            // Only mobile and Wi-Fi types trigger a callback; any other available type is silently
            // ignored.
            switch (activeNetwork.getType()){
                case ConnectivityManager.TYPE_MOBILE :
                    if(listener!= null){
                        listener.onMobileNetwork();
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI :
                    if(listener!= null){
                        listener.onWifiNetwork();
                    }
                    break;
            }


        }else {
            if(listener!= null){
                listener.onDisconnect();
            }
        }


    }

    public  void setListener(NetWorkStateListener listener){
        this.listener = listener;
    }
}
