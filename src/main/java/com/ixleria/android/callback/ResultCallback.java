/*
 * Callback that receives one Message2 as the result of an operation.
 */
package com.ixleria.android.callback;

import com.ixleria.android.event.Message2;

public interface ResultCallback {
    void onResult(Message2 result);
}
