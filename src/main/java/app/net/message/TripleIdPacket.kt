/*
 * Reads three big-endian longs, 24 bytes, into private fields behind read-only getters, which
 * return zeros until decode has run.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class TripleIdPacket : MinaBody() {

    private var _cid: Long = 0
    private var _courseId: Long = 0
    private var _sid: Long = 0

    val cid: Long get() = _cid
    val courseId: Long get() = _courseId
    val sid: Long get() = _sid

    override fun decode(bb: ByteBuffer) {
        _cid = bb.long
        _courseId = bb.long
        _sid = bb.long
    }
}
