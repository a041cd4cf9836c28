// Stand-in for the OneThing XYVod P2P video accelerator SDK (com.onething.xyvod, not served): pass-through, so URLs are
// played directly from their CDN. The names a() and a(url, flags) are the ones the callers use; the SDK's own names
// for init and URL rewrite cannot be read from them.
package com.onething.xyvod;

public class XYVodSDK {
    public static int a() {
        return 0;
    }

    public static String a(String url, int flags) {
        return url;
    }

    public static void setLogEnable(int enable) {
    }
}
