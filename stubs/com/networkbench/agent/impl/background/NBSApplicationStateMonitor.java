// Stand-in for the Tingyun APM probe API (not served): do-nothing activity start/stop hooks.
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() { return INSTANCE; }

    public void activityStarted(String name) { }

    public void activityStopped(String name) { }
}
