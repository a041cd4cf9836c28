/*
 * Reads a fixed 48-byte body into private fields.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

/**
 * cid, courseId, sid, targetUid, timestamp, count, flag (two ints).
 */
class RoomStatsPacket : MinaBody() {

    private var _cid: Long = 0
    private var _courseId: Long = 0
    private var _sid: Long = 0
    private var _targetUid: Long = 0
    private var _timestamp: Long = 0
    private var _count: Int = 0
    private var _flag: Int = 0

    /**
     * Five longs take 40 bytes and the two ints take 8, so a shorter buffer throws
     * BufferUnderflowException.
     */
    override fun decode(bb: ByteBuffer) {
        _cid = bb.long
        _courseId = bb.long
        _sid = bb.long
        _targetUid = bb.long
        _timestamp = bb.long
        _count = bb.int
        _flag = bb.int
    }
}
