package app.net.message

import cn.galsalor.obvotix.mina.protocol.PacketData
import java.nio.ByteBuffer

/**
 * The ids of a lesson for a data request (0x04041003): lesson, class, school.
 */
class RequestParams : PacketData() {
    var lessonId: Long = 0
    var classId: Long = 0
    var schoolId: Long = 0

    override fun encode(): ByteArray = ByteBuffer.allocate(length()).putLong(lessonId).putLong(classId).putLong(schoolId).array()

    override fun length(): Int = 24
}
