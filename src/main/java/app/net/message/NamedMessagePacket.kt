package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

/**
 * Body of cid, courseId, count (int) and name (String).
 */
class NamedMessagePacket : MinaBody() {

    private var _cid: Long = 0
    private var _courseId: Long = 0
    private var _count: Int = 0
    private var _name: String = ""

    override fun decode(bb: ByteBuffer) {
        _cid = bb.long
        _courseId = bb.long
        _count = bb.int
        // The name starts after 20 fixed bytes: two longs and the int count.
        _name = readString(bb)
    }
}
