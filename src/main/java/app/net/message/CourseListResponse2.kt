/*
 * Decodes a course-list reply. A header (flag, cid, title, description, total, status) comes
 * first, then a short count and that many CourseInfo records.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CourseInfo
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class CourseListResponse2 : MinaBody() {
    private var flag: Int = 0
    private var cid: Long = 0L
    private var title: String = ""
    private var description: String = ""
    private var total: Int = 0
    private var status: Short = 0
    lateinit var courseList: List<CourseInfo>

    override fun decode(buffer: ByteBuffer) {
        flag = buffer.getInt()
        cid = buffer.getLong()
        title = readString(buffer)
        description = readString(buffer)
        total = buffer.getInt()
        status = buffer.getShort()
        // The count is read as a signed short and widened, so wire values above 32767 arrive
        // negative.
        val size = buffer.getShort().toInt()
        // A negative count, or one above the remaining byte count, throws before the array is
        // built.
        if (size < 0 || size > buffer.remaining()) {
            throw BufferUnderflowException()
        }
        // The records follow one another directly, with none of the 4-byte gaps that
        // CourseListPacket skips.
        courseList = Array(size) {
            CourseInfo.fromByteBuffer(buffer)
        }.asList()
    }
}
