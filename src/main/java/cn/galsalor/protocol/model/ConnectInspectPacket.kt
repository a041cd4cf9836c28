/*
 * Immutable value pairing an Int sequence number with a Long timestamp, compared by value.
 */
package cn.galsalor.protocol.model

data class ConnectInspectPacket(val sequence: Int, val timestamp: Long)
