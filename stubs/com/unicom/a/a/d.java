// Stand-in for the Unicom WoVideo free-data SDK's manager (com.unicom.a.a, not served), under the obfuscated names the
// code uses. The carrier's service cannot be reached from here, so set-up and order checks report failure.
package com.unicom.a.a;

import android.content.Context;

import java.io.IOException;

public class d {
    private static final d INSTANCE = new d();

    public static d a() {
        return INSTANCE;
    }

    /** The SDK's log switch. */
    public d a(boolean debug) {
        return this;
    }

    /** Set-up with the partner id and app key. */
    public void a(Context context, String partner, String appKey, b_2 callback) {
        callback.a("Unicom free-data service unavailable");
    }

    /** Asks whether the mobile number has a free-data subscription. */
    public void a(String mobile, String extra, c callback) {
        callback.a(null, new IOException("Unicom free-data service unavailable"), 0);
        callback.a(0);
    }
}
