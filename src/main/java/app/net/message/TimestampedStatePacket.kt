/*
 * Reads a 28-byte body of three longs followed by an int count into private fields.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class TimestampedStatePacket : MinaBody() {

    private var _cid: Long = 0
    private var _courseId: Long = 0
    private var _sid: Long = 0
    private var _count: Int = 0

    override fun decode(bb: ByteBuffer) {
        _cid = bb.long
        _courseId = bb.long
        _sid = bb.long
        _count = bb.int
    }
}
