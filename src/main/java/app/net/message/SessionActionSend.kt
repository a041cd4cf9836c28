/*
 * Encodes a session action as three longs and an action id byte.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

/**
 * 发送SessionAction 的消息体
 *
 */
class SessionActionSend(
    private val userId: Long,
    private val roomId: Long,
    private val sessionId: Long,
    private val actionId: Byte
) : PacketData() {

    /**
     * 25 = three 8-byte longs plus the one action byte, so the buffer is filled exactly.
     */
    override fun length() = 25

    override fun toBytes() = ByteBuffer.allocate(length()).apply {
        putLong(userId)
        putLong(roomId)
        putLong(sessionId)
        put(actionId)
    }.array()

}
