/*
 * Reads a 25-byte body of three longs followed by a single flag byte into private fields.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class TimeStatePacket : MinaBody() {

    private var _cid: Long = 0
    private var _courseId: Long = 0
    private var _sid: Long = 0
    private var _flag: Byte = 0

    override fun decode(bb: ByteBuffer) {
        _cid = bb.long
        _courseId = bb.long
        _sid = bb.long
        _flag = bb.get()
    }
}
