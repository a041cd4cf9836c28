package com.ixleria.android.ucenter.model;

import com.ixleria.android.BaseResponseMode;
import com.ixleria.android.model.User;

/**
 * Answer of the login and register calls: the logged-in user.
 */
public class UserInfo extends BaseResponseMode {

    private User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
