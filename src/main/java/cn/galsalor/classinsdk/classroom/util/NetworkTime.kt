package cn.galsalor.classinsdk.classroom.util

import cn.galsalor.logic.DataDepot

/**
 * The server's clock: local time plus the offset the login answer gave (DataDepot.remoteTimeOffset, seconds).
 */
class NetworkTime private constructor() {

    /** Server time in milliseconds. */
    fun currentTimeMillis(): Long = System.currentTimeMillis() + DataDepot.remoteTimeOffset * 1000L

    /** Server time in seconds. */
    val currentTime: Int
        get() = (currentTimeMillis() / 1000).toInt()

    /** Server time in seconds, as the web pages' signatures take it. */
    val timeStamp: Int
        get() = currentTime

    /** Server time in milliseconds. */
    fun now(): Long = currentTimeMillis()

    companion object {
        private val instance = NetworkTime()

        @JvmStatic
        fun getInstance(): NetworkTime = instance
    }
}
