/*
 * Decodes three longs (cid, courseId, sid), then a string, into private fields.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class LongsAndStringPacket : MinaBody() {
    private var cid: Long = 0
    private var courseId: Long = 0
    private var sid: Long = 0
    private var message: String = ""

    override fun decode(buffer: ByteBuffer) {
        cid = buffer.getLong()
        courseId = buffer.getLong()
        sid = buffer.getLong()
        // The string starts after 24 fixed bytes.
        message = readString(buffer)
    }
}
