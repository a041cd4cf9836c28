package cn.galsalor.classinsdk.classroom.model

import java.nio.ByteBuffer

/**
 * A "webcamPosition" palette: one member's video window (uid, then x, y, width, height).
 */
class WebCamData {
    var uid = 0L
    var x = 0
    var y = 0
    var w = 0
    var h = 0

    fun decode(data: ByteArray) {
        val buffer = ByteBuffer.wrap(data)
        uid = buffer.long
        x = buffer.int
        y = buffer.int
        w = buffer.int
        h = buffer.int
    }
}
