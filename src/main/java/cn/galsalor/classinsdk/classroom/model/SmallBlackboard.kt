package cn.galsalor.classinsdk.classroom.model

import cn.galsalor.classinsdk.classroom.util.StringBytes
import java.nio.ByteBuffer

/**
 * The small-blackboard palettes: its state and the members taking part (uid and name each).
 */
class SmallBlackboard {
    var state = 0
    var participators: MutableList<Participator> = mutableListOf()

    class Participator(var uid: Long = 0, var name: String = "")

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        state = buffer.int
        participators = MutableList(buffer.int) { Participator(buffer.long, StringBytes.readString(buffer, buffer.int)) }
    }
}
