// Stand-in for the NetEase NIM IM SDK (the versions the app uses are not served): members the app calls; talks to stubs/com/ixleria/imserver over a socket.
package com.netease.nimlib.sdk;

public class ServerAddresses {
    /** Address that answers {"link":"host:port"}: where the IM link server is. */
    public String lbs;

    /** host:port of the IM link server, used when there is no lbs. */
    public String defaultLink;
}
