package com.ixleria.apm.activity.hacker;

import android.os.SystemClock;

/** Marks the start and the end of Application.onCreate, so the monitor can report how long it took. */
public class ActivityThreadHacker {
    private static long applicationCreateBegin;
    private static long applicationCreateEnd;

    public static void hackSystemHandlerCallback() {
        applicationCreateBegin = SystemClock.uptimeMillis();
    }

    public static void applicationOnCreateEnd() {
        applicationCreateEnd = SystemClock.uptimeMillis();
    }

    /** Milliseconds that Application.onCreate took, or -1 before it has ended. */
    public static long getApplicationCost() {
        return applicationCreateEnd == 0 ? -1 : applicationCreateEnd - applicationCreateBegin;
    }
}
