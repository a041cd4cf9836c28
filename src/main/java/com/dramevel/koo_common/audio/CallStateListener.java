/*
 * Callback contract with one method for each of the three telephony call states that
 * PhoneStateHelper reports.
 */
package com.dramevel.koo_common.audio;

public interface CallStateListener {
    void onCallIdle();

    void onCallRinging();

    void onCallOffhook();
}
