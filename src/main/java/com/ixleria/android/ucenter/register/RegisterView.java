/*
 * Callbacks the register presenter uses to start the resend countdown and to report a finished
 * registration.
 */
package com.ixleria.android.ucenter.register;

import com.ixleria.android.event.MvpView;

public interface RegisterView extends MvpView {

    void startCountDown();

    void onRegisterSuccess();

}
