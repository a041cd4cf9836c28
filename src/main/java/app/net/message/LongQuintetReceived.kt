/*
 * Decodes five consecutive longs, 40 bytes, into read-only properties: user, class and channel
 * codes, then a start and an end time.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class LongQuintetReceived : MinaBody() {

    var userCode = 0L
        private set
    var classCode = 0L
        private set
    var channelCode = 0L
        private set
    var startTime = 0L
        private set
    var endTime = 0L
        private set

    override fun decode(buffer: ByteBuffer) {
        userCode = buffer.long
        classCode = buffer.long
        channelCode = buffer.long
        startTime = buffer.long
        endTime = buffer.long
    }
}
