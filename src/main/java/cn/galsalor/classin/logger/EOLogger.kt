/*
 * Forwards each message to android.util.Log at the matching priority, with the tag "EOLogger" when
 * none is given. A null message is logged as the text "null", and a Throwable is logged at error
 * level as its stack trace.
 */
package cn.galsalor.classin.logger

import android.util.Log

/**
 * Plain Logcat logging for the classroom screens, with an optional tag.
 */
object EOLogger {
    private const val TAG = "EOLogger"

    @JvmStatic fun d(message: String?) = d(TAG, message)
    @JvmStatic fun d(tag: String, message: String?) { Log.d(tag, message ?: "null") }
    @JvmStatic fun i(message: String?) = i(TAG, message)
    @JvmStatic fun i(tag: String, message: String?) { Log.i(tag, message ?: "null") }
    @JvmStatic fun w(message: String?) = w(TAG, message)
    @JvmStatic fun w(tag: String, message: String?) { Log.w(tag, message ?: "null") }
    @JvmStatic fun e(message: String?) = e(TAG, message)
    @JvmStatic fun e(tag: String, message: String?) { Log.e(tag, message ?: "null") }
    @JvmStatic fun e(error: Throwable) = e(TAG, Log.getStackTraceString(error))
}
