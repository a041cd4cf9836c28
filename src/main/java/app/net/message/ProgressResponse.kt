/*
 * Decodes a 32-byte progress reply as four consecutive longs: start time, end time, duration and
 * offset, all kept private.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

class ProgressResponse : MinaBody() {

    private var startTime: Long = 0
    private var endTime: Long = 0
    private var duration: Long = 0
    private var offset: Long = 0

    override fun decode(buffer: ByteBuffer) {
        startTime = buffer.getLong()
        endTime = buffer.getLong()
        duration = buffer.getLong()
        offset = buffer.getLong()
    }

}
