// Stand-in for the Tingyun APM probe API (not served): do-nothing trace start hooks.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {
    public static void startTracing(String name) { }

    public static void startTracingInFragment(String name) { }
}
