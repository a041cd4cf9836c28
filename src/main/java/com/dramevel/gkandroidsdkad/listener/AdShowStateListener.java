package com.dramevel.gkandroidsdkad.listener;

/**
 * Shown and hidden states of the class-event ad views.
 */
public interface AdShowStateListener {
    void onAdShowLarge();

    void onAdShowSmall();
}
