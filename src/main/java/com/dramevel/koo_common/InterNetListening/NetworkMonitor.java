/*
 * Wraps a NetworkChangeReceiver that is registered for connectivity-change broadcasts as soon as
 * it is built, so it must be unregistered when the caller is done. The listener is forwarded to
 * that receiver, and getNetworkType gives an on-demand snapshot of the current network.
 */
package com.dramevel.koo_common.InterNetListening;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {

    private  Context context;
    private NetworkChangeReceiver receiver;
    private IntentFilter filter;

    public NetworkMonitor(Context context) {
        this.context = context;
        this.filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiver = new NetworkChangeReceiver();
        // Registration happens in the constructor, so each instance stays registered until
        // unregister is called.
        context.registerReceiver(receiver,filter);
    }
    

    public void setListener(NetWorkStateListener listener){
        receiver.setListener(listener);
    }
    
    public void unregister(){
        try{
            context.unregisterReceiver(receiver);
        }catch (Exception e){
            // ignored when the receiver is no longer registered
        }
    }

    /**
     * Returns 0 for a connected mobile network, 1 for connected Wi-Fi, and -1 when nothing is
     * connected or the type is something else. It checks isConnected, while the receiver checks
     * isAvailable.
     */
    public int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();
        if(activeInfo != null && activeInfo.isConnected()){
            switch (activeInfo.getType()){
                case ConnectivityManager.TYPE_MOBILE :
                    return 0;
                case ConnectivityManager.TYPE_WIFI :
                    return 1;
            }
        }else{
            return -1;
        }
        return -1;
    }
}
