package app.net.client.strategy

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.obvotix.mina.protocol.PacketHeader

/**
 * What a sender needs from a connection: send a header with a body, or a header alone.
 */
interface IStrategy {
    fun sendPacketWithBody(header: PacketHeader, body: PacketData)

    fun sendCommand(msgType: Int, realTime: Boolean = false)
}
