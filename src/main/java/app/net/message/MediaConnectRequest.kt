/*
 * Encodes a media connect request into a fixed 29-byte buffer: three longs, an int client type and
 * a socket type byte.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import cn.galsalor.protocol.model.CrMediaConnectData
import java.nio.ByteBuffer

class MediaConnectRequest(private val data: CrMediaConnectData) : PacketData() {
    override fun encode(): ByteArray {
        return ByteBuffer.allocate(length()).apply {
            putLong(data.cid)
            putLong(data.courseId)
            putLong(data.sid)
            putInt(data.clientType)
            put(data.socketType)
        }.array()
    }

    /**
     * 8+8+8+4+1 = 29, matching the five puts in encode. Changing a field means changing both.
     */
    override fun length(): Int = 8 + 8 + 8 + 4 + 1
}
