package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * A "laserpen" palette: the pen's position relative to the board (0..1 each).
 */
class LaserPen {
    var relativePosX = 0f
    var relativePosY = 0f

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        relativePosX = buffer.float
        relativePosY = buffer.float
    }
}
