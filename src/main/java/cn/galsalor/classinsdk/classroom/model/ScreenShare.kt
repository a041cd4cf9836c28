package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * An "ss" palette: whether the member shares the screen (int state, 0 = stopped).
 */
class ScreenShare {
    var state = 0

    fun decode(data: ByteArray) {
        state = ByteBuffer.wrap(data).int
    }

    override fun toString(): String = "ScreenShare{state=$state}"
}
