/*
 * Callbacks through which a code-sending presenter reports to its screen: a sent code, a request
 * error, a countdown restart or success.
 */
package com.ixleria.android.ucenter.login;

import com.ixleria.android.event.MvpView;

import net.ixleria.lib.net.IxleriaException;

public interface SendCodeView extends MvpView {
    void onSendCodeDone(String channel, String uname, String verifyCode, String pwd);

    void handleRequestError(IxleriaException e);

    void restartCountdown();

    void finishWithSuccess();
}
