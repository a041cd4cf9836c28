package app.net.message

import cn.galsalor.obvotix.mina.protocol.MinaBody
import java.nio.ByteBuffer

/**
 * Answer to a data request (0x04041003): the lesson's start and end time, then each student's uid and online flag.
 */
class JEntity : MinaBody() {
    var startTime: Long = 0
    var endTime: Long = 0
    var students: List<Student>? = null

    class Student(val studentUid: Long, val online: Byte)

    override fun decode(buffer: ByteBuffer) {
        startTime = buffer.long
        endTime = buffer.long
        students = List(buffer.int) { Student(buffer.long, buffer.get()) }
    }
}
