package com.ixleria.android.callback;

/**
 * Told when the host activity has finished creating, so a fragment can start work that needs it.
 */
public interface ActivityCreateListener {

    void onActivityCreate();
}
