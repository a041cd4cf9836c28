/*
 * Writes debug log lines tagged "KOO-LOG", each prefixed with the thread name and the calling
 * file, method and line, whenever enabled is true.
 */
package com.dramevel.downloadcommon.utils;

import android.util.Log;

public class Logger
{
    // 是否开启打印
    public static boolean enabled = true;

    public static boolean verbose = false;

    private static String tag = "KOO-LOG";

    public static void log(String msg)
    {
        if (enabled)
        {
            String threadName = Thread.currentThread().getName();
            StackTraceElement[] stacks = new Throwable().getStackTrace();
            // Index 0 is this log method, so index 1 is its caller; output looks like
            // "[main][Foo.java][bar]42[msg]".
            StackTraceElement oldest = stacks[1];
            Log.d(tag, String.format("[%s][%s][%s]%s[%s]", threadName, oldest.getFileName(), oldest.getMethodName(),
                    oldest.getLineNumber(), msg));
        }
    }
}
