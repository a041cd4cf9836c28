/*
 * Writes three longs in the order TripleIdPacket reads them back.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

class TripleIdSendPacket(
    private val cid: Long,
    private val courseId: Long,
    private val sid: Long,
) : PacketData() {

    /**
     * 24 bytes: three 8-byte longs.
     */
    override fun length(): Int = 24

    override fun toBytes(): ByteArray {
        val bb = ByteBuffer.allocate(length())
        bb.putLong(cid)
        bb.putLong(courseId)
        bb.putLong(sid)
        return bb.array()
    }
}
