/*
 * Encodes a ConnectInspectPacket as its int sequence followed by its long timestamp, big-endian.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.ConnectInspectPacket
import java.nio.ByteBuffer

class ConnectInspectSendPacket(private val packet: ConnectInspectPacket) : PacketData() {

    /**
     * 12 bytes: a 4-byte sequence plus an 8-byte timestamp.
     */
    override fun length(): Int = 12

    override fun toBytes(): ByteArray {
        val bb = ByteBuffer.allocate(length())
        bb.putInt(packet.sequence)
        bb.putLong(packet.timestamp)
        return bb.array()
    }
}
