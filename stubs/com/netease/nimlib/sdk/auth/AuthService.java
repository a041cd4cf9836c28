// Stand-in for the NetEase NIM IM SDK (the versions the app uses are not served): members the app calls; talks to stubs/com/ixleria/imserver over a socket.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
