/*
 * Static logging helper that writes to the Android log under one tag and prefixes each message
 * with the thread name and the caller's file, method and line. Each level (info, debug, error)
 * first checks the enabled switch. When highLevelOnly is set, it then drops any message not marked
 * HIGH_LOG. The one-argument overloads pass LOW_LOG, so with the default settings they print
 * nothing. The print methods find the caller by walking the stack past KLog's own frames.
 */
package com.dramevel.koo_log;

import android.util.Log;

/**
 * 文件作用：日志工具类
 */
public class KLog {
    /**
     * Master switch: false suppresses every level, whatever LogLevel is passed.
     */
    public static boolean enabled = true;
    /**
     * While true, only HIGH_LOG messages pass; LOW_LOG calls return silently.
     */
    public static boolean highLevelOnly = true;//设置只打印高等级日志
    private static String logTag = "KOO-LOG";

    public enum LogLevel {
        LOW_LOG,  //低等级
        HIGH_LOG  //高等级
    }

    public static void info(String message, LogLevel logLevel) {
        if (!enabled) {
            return;
        }
        if (highLevelOnly) {
            if (logLevel == LogLevel.HIGH_LOG) {
                printInfo(message);
            }
        } else {
            printInfo(message);
        }
    }

    private static void printInfo(String message) {
        String threadName = Thread.currentThread().getName();
        // The first frame outside this class is the code that called the logger.
        StackTraceElement e = callerFrame();
        // The output looks like [main][Foo.java][bar]42[hello]; the line number is the only field
        // without brackets.
        Log.i(logTag, String.format("[%s][%s][%s]%s[%s]", threadName, e.getFileName(), e.getMethodName(), e.getLineNumber(), message));
    }

    public static void info(String message) {
        info(message, LogLevel.LOW_LOG);
    }


    public static void debug(String message, LogLevel logLevel) {
        if (!enabled) {
            return;
        }
        if (highLevelOnly) {
            if (logLevel == LogLevel.HIGH_LOG) {
                printDebug(message);
            }
        } else {
            printDebug(message);
        }

    }

    private static void printDebug(String message) {
        String threadName = Thread.currentThread().getName();
        StackTraceElement e = callerFrame();
        Log.d(logTag, String.format("[%s][%s][%s]%s[%s]", threadName, e.getFileName(), e.getMethodName(), e.getLineNumber(), message));
    }

    public static void debug(String message) {
        debug(message, LogLevel.LOW_LOG);
    }

    public static void error(String message, LogLevel logLevel) {
        if (!enabled) {
            return;
        }
        if (highLevelOnly) {
            if (logLevel == LogLevel.HIGH_LOG) {
                printError(message);
            }
        } else {
            printError(message);
        }

    }

    private static void printError(String message) {
        String threadName = Thread.currentThread().getName();
        StackTraceElement e = callerFrame();
        Log.e(logTag, String.format("[%s][%s][%s]%s[%s]", threadName, e.getFileName(), e.getMethodName(), e.getLineNumber(), message));
    }

    public static void error(String message) {
        error(message, LogLevel.LOW_LOG);
    }

    /**
     * The Throwable is created here, so the trace starts inside KLog. Skipping KLog frames passes
     * over callerFrame, the print method and the public level method, and returns the first frame
     * in the calling class.
     */
    private static StackTraceElement callerFrame() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement f : trace) {
            if (!f.getClassName().equals(KLog.class.getName())) {
                return f;
            }
        }
        // If every frame belonged to KLog, the outermost frame is used instead.
        return trace[trace.length - 1];
    }


}
