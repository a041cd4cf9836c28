/*
 * Reads three longs and an operation byte, 25 bytes in total, into properties that callers can
 * read but only decode can set.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class SessionStatePacket : MinaBody() {

    var sessionId: Long = 0
        private set
    var courseId: Long = 0
        private set
    var targetUid: Long = 0
        private set
    var operation: Byte = 0
        private set

    override fun decode(bb: ByteBuffer) {
        sessionId = bb.long
        courseId = bb.long
        targetUid = bb.long
        operation = bb.get()
    }
}
