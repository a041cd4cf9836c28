/*
 * Builds a log line for an opened server, reading the state's name only when invoked.
 */
package cn.galsalor.classinsdk

import cn.galsalor.logic.utils.BusinessState

internal class ServerOpenedLogger(private val state: BusinessState) : () -> String {
    override fun invoke(): String {
        return "Server Opened ===> ${state.name}"
    }
}
