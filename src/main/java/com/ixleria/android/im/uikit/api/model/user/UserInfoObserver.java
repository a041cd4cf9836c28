/*
 * Listener told which accounts had their user info change.
 */
package com.ixleria.android.im.uikit.api.model.user;

import java.util.List;

public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
