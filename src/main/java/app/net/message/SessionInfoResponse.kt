/*
 * Decodes session details as cid, courseId, sid and targetUid (longs), a name string, a long
 * timestamp and an extra string. The ids and timestamp are exposed read-only.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class SessionInfoResponse : MinaBody() {

    var cid: Long = 0
        private set
    var courseId: Long = 0
        private set
    var sid: Long = 0
        private set
    var targetUid: Long = 0
        private set
    private var name: String = ""

    var timestamp: Long = 0
        private set
    private var extra: String = ""

    override fun decode(buffer: ByteBuffer) {
        cid = buffer.getLong()
        courseId = buffer.getLong()
        sid = buffer.getLong()
        targetUid = buffer.getLong()
        // The name string has variable length, so it must be read before timestamp can be found.
        name = readString(buffer)
        timestamp = buffer.getLong()
        extra = readString(buffer)
    }
}
