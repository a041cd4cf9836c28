/*
 * Serializes a cave action request as three longs followed by the cave and action strings, each
 * string closed by a zero byte.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

/**
 * 发送CaveAction 的消息体
 *
 */
class CaveActionSend(
    private val userId: Long,
    private val roomId: Long,
    private val sessionId: Long,
    private val cave: String,
    private val action: String
) : PacketData() {

    /**
     * 26 is the three 8-byte longs plus the two terminator bytes; getStringLength must equal the
     * byte count getStringBytes yields, or the put calls overflow the buffer.
     */
    override fun length() = getStringLength(cave) + 26 + getStringLength(action)

    override fun toBytes() = ByteBuffer.allocate(length()).apply {
        putLong(userId)
        putLong(roomId)
        putLong(sessionId)
        put(getStringBytes(cave))
        put(0)
        put(getStringBytes(action))
        put(0)
    }.array()

}
