/*
 * Wraps another Handler so that any Exception thrown while it handles a message is logged under
 * the Hook tag instead of propagating. Only handleMessage is forwarded.
 */
package com.ixleria.android.utils.hook;

import android.os.Handler;
import android.os.Message;

import com.ixleria.android.utils.XLog;

public class HandlerProxy extends Handler {

    private Handler target;

    public HandlerProxy(Handler target) {
        this.target = target;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            target.handleMessage(message);
        }catch (Exception e){
            XLog.error("Hook", e.toString());
        }
    }
}
