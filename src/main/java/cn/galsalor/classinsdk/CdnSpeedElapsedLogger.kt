/*
 * Builds a log line with the milliseconds since startTime, measured when invoked rather than when
 * constructed.
 */
package cn.galsalor.classinsdk

internal class CdnSpeedElapsedLogger(
    private val startTime: Long
) : () -> String {
    override fun invoke(): String {
        return "CDN Speed ==> It takes ${System.currentTimeMillis() - startTime} millisecond"
    }
}
