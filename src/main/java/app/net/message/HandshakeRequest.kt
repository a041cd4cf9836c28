/*
 * Encodes the handshake as cid, courseId and sid (longs), then a 4-byte maximum size that defaults
 * to 64 MiB, then the zero-terminated client flag. targetUid is written last, even though it comes
 * earlier in the constructor.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

class HandshakeRequest constructor(private val cid: Long,
                                   private val courseId: Long,
                                   private val sid: Long,
                                   private val targetUid: Long,
                                   private val maxSize: Int = 64 * 1024 * 1024,
                                   private val clientFlag: String = "protocol sdk") : PacketData() {
    override fun toBytes(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.run {
            putLong(cid)
            putLong(courseId)
            putLong(sid)
            putInt(maxSize)
            put(stringBytes(clientFlag))
            put(0.toByte())
            putLong(targetUid)
        }
        return buffer.array()
    }

    override fun length(): Int {
        // cid(8) , courseId(8) ,sid(8) ,maxSize(4) ,实际长度(length) ,实际长度(1) , targeUid(8)
        return 8 + 8 + 8 + 4 + stringLength(clientFlag) + 1 + 8
    }

}
