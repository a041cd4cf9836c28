package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * A student's choice in the selector tool: the chosen option bytes and when it was given.
 */
class SelectorToolStudentAnswerInfo {
    var answer: ByteArray = ByteArray(0)

    /** 1 answering again, 2 submitted; how many options, when the question came and when answered (ms). */
    var commited = 0
    var selectAnswerNum = 0
    var recvQTime = 0L
    var lastComTime = 0L

    fun encode(): ByteArray = ByteBuffer.allocate(length).putInt(answer.size).put(answer).array()

    val length: Int
        get() = 4 + answer.size
}
