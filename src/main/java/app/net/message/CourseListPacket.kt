/*
 * Decodes an int flag, a short count, then that many CourseInfo records, each followed by 4 unused
 * bytes.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CourseInfo
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class CourseListPacket : MinaBody() {
    private var flag: Int = 0
    lateinit var courseList: List<CourseInfo>
    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        val size = buffer.getShort().toInt()
        // The count is a signed short, so it can be negative. A negative count, or one above the
        // remaining bytes, throws before allocation.
        if (size < 0 || size > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        courseList = Array(size) {
            val info = CourseInfo.fromByteBuffer(buffer)
            // Skipping keeps the position lined up with the next record.
            buffer.getInt() // 跳过4字节
            info
        }.asList()
    }
}
