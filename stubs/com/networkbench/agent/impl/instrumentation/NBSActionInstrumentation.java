// Stand-in for the Tingyun APM probe API (not served): do-nothing user-action hooks.
package com.networkbench.agent.impl.instrumentation;

import android.view.MenuItem;
import android.view.View;

/**
 * Every Enter and Exit hook is empty and keeps no state, so an unpaired call changes nothing and
 * no user action is measured, unlike the Tingyun agent.
 */
public class NBSActionInstrumentation {
    public static void onClickEventEnter(View view, Object listener) { }

    public static void onClickEventExit() { }

    public static void onItemClickEnter(View view, int position, Object listener) { }

    public static void onItemClickExit() { }

    public static void onLongClickEventEnter(View view, Object listener) { }

    public static void onLongClickEventExit() { }

    public static void onMenuItemClickEnter(MenuItem item, Object listener) { }

    public static void onMenuItemClickExit() { }

    public static void onOptionsItemSelectedEnter(MenuItem item, Object listener) { }

    public static void onOptionsItemSelectedExit() { }

    public static void onPageSelectedEnter(int position, Object listener) { }

    public static void onPageSelectedExit() { }

    public static void onKeyDownAction(int keyCode, String name) { }
}
