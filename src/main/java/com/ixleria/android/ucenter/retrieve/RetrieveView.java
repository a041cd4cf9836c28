/*
 * Callbacks a retrieve presenter calls on its screen: restart the countdown, report an error,
 * report success, hide loading.
 */
package com.ixleria.android.ucenter.retrieve;

import com.ixleria.android.event.MvpView;

import net.ixleria.lib.net.IxleriaException;

public interface RetrieveView extends MvpView {
    void restartCountdown();
    void onRequestError(IxleriaException error);
    void onSuccess();
    void hideLoading2();
}
