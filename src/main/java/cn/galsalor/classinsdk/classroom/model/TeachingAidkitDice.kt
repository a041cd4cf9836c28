package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * The "TeachingAidkitDice" palette: the dice's position and z order, and the points rolled.
 */
class TeachingAidkitDice {
    var x = 0
    var y = 0
    var z = 0
    var points = 0

    /** Position back from screen pixels to the room's units. */
    fun deconvertSize(scale: Float) {
        x = (x / scale).toInt()
        y = (y / scale).toInt()
    }

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        x = buffer.int
        y = buffer.int
        z = buffer.int
        points = buffer.int
    }

    fun encode(): ByteArray = ByteBuffer.allocate(length).putInt(x).putInt(y).putInt(z).putInt(points).array()

    val length: Int
        get() = 16
}
