/*
 * Encodes a session request as cid, courseId and sid, each an 8-byte long, written in that order
 * into a fixed 24-byte array.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

class SessionRequest(private val cid: Long,
                     private val courseId: Long,
                     private val sid: Long) : PacketData() {
    override fun toBytes(): ByteArray {
        val buffer = ByteBuffer.allocate(length())
        buffer.run {
            putLong(cid)
            putLong(courseId)
            putLong(sid)
        }
        return buffer.array()
    }

    override fun length(): Int {
        return 8 + 8 + 8
    }
}
