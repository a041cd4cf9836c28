/*
 * Decodes three longs, a status byte, a private flags int and a public count int, 33 bytes in all,
 * into properties only decode can set.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class TimestampedRecordReceived : MinaBody() {

    var timestamp = 0L
        private set
    var userId = 0L
        private set
    var sessionId = 0L
        private set
    var status: Byte = 0
        private set
    private var flags = 0
    var count = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        timestamp = buffer.long
        userId = buffer.long
        sessionId = buffer.long
        status = buffer.get()
        flags = buffer.int
        count = buffer.int
    }
}
