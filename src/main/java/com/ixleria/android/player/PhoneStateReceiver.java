/*
 * Turns phone-state broadcasts into ringing and hang-up callbacks. startListening registers this
 * receiver for ACTION_PHONE_STATE_CHANGED. onReceive maps the idle state to onHangUp and the
 * ringing state to onCall. stopListening unregisters the receiver, so the two calls are paired on
 * a context.
 */
package com.ixleria.android.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class PhoneStateReceiver extends BroadcastReceiver {
    private CallStateListener listener;

    /**
     * 开始监听拨打状态。
     * @param appContext Any context will do, but not a null value
     */
    public void startListening(Context appContext) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        appContext.registerReceiver(this, filter);
    }

    /**
     * 停止监听拨打状态。
     * @param appContext Any context will do, but not a null value
     */
    public void stopListening(Context appContext) {
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so call this only after startListening.
        appContext.unregisterReceiver(this);
    }


    @Override
    public void onReceive(Context context, Intent intent) {
VdsAgent.onBroadcastReceiver(this, context, intent);
        String action = intent.getAction();
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // The off-hook state matches neither branch and is ignored; with no listener set, events
        // are dropped.
        if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (listener != null) {
                    listener.onHangUp();
                }
            } else if (state.equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (listener != null) {
                    listener.onCall();
                }
            }
        }
    }

    public void setListener(CallStateListener listener) {
        this.listener = listener;
    }

    public interface CallStateListener {
        /**
         * 来电响铃。
         */
        void onCall();

        /**
         * 挂电话。
         */
        void onHangUp();
    }
}
