/*
 * Encodes a default-setting identity request: three longs, an operation byte, a count byte, then
 * two bytes per identity entry.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrDefaultSettingIdentity
import java.nio.ByteBuffer

/**
 * 发送CrDefaultSettingIdentity 的消息体
 *
 */
class CrDefaultSettingIdentitySend(
    private val userId: Long,
    private val roomId: Long,
    private val sessionId: Long,
    private val operation: Byte,
    private val identityList: MutableList<CrDefaultSettingIdentity>
) : PacketData() {

    /**
     * 26 is three 8-byte longs plus the operation and count bytes; each identity adds 2, so 3
     * identities give 32.
     */
    override fun length() = 26 + identityList.size * 2

    override fun toBytes() = ByteBuffer.allocate(length()).apply {
        putLong(userId)
        putLong(roomId)
        putLong(sessionId)
        put(operation)
        // Only the low 8 bits of the size are written, while length() counts every entry.
        put(identityList.size.toByte())
        identityList.forEach {
            put(it.identity)
            put(it.onlineOnly)
        }
    }.array()
}
