/*
 * Listener told which accounts changed online state, passed as a set.
 */
package com.ixleria.android.im.uikit.api.model.main;

import java.util.Set;

public interface OnlineStateChangeObserver {
    void onlineStateChange(Set<String> accounts);
}
