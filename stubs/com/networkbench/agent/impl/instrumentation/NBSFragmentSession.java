// Stand-in for the Tingyun APM probe API (not served): do-nothing fragment lifecycle hooks.
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

/**
 * Every hook is empty, so fragment lifecycles go untimed, unlike the Tingyun agent; getInstance
 * only returns one shared object.
 */
public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() { return INSTANCE; }

    public static void fragmentOnCreateEnd(String name) { }

    public static void fragmentOnCreateViewBegin(String name, String fragment, ViewGroup container) { }

    public static void fragmentOnCreateViewEnd(String name, String fragment) { }

    public static void fragmentSessionResumeBegin(String name, String fragment) { }

    public static void fragmentSessionResumeEnd(String fragment) { }

    public static void fragmentStartEnd(String name, String fragment) { }

    public void fragmentSessionStarted(String name, String fragment) { }

    public void fragmentSessionPause(String name, boolean visible) { }
}
