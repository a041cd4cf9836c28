/*
 * A broadcast receiver that passes each received broadcast, with its context and intent, to the
 * VdsAgent hook; peekService simply defers to the base class.
 */
package com.minevan.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class NetWork extends BroadcastReceiver {

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
    }
}
