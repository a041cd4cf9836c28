/*
 * A single shared registry that passes login and logout events to its listeners in the order they
 * were added. The holder class delays creating the instance until the first getInstance call, and
 * JVM class initialisation makes that creation happen once.
 */
package com.ixleria.android.ucenter.login.session;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.ucenter.login.listener.LoginStateListener;

import java.util.LinkedList;

public class LoginStateNotifier extends BasePresenter2 {

    public static LoginStateNotifier getInstance() {
        return SingletonHolder.instance;
    }

    public static class SingletonHolder {
        private static final LoginStateNotifier instance = new LoginStateNotifier();
    }

    private LinkedList<LoginStateListener> listeners = new LinkedList<>();

    public void addListener(LoginStateListener listener) {
        // The contains check skips a listener that is already registered, so each notify calls it
        // once. The check uses equals, and it scans the list on each add.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    public void notifyLogin() {
        // This iterates the live list. A listener that adds or removes listeners inside onLogin
        // would make the LinkedList iterator throw ConcurrentModificationException.
        for (LoginStateListener loginStateListener : listeners) {
            loginStateListener.onLogin();
        }
    }

    public void notifyLogout() {
        for (LoginStateListener loginStateListener : listeners) {
            loginStateListener.onLogout();
        }
    }
}
