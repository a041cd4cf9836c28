/*
 * Process-wide registry of LocalMessageObserver listeners, reached through the single static
 * instance. MessageListPanelEx registers itself when built and unregisters in onDestroy, and
 * notifyClearMessages passes a cleared account to every current listener.
 */
package com.ixleria.android.im.uikit.business.session.helper;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地消息变化（加消息、清空记录）的观察者登记
 */
public class MessageListPanelHelper {
    private static final MessageListPanelHelper instance = new MessageListPanelHelper();
    private final List<LocalMessageObserver> observers = new ArrayList<>();

    public interface LocalMessageObserver {
        void onAddMessage(IMMessage message);

        void onClearMessages(String account);
    }

    public static MessageListPanelHelper getInstance() {
        return instance;
    }

    /**
     * Registering the same observer twice adds it twice, and each unregister removes only one
     * occurrence.
     */
    public void registerObserver(LocalMessageObserver observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public void notifyClearMessages(String account) {
        // Iterates over a copy, so an observer may unregister inside its callback without a
        // ConcurrentModificationException.
        for (LocalMessageObserver observer : new ArrayList<>(observers)) {
            observer.onClearMessages(account);
        }
    }
}
