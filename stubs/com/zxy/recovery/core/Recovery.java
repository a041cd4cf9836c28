// Stand-in for zxy Recovery (com.zxy.recovery.core, not served): the crash-recovery builder. Plain: init installs no
// crash handler, so a crash goes to the default handler.
package com.zxy.recovery.core;

import android.content.Context;

public class Recovery {
    private static final Recovery INSTANCE = new Recovery();

    public enum SilentMode { RECOVER_ACTIVITY_STACK }

    public static Recovery getInstance() {
        return INSTANCE;
    }

    public Recovery debug(boolean debug) {
        return this;
    }

    public Recovery recoverInBackground(boolean recoverInBackground) {
        return this;
    }

    public Recovery mainPage(Class<?> mainPage) {
        return this;
    }

    public Recovery recoverEnabled(boolean recoverEnabled) {
        return this;
    }

    public Recovery silent(boolean silent, SilentMode mode) {
        return this;
    }

    public void init(Context context) {
    }
}
