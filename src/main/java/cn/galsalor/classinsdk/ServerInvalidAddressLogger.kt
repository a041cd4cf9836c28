/*
 * Builds a log line for an invalid server IP or port, formatting the state only when invoked.
 */
package cn.galsalor.classinsdk

import cn.galsalor.logic.utils.BusinessState

internal class ServerInvalidAddressLogger(private val state: BusinessState) : () -> String {
    override fun invoke(): String {
        return "Can't connect server,Invalid IP or PORT $state"
    }
}
