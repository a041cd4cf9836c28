/*
 * Decodes a 25-byte body, one flag byte then three big-endian longs, into private fields behind
 * read-only getters; the getters return zeros until decode has run.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

/**
 * A byte flag followed by 3 longs (cid, courseId, sid).
 */
class ByteLongsPacket : MinaBody() {

    private var _flag: Byte = 0
    private var _cid: Long = 0
    private var _courseId: Long = 0
    private var _sid: Long = 0

    val flag: Byte get() = _flag
    val cid: Long get() = _cid
    val courseId: Long get() = _courseId
    val sid: Long get() = _sid

    override fun decode(bb: ByteBuffer) {
        _flag = bb.get()
        _cid = bb.long
        _courseId = bb.long
        _sid = bb.long
    }
}
