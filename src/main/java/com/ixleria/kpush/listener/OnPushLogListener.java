/*
 * Callback that receives one push log line as plain text.
 */
package com.ixleria.kpush.listener;

public interface OnPushLogListener {
    void onPushLog(String msg);
}
