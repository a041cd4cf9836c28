/*
 * Builds the log text for sending a connect inspect packet, but only when invoked.
 */
package cn.galsalor.logic.dispatch

import cn.galsalor.protocol.model.ConnectInspectPacket

internal class ConnectInspectLog(private val packet: ConnectInspectPacket) : () -> String {
    override fun invoke(): String {
        return "===> Send Connect Inspect packet $packet"
    }
}
