package com.ixleria.android.doodle.core;

/**
 * Told when a property of a doodle item changes (the event says which).
 */
public interface DoodleListener {
    void notifyListeners(int event);
}
