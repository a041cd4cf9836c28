package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * A student's choice in the selector tool: the chosen option bytes.
 */
class SelectorToolStudentAnswerInfo {
    var answer: ByteArray = ByteArray(0)

    fun encode(): ByteArray = ByteBuffer.allocate(length).putInt(answer.size).put(answer).array()

    val length: Int
        get() = 4 + answer.size
}
