package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * The "TeachingAidkitClock" palette: the clock's position and z order, and its time in seconds.
 */
class TeachingAidkitClock {
    var x1 = 0
    var y1 = 0
    var z = 0
    var seconds = 0

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        x1 = buffer.int
        y1 = buffer.int
        z = buffer.int
        seconds = buffer.int
    }

    fun encode(): ByteArray = ByteBuffer.allocate(length).putInt(x1).putInt(y1).putInt(z).putInt(seconds).array()

    val length: Int
        get() = 16
}
