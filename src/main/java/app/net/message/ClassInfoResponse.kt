/*
 * Decodes class timing as start and end times (longs), then a ClassInfo, then a one-byte status.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.ClassInfo
import java.nio.ByteBuffer

class ClassInfoResponse : MinaBody() {

    lateinit var classInfo: ClassInfo
    private var startTime: Long = 0
    private var endTime: Long = 0
    private var status: Byte = 0

    override fun decode(buffer: ByteBuffer) {
        startTime = buffer.getLong()
        endTime = buffer.getLong()
        // fromByteBuffer must leave the position right after the ClassInfo bytes, because status
        // is read from there.
        classInfo = ClassInfo.fromByteBuffer(buffer)
        status = buffer.get()
    }
}
