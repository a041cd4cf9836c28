// Stand-in for the NetEase NIM IM SDK (the versions the app uses are not served): members the app calls; talks to stubs/com/ixleria/imserver over a socket.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, PWD_ERROR, NET_BROKEN
}
