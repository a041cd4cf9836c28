// Stand-in for the OneThing XYVod P2P video accelerator SDK (com.onething.xyvod, not served). The real SDK rewrites a
// CDN URL to its P2P fetch of the same file; here the P2P network is reached on the URL's own host under "/xyvod"
// (the API stand-in answers there with what its peers hold). The names a() and a(url, flags) are the ones the callers
// use; the SDK's own names for init and URL rewrite cannot be read from them.
package com.onething.xyvod;

public class XYVodSDK {
    public static int a() {
        return 0;
    }

    public static String a(String url, int flags) {
        return url.replaceFirst("^(https?://[^/]+)", "$1/xyvod");
    }

    public static void setLogEnable(int enable) {
    }
}
