/*
 * Decodes the whole body as one CourseInfo record, with no header.
 */
package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.protocol.model.CourseInfo
import java.nio.ByteBuffer

class CoursePacket : MinaBody() {
    /**
     * Reading it before decode throws.
     */
    lateinit var course: CourseInfo

    override fun decode(buffer: ByteBuffer) {
        course = CourseInfo.fromByteBuffer(buffer)
    }
}
