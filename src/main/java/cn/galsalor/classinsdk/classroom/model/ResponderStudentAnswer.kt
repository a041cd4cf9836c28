package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * A student's answer to the responder tool: who and how fast (ms).
 */
class ResponderStudentAnswer {
    var userId = 0L
    var cost = 0

    fun encode(): ByteArray = ByteBuffer.allocate(length).putLong(userId).putInt(cost).array()

    val length: Int
        get() = 12
}
