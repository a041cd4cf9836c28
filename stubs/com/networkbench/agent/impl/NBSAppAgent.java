// Stand-in for the Tingyun APM probe API (not served): agent start-up, which does nothing here.
package com.networkbench.agent.impl;

import android.content.Context;

public class NBSAppAgent {
    private static final NBSAppAgent AGENT = new NBSAppAgent();

    public static NBSAppAgent setLicenseKey(String key) { return AGENT; }

    public NBSAppAgent setStartOption(int option) { return this; }

    public void startInApplication(Context context) { }
}
