/*
 * Subscribes to telephony call-state changes and forwards each state to a CallStateListener. The
 * constructor registers with TelephonyManager at once, and setCallStateListener can be called
 * afterwards. Any state reported while no listener is set is dropped.
 */
package com.dramevel.koo_common.audio;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

/**
 * type int
 * TelephonyManager.CALL_STATE_IDLE        0  电话空闲时
 * TelephonyManager.CALL_STATE_RINGING	    1  电话响铃时
 * TelephonyManager.CALL_STATE_OFFHOOK	    2  电话通话时
 */

public class PhoneStateHelper extends PhoneStateListener {

    private Context context;
    private CallStateListener callStateListener;

    public PhoneStateHelper(Context context) {
        this.context = context;
        // Registration happens here in the constructor, so callbacks can start arriving before
        // setCallStateListener has been called.
        registerListener();
    }

    public void setCallStateListener(CallStateListener listener) {
        this.callStateListener = listener;
    }

    /**
     * This override only delegates to the superclass and adds no behaviour.
     */
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Each call state maps to exactly one listener method; for example, state 2 (OFFHOOK)
        // calls onCallOffhook. Any other value is ignored, and incomingNumber is never used.
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (callStateListener != null) {
                    callStateListener.onCallIdle();
                }
                break;
            //电话进来
            case TelephonyManager.CALL_STATE_RINGING:
                if (callStateListener != null) {
                    callStateListener.onCallRinging();
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (callStateListener != null) {
                    callStateListener.onCallOffhook();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only LISTEN_CALL_STATE is requested, so the call-state callback is the only one subscribed.
     */
    private void registerListener() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // 监听通话状态
            tm.listen(this, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
