/*
 * Turns two app broadcasts into listener calls. A "gk" broadcast carries a type extra: 0 means a
 * network change, with a network type and a wifi-only flag, and 1 means the user was kicked out. A
 * "gkOnResume" broadcast triggers onResumeNotify. The constructor registers the receiver on the
 * given activity, accepting only senders that hold the permission named by UrlUtils.getToken().
 * Delivery therefore starts as soon as the receiver is created, and onDestory must be called with
 * that same activity to unregister it and drop the listener.
 */
package com.dramevel.koo_main.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.dramevel.koo_main.utils.url.UrlUtils;

public class GKReceiver extends BroadcastReceiver {

    //通过类方法添加
    private OnGKReceiverListener onGKReceiverListener;

    public void setOnGKReceiverListener(OnGKReceiverListener onGKReceiverListener) {
        this.onGKReceiverListener = onGKReceiverListener;
    }

    /**
     * Registration happens here, before any listener can be set, so broadcasts that arrive first
     * are dropped by the null checks below.
     */
    public GKReceiver(final Activity context) {

        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("com.ixleria.android.receiver.gk");
        myFilter.addAction("com.ixleria.android.receiver.gkOnResume");
        context.registerReceiver(this, myFilter, UrlUtils.getToken(), null);
    }

    public void onDestory(Activity activity)
    {
        activity.unregisterReceiver(this);
        onGKReceiverListener = null;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        // VdsAgent is told of each broadcast before the receiver acts on it.
        VdsAgent.onBroadcastReceiver(this, context, intent);
        if("com.ixleria.android.receiver.gk".equals(intent.getAction()))
        {
            Bundle bundle = intent.getExtras();
            // Broadcasts without a type extra are ignored, and type values other than 0 and 1 fall
            // through without any call.
            if(bundle.containsKey("type"))
            {
                int type = bundle.getInt("type");
                if(type == 0)
                {
                    //网络改变
                    int netWorkType = bundle.getInt("netWorkType");
                    boolean isOnlyWifiPlay = bundle.getBoolean("isOnlyWifiPlay");

                    if(null != onGKReceiverListener)
                    {
                        onGKReceiverListener.onNetWorkTypeListener(netWorkType, isOnlyWifiPlay);
                    }
                }
                else if(type == 1)
                {
                    //踢人
                    if(null != onGKReceiverListener)
                    {
                        onGKReceiverListener.onKickOutTypeListener();
                    }
                }
            }

        }
        else if("com.ixleria.android.receiver.gkOnResume".equals(intent.getAction()))
        {
            if(onGKReceiverListener !=null)
            {
                onGKReceiverListener.onResumeNotify();
            }

        }
    }


    public interface OnGKReceiverListener{
        void onNetWorkTypeListener(int netWorkType, boolean isOnlyWifiPlay);

        void onKickOutTypeListener();

        void onResumeNotify();
    }


}
