/*
 * Decodes a record state body of four longs and a status byte, 33 bytes, assigned in wire order to
 * properties only decode can set.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class RecordStateReceived : MinaBody() {

    var userId = 0L
        private set
    var roomId = 0L
        private set
    var sessionId = 0L
        private set
    var timestamp = 0L
        private set
    var status: Byte = 0
        private set

    override fun decode(buffer: ByteBuffer) {
        userId = buffer.long
        roomId = buffer.long
        sessionId = buffer.long
        timestamp = buffer.long
        status = buffer.get()
    }
}
