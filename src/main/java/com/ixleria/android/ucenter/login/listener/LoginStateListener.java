/*
 * Receives login and logout callbacks fired by LoginStateNotifier.
 */
package com.ixleria.android.ucenter.login.listener;

public interface LoginStateListener {
    void onLogin();

    void onLogout();
}
