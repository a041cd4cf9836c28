/*
 * Builds a log line for an interrupted server connection, formatting the state only when invoked.
 */
package cn.galsalor.classinsdk

import cn.galsalor.logic.utils.BusinessState

internal class ServerInterruptLogger(private val state: BusinessState) : () -> String {
    override fun invoke(): String {
        return "Connect Server Interrupt -> $state"
    }
}
